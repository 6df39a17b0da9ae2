/*
 * Shows collection rows, each with its own nested horizontal list of that collection's items.
 * setDataSource filters the incoming items down to collections. Each row's holder resolves the
 * item's child Tab from LVATabUtilities.vidAppTabs and feeds that tab's list to its
 * ChildScrollVideoItemAdapter. A single recycled-view pool and divider decoration, owned by the
 * adapter, are shared by every nested list. A tap on a row's content view opens a
 * CollectionOrVideoTab fragment via TabLayoutNavigator.
 */
package com.brideno.refactor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import java.util.ArrayList;
import java.util.List;

public class VideosHorizontalScrollAdapter extends BaseTabItemCollectionOrVideoAdapter {

    /**
     * One pool for all nested lists, so item views can be reused across rows; it is capped at 25
     * spare views of view type 0.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    /**
     * A single instance added to every inner list in the holder constructor, spaced by the
     * horizontal_padding_item dimension.
     */
    private DividerItemDecoration dividerItemDecoration ;

    /**
     * Chooses the fragment variant opened on click; it can be changed through setAdaptive at any
     * time.
     */
    private boolean isAdaptive = false;

    VideosHorizontalScrollAdapter(LayoutInflater inflater, Tab tab, int layout, FexiableSetupTabItemHandler fexiableSetupTabItemHandler) {
        super(inflater, tab, layout, fexiableSetupTabItemHandler);
        // The float pixel dimension is truncated to an int by the cast.
        int paddingHorizontal = (int) LVATabUtilities.context.getResources().getDimension(R.dimen.horizontal_padding_item);
        dividerItemDecoration = new DividerItemDecoration(LinearLayoutManager.HORIZONTAL,0,paddingHorizontal,paddingHorizontal,0);
        recycledViewPool.setMaxRecycledViews(0 , 25);
    }

    VideosHorizontalScrollAdapter(LayoutInflater inflater, Tab tab, int layout) {
        // Shorter form that passes a null setup handler.
        this(inflater, tab, layout, null);
    }

    public void setAdaptive(boolean adaptive) {
        isAdaptive = adaptive;
    }

    @Override
    public void setDataSource(List<TabItem> dataSource) {
        // A null list leaves the current rows unchanged.
        if (dataSource == null) {
            return;
        }
        // Non-collection items are dropped; for example, three collections among ten items give
        // three rows, in their original order.
        List<TabItem> collectionsItems = new ArrayList<>();
        for (TabItem item : dataSource) {
            if (item.isCollection()) {
                collectionsItems.add(item);
            }
        }

        super.setDataSource(collectionsItems);

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Prefetch settings apply only to a LinearLayoutManager on the outer list.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            recyclerView.getLayoutManager().setItemPrefetchEnabled(true);
            ((LinearLayoutManager)recyclerView.getLayoutManager()).setInitialPrefetchItemCount(4);
        }
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup viewGroup, int viewType) {
        TabItemViewHolder tabItemViewHolder = new TabItemViewHolder(inflater.inflate(layout, viewGroup, false));
        // Every holder's inner list joins the shared pool before the holder is returned.
        tabItemViewHolder.itemRecyclerView.setRecycledViewPool(recycledViewPool);

        return tabItemViewHolder;
    }

    @Override
    public void setPadding(int divide) {
        // Stores the value only.
        padding = divide;
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_horizontal_scroll;
    }

    @Override
    public boolean isModularHeader() {
        return true;
    }

    /**
     * No super call and no work, so recycling a row leaves its state as it was.
     */
    @Override
    public void onViewRecycled(@NonNull BaseHolder<TabItem> holder) {
    }


    class TabItemViewHolder extends BaseTabItemViewHolder {
        private RecyclerView itemRecyclerView;
        private View lineSeparator;
        ChildScrollVideoItemAdapter adapter;

        /**
         * Each holder builds its inner list once: the shared divider, a new
         * ChildScrollVideoItemAdapter with no tab, and a horizontal layout. The tab and items are
         * set on every bind.
         */
        TabItemViewHolder(View view) {
            super(view);

            itemRecyclerView = view.findViewById(R.id.itemRecyclerView);
            itemRecyclerView.addItemDecoration(dividerItemDecoration);

            lineSeparator = view.findViewById(R.id.line_separator);
            adapter = new ChildScrollVideoItemAdapter(inflater,null,roundButtonWidth,setUpTabItem);
            itemRecyclerView.setHasFixedSize(true);
            itemRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));

            itemRecyclerView.setAdapter(adapter);
            // If the layout has no content view, no click listener is set here.
            View contentView = view.findViewById(com.rnfs.R.id.content);
            if (contentView != null) {
                contentView.setOnClickListener(this);
            }
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem item, int postition) {
            super.bind(item, postition);

            // Only the matching data source produces a count; for example, mediaCount 4 becomes "4
            // items", and 1 or less uses "item".
            String text = "";
            if (item.getDataSource().equals("Pivotshare")) {
                if (item.mediaCount > 1) {
                    text = item.mediaCount + " ITEMS";
                } else {
                    text = item.mediaCount + " ITEM";
                }
            } else {
                if (LVATabUtilities.getAppId().equals("ExampleFitness")) {
                }
            }
            // The label is decided before the tab lookup: the count text if there is one,
            // otherwise the localized view-all text, which is shown whatever the collection's
            // size.
            if (!TextUtils.isEmpty(text)) {
                labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
                FontHandler.setupFontForRest(labelRunningTime);
                labelRunningTime.setTextSize(12);
                labelRunningTime.setText(text.toLowerCase());
                labelRunningTime.setVisibility(View.VISIBLE);

            } else {
                // View all text
                labelRunningTime.setTextColor(textColor);
                FontHandler.setupFont(labelRunningTime, 15);
                String viewAllContent = labelRunningTime.getResources().getString(R.string.view_all_horizontal_scoll);
                labelRunningTime.setText(LVATabUtilities.getLocalizedString(viewAllContent));
                labelRunningTime.setVisibility(View.VISIBLE);
            }

            // The child tab is found by the item's child id; if it is missing, the inner list is
            // emptied and the loading icon is shown.
            Tab tab = LVATabUtilities.vidAppTabs.get(item.getChildId());
            if (tab != null) {
                List<TabItem> list = tab.getItemList();
                adapter.setTab(tab);
                // A non-empty list hides the loading icon, and an empty one shows it again, so a
                // recycled row does not keep the previous row's state.
                if (list != null && list.size() > 0) {
                    adapter.setDataSource(list);
                    loadingIcon.setVisibility(View.GONE);
                } else {
                    adapter.setDataSource(new ArrayList<TabItem>());
                    loadingIcon.setVisibility(View.VISIBLE);
                }
                // Web view collections hide the label set above, but only when their tab exists.
                if (item.isWebViewCollection()) {
                    labelRunningTime.setVisibility(View.GONE);
                }
            } else {
                adapter.setDataSource(new ArrayList<TabItem>());
                loadingIcon.setVisibility(View.VISIBLE);
            }

            // The last-row check below runs after this one, so the final row's separator ends up
            // hidden even for the matching data source.
            if (LVATabUtilities.dataSource.equals("Pivotshare")) {
                lineSeparator.setVisibility(View.VISIBLE);
            }
            if (postition == VideosHorizontalScrollAdapter.this.getItemCount() - 1) {
                lineSeparator.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Only the content view opens a collection; clicks on any other view are ignored here.
            if (v.getId() == com.rnfs.R.id.content) {
                if (getData() != null) {
                    LVAFragment tabContent;
                    if (!isAdaptive) {
                        tabContent = CollectionOrVideoTab.newInstance(getData());

                    } else {
                        tabContent = CollectionOrVideoTab.newInstance(getData(), "Videos (Collection Details Large Thumbnail No Button)");
                    }

                    // The tag is the fragment's class name plus the child id, which keeps tags
                    // distinct per collection.
                    String tag = getData().getChildId();
                    TabLayoutNavigator.add(tabContent, tabContent.getClass().getName() + tag);
                }
            }
        }

        @Override
        public void event() {
            super.event();
        }

        @Override
        protected void setupTitleText(TabItem tabItem) {
            // After the base setup, the title's text, color and font are overwritten with the
            // item's name or title in the normal text color.
            super.setupTitleText(tabItem);

            if (textView != null) {
                textView.setTextColor(GetPropertiesApp.getTextNormal());
                textView.setText(tabItem.getItemNameOrTitle());
                FontHandler.setupFont(textView, 4);
            }

        }

    }
}
