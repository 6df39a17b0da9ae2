/*
 * Turns the items of one video tab into RecyclerView rows, choosing a row layout and a holder from
 * the tab's trimmed template name and, for some templates, from a data-source value. The
 * constructor fixes the layout once. getItemViewType and onCreateViewHolder then send each
 * position to a section header, a row with a nested horizontal list, a featured-media pager, or
 * one of several thumbnail holders. Each holder fills its labels, sets up lock and click behaviour
 * through one shared SetupTabItemHandlerImpl, and loads its image through one of two showImageItem
 * overloads. Thumbnail width and height, roundButtonWidth and padding are adapter fields shared by
 * every holder, so one row's measurements shape the rows bound after it.
 */
package com.brideno.core.video_tab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brideno.core.Feature;
import com.brideno.core.IntegrationPivotshare;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.ScaleCircleNavigator;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.DataProvider;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.SetupTabItemHandler;
import com.brideno.refactor.tablet.UtilityTablet;
import com.brideno.refactor.viewHolder.SectionHeaderHolder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import static com.brideno.core.LVATabUtilities.dpToPx;
import static com.brideno.core.LVATabUtilities.getAppProperty;
import static com.brideno.core.LVATabUtilities.getLocalizedString;
import static com.brideno.core.LVATabUtilities.getScreenSize;
import static com.brideno.core.LVATabUtilities.mainActivity;
import static com.brideno.core.LVATabUtilities.previewItems;
import static com.brideno.core.LVATabUtilities.showOrHideComingSoon;
import static com.brideno.core.LVATabUtilities.vidAppTabs;
import static com.brideno.core.LVATabUtilities.vidAppVideos;

public class CollectionOrVideoAdapter extends BaseAdapter<TabItem, BaseHolder<TabItem>> {
    /**
     * Layout resource chosen once by getLayout in the constructor. onCreateViewHolder and several
     * holders compare against it to pick their behaviour, so it has to stay consistent with the
     * template held in type.
     */
    private int layout;
    private int labelFontSize;
    private int textTitleColor;
    private int itemBackgroundColor;
    private int textDescriptionColor;
    /**
     * Trimmed template name of the tab; the constructor replaces this initial value before
     * anything reads it. Every branch compares it as an exact string, so a name with other spacing
     * or casing falls through to the default layout.
     */
    private String type = "Videos (Basic Thumbnails)";
    private Tab tab;
    /**
     * Width in pixels of the round button area. The small-thumbnail row adds it to its measured
     * text height, and TabItemViewHolder rewrites it for the with-button templates, so later binds
     * of any row see the rewritten value.
     */
    private int roundButtonWidth;
    /**
     * Horizontal margin in pixels that TabItemViewHolder applies in its constructor; only holders
     * created after setPadding runs receive it.
     */
    private int padding = 0;
    private RecyclerView recyclerView;
    /**
     * Thumbnail size shared by all rows, where 0 means not yet known. The five-argument
     * showImageItem fills both values from the first image that has been laid out. onViewRecycled
     * may fill heightImage from a recycled image, and holder constructors use heightImage as their
     * minimum thumbnail height.
     */
    private int widthImage = 0;
    private int heightImage = 0;
    /**
     * A single handler for the whole adapter. It is passed to every holder and to every child
     * adapter, so its updateAdapter always refreshes this adapter.
     */
    private SetupTabItemHandlerImpl setUpTabItem;
    /**
     * View type for header rows, kept well away from the values 0, 1 and 2 that the featured
     * template uses, so the two kinds of row never collide.
     */
    public static final int SECTION_HEADER_TYPE = 10001;

    public CollectionOrVideoAdapter(LayoutInflater layoutInflater, Tab tab, int roundButtonWidth) {
        super(layoutInflater);
        this.tab = tab;
        this.setUpTabItem = new SetupTabItemHandlerImpl(roundButtonWidth, tab);
        String type = tab.getTemplateName().trim();
        this.type = type;
        this.roundButtonWidth = roundButtonWidth;
        this.labelFontSize = 18;
        // getLayout reads both type and tab, so it has to run after both have been assigned above.
        layout = getLayout(); //this sets up the appropriate layout and uses it from now on
        // Colors are read only once here, so this adapter keeps the colors that were in effect
        // when it was built.
        textTitleColor = GetPropertiesApp.getHighlightHEX();
        itemBackgroundColor = GetPropertiesApp.getColorScheme();
        textDescriptionColor = GetPropertiesApp.getColorText();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stores the list this adapter is attached to. The holders' own recyclerView fields refer
        // to their nested lists, not to this one.
        this.recyclerView = recyclerView;
    }

    @Override
    public void setPadding(int dpToPx){
        // Stored as is and later used as a pixel margin. TabItemViewHolder applies it in its
        // constructor, so it only affects holders created after this call.
        this.padding = dpToPx;
    }

    @NonNull
    @Override
    public BaseHolder<TabItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The order of checks matters. Section headers win over every template, the template
        // checks come before the layout checks, and the final else covers every remaining layout
        // with TabItemViewHolder.
        if (viewType == SECTION_HEADER_TYPE) {
            // Header rows are given a fixed template name, so they do not follow this tab's
            // template.
            return new
                    SectionHeaderHolder(inflater.inflate(R.layout.item_section_header, parent, false), "Videos (Large Thumbnails No Button)", setUpTabItem);
        }
        else if(type.equals("Videos (Horizontal Scroll)") || type.equals("Videos (Collection Details Horizontal Scroll)")){
            return new TabItemScrollViewHolder(inflater.inflate(layout, parent, false));
        } else if (type.equals("Videos (Horizontal &amp; Vertical Scroll)")) {//pivotshare feature
            // Under this template the value from getItemViewType decides the row: 0 is the
            // featured-media pager, 1 is the featured-collections strip, and any other value is a
            // vertical-scroll child row.
            if (viewType == 0) {
                return new FeatureViewPagerHolder(inflater.inflate(R.layout.item_child_feature_media_pivotshare, parent, false));
            }
            if (viewType == 1) { //featured collections
                return new HorizontalVerticalScrollViewHolder(inflater.inflate(layout, parent, false), viewType);
            }
            return new TabItemChildScrollViewHolder(inflater.inflate(R.layout.item_child_video_vertical_scroll, parent, false));
        } else if (layout == R.layout.item_child_video_vertical_scroll) {
            return new TabItemChildScrollViewHolder(inflater.inflate(R.layout.item_child_video_vertical_scroll, parent, false));
        }else if (layout ==R.layout.item_child_video_large_thumbnails_top_title) {
            return new LargeThumbnailsTopTitleViewHolder(inflater.inflate(R.layout.item_child_video_large_thumbnails_top_title, parent, false));
        }
        else if(type.equals("Videos (Tile View)")) {
            return new TabItemSquareViewHolder(inflater.inflate(R.layout.item_child_square_view, parent, false));
        } else {
            return new TabItemViewHolder(inflater.inflate(layout, parent, false));
        }
    }

    @Override
    public int getLayout() {
        // Maps the template name to a row layout, and several templates share one layout. Three
        // branches also depend on a data-source value. "Videos (Horizontal &amp; Vertical Scroll)"
        // checks the tab's own source, while "Videos (Basic Thumbnails)" and the default check the
        // app-wide source. The default also keeps the small-thumbnail layout on the search screen,
        // so search results stay in a grid.
        switch (type) {
            case "Videos (Horizontal Scroll)":
            case "Videos (Collection Details Horizontal Scroll)":
                return R.layout.item_video_horizontal_scroll;
            case "Videos (Large Thumbnails With Button)":
                return R.layout.item_video_large_thumbnail_with_button;
            case "Videos (Basic Thumbnails With Button)":
            case "Videos (Collection Details Large Thumbnail With Button)":
            case "Videos (Collection Details Large Thumbnail No Button)":
                return R.layout.item_video_basic_thumbnail_with_button;
            case "Videos (Large Thumbnails No Button)":
            case "Videos (Large Thumbnails Transparent Label)":
                return R.layout.item_video_large_thumbnail_no_button;
            case "Videos (Horizontal &amp; Vertical Scroll)":
                if (tab.getDataSource().equals("Pivotshare")) {
                    return R.layout.item_video_horizontal_vertical_scroll;
                }
                return R.layout.item_video_small_thumbnail;
            case "Videos (Large Thumbnails)":
                return R.layout.item_video_large_thumbnail;
            case "Videos (Basic Thumbnails)":
                if (LVATabUtilities.getDataSource().equals("Pivotshare")){
                    return R.layout.item_child_video_vertical_scroll;
                }
                return R.layout.item_video_basic_thumbnail;
            case "Videos (Large Thumbnails Top Title)":
                return R.layout.item_child_video_large_thumbnails_top_title;

            default:
                if (LVATabUtilities.getDataSource().equals("Pivotshare") && !tab.getTabId().equals("SearchScreen")) {// search scree show in grid
                    return R.layout.item_child_video_vertical_scroll;
                }
                return R.layout.item_video_small_thumbnail;
        }
    }

    /**
     * True for the two templates that ask TabItem.getThumbnailURI for "small" thumbnails; every
     * other template asks for "medium". "Videos (Small Thumbnails)" has no case in getLayout and
     * takes its layout from the default branch.
     */
    public boolean showSmallThumbnails() {
        return "Videos (Horizontal Scroll)".equals(type) ||
                "Videos (Small Thumbnails)".equals(type);
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are checked first, so a header item gets SECTION_HEADER_TYPE even under the
        // featured template.
        if (dataSource.get(position).isSectionHeader()) {
            return SECTION_HEADER_TYPE;
        }
        // Only the featured horizontal-and-vertical layout splits rows by the item's child id:
        // "featuredMediaTab" gives 0, "featuredCollectionsTab" gives 1, and any other id gives 2.
        // Every other layout defers to the base adapter.
        if (layout == R.layout.item_video_horizontal_vertical_scroll) {
            if (dataSource.get(position).getChildId().equals("featuredMediaTab")) {
                return 0;
            }
            if (dataSource.get(position).getChildId().equals("featuredCollectionsTab")) {

                return 1;
            }
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onViewRecycled(@NonNull BaseHolder<TabItem> holder) {
        super.onViewRecycled(holder);
        // A horizontal row may still be loading its child list. Cancelling the task means
        // AsyncTask skips onPostExecute, so a late result cannot fill the nested list of a holder
        // that is about to show another item.
        if (holder instanceof TabItemScrollViewHolder) {
            TabItemScrollViewHolder temp = ((TabItemScrollViewHolder) holder);
            if (temp.syncDataItem != null && !temp.syncDataItem.isCancelled()) {
                temp.syncDataItem.cancel(true);
                temp.syncDataItem = null;
            }
        }
        // Clearing the Glide request stops a pending load from landing in a reused view. While
        // heightImage is still 0, the first recycled image sets it, and holders constructed later
        // use it as their minimum thumbnail height. A height of 0 leaves it unset.
        if ((holder.getImageView() != null) && LVATabUtilities.context != null){
            Glide.with(LVATabUtilities.context).clear(holder.getImageView());
            if (heightImage == 0) {
                heightImage = holder.getImageView().getHeight();
            }
        }

    }

    /**
     * Row with a title, a count or running-time label, and a nested horizontal list of the child
     * tab's items. The child list is loaded off the main thread on every bind.
     */
    class TabItemScrollViewHolder  extends BaseHolder<TabItem> {
        TextView textView;
        TextView labelRunningTime;
        ProgressBar loadingIcon;
        RecyclerView recyclerView;
        SyncDataItem syncDataItem;

        public TabItemScrollViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.labelTextView);
            labelRunningTime = view.findViewById(R.id.labelRunningTime);
            loadingIcon = view.findViewById(R.id.loadingIcon);
            recyclerView = view.findViewById(R.id.itemRecyclerView);
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            // The title is white under the "Dark" color scheme and black otherwise; the secondary
            // label always uses a fixed grey.
            int fontColor = "Dark".equals(LVATabUtilities.appProperties.get("ColorScheme")) ? Color.WHITE : Color.BLACK;
            textView.setTextColor(fontColor);
            labelRunningTime.setTextColor(Color.rgb(0x99,0x99,0x99));

            textView.setText(data.getItemNameOrTitle());

            textView.setTypeface(LVATabUtilities.getCustomFont1());
            labelRunningTime.setTypeface(LVATabUtilities.getCustomFont2());

            String tabDescription = "";
            // For this data source the label is the media count. A count of 0 or 1 gives "0 ITEM"
            // or "1 ITEM", and 3 gives "3 ITEMS", which is lowercased below to "3 items". Other
            // sources use the running time or the sub-tab count, except for one app id, which
            // leaves the label empty.
            if (data.getDataSource().equals("Pivotshare")) {
                if (data.mediaCount > 1) {
                    tabDescription = data.mediaCount + " ITEMS";
                } else {
                    tabDescription = data.mediaCount + " ITEM";

                }
            } else {
                if(!LVATabUtilities.getAppId().equals("SampleCoachApp")){
                    tabDescription = data.getRunningTimeOrNumberOfItemsInSubTabs();
                }
            }

            // A PDF item always shows the localized PDF label; for any other item an empty
            // description hides the label.
            if(data.isPdfType()){
                labelRunningTime.setVisibility(View.VISIBLE);
                labelRunningTime.setText(getLocalizedString(mainActivity.getString(R.string.pdf)));
            }else if (!TextUtils.isEmpty(tabDescription)) {
                labelRunningTime.setText(tabDescription.toLowerCase());
                labelRunningTime.setVisibility(View.VISIBLE);
            } else {
                labelRunningTime.setVisibility(View.GONE);
            }

            // Only an item whose child id maps to a loaded tab starts a load for its nested list.
            Tab childTab = vidAppTabs.get(data.getChildId());
            if (childTab != null) {
                 syncDataItem = new SyncDataItem(childTab);

                // executeOnExecutor lets several rows load in parallel instead of queuing on
                // AsyncTask's serial executor. A rejected start is only logged, which leaves the
                // loading icon showing.
                try {
                    syncDataItem.
                            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (RejectedExecutionException | IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            // Web-view collections never show the label, which overrides any text set above.
            if (data.isWebViewCollection()) {
                labelRunningTime.setVisibility(View.GONE);
            }

        }
        /**
         * Fetches the child tab's item list on a pool thread. Back on the main thread, it installs
         * a fresh ChildScrollVideoAdapter with a horizontal layout manager into the holder's
         * nested list.
         */
        class SyncDataItem extends AsyncTask<Void, Void, List<TabItem>> {
            Tab tab;
            public SyncDataItem(Tab tab) {
                super();
                this.tab = tab;
            }

            @Override
            protected List<TabItem> doInBackground(Void... voids) {
                List<TabItem> itemList = tab.getItemList();

                return itemList;
            }

            @Override
            protected void onPostExecute(List<TabItem> tabItems) {
                super.onPostExecute(tabItems);
                // A new adapter is built for every load, so the nested list does not keep the
                // items of the item this holder showed before. A null or empty result leaves the
                // new adapter without data.
                ChildScrollVideoAdapter gridSquareAdapter1 = new ChildScrollVideoAdapter(inflater, tab, setUpTabItem);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
                recyclerView.setAdapter(gridSquareAdapter1);

                if (tabItems != null && tabItems.size() > 0) {
                    gridSquareAdapter1.setDataSource(tabItems);
                }
                // The loading icon is hidden once the adapter is in place, even when there was
                // nothing to show.
                loadingIcon.setVisibility(View.GONE);

            }
        }

    }
    /**
     * Full-width row for the vertical-scroll child layout, with a thumbnail, a title, a
     * running-time or count label and a lock symbol.
     */
    public class TabItemChildScrollViewHolder  extends BaseHolder<TabItem> {
        RelativeLayout mainRL;
        FrameLayout thumbnailRL;
        TextView textView;
        TextView labelRunningTime;
        ImageView thumbnailImage;
        ProgressBar loadingIcon;
        ImageView symbolLock;
        /**
         * This holder's own width, which shadows the adapter field of the same name, so computing
         * it here leaves the shared thumbnail size alone.
         */
        int widthImage = 0;

        public TabItemChildScrollViewHolder(View view) {
            super(view);
            mainRL = view.findViewById(R.id.mainRelativeLayout);
            thumbnailRL = view.findViewById(R.id.thumbnailRL);
            // Uses the shared heightImage once it is known, otherwise 100dp, so the row keeps room
            // for the thumbnail before the image arrives.
            thumbnailRL.setBackgroundColor(itemBackgroundColor);
            if (heightImage != 0) {
                thumbnailRL.setMinimumHeight(heightImage);
            } else {
                thumbnailRL.setMinimumHeight(dpToPx(100));
            }
            textView = view.findViewById(R.id.labelTextView);
            labelRunningTime = view.findViewById(R.id.labelRunningTime);
            thumbnailImage = view.findViewById(R.id.thumbnailImage);
            loadingIcon = view.findViewById(R.id.loadingIcon);
            symbolLock = view.findViewById(R.id.symbolLock);
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);

            // Portrait uses the full screen width minus 30dp and landscape uses half the width
            // minus 30dp. For example, a 1080 by 1920 screen where dpToPx(30) returns 90 gives
            // 990, and the same screen rotated to 1920 by 1080 gives 870.
            int[] widthHeight = getScreenSize();
            if (widthHeight[0] < widthHeight[1]) {
                widthImage = widthHeight[0] - dpToPx(30);
            } else {
                widthImage = widthHeight[0] / 2 - dpToPx(30);
            }

            textView.setTypeface(LVATabUtilities.getCustomFont1());
            textView.setText(data.getItemNameOrTitle());
            if (labelRunningTime != null) labelRunningTime.setTypeface(LVATabUtilities.getCustomFont2());
            textView.setTextColor(textDescriptionColor);
             // Any item that is neither a tab nor a collection is treated as a video. If its video
             // is missing and no videos are loaded at all, the handler reports the error and the
             // rest of bind is skipped, including the lock setup and the thumbnail.
             if (!data.getType().equals("tab") && !data.getType().equals("collection")) {

                Video video = data.getVideo();
                if (video == null && LVATabUtilities.vidAppVideos.size() == 0 && setUpTabItem != null) {
                    setUpTabItem.onErrorNullVideo();
                    return;
                }
                // A running time of "00:00" counts as none and hides the label. The null checks
                // are there because labelRunningTime may be absent from the inflated layout.
                if (video != null && labelRunningTime != null) {
                    if(data.isPdfType()){
                        labelRunningTime.setVisibility(View.VISIBLE);
                        labelRunningTime.setText(getLocalizedString(mainActivity.getString(R.string.pdf)));
                    }else if (!TextUtils.isEmpty(video.getVideoEntryTimeText()) && !video.getVideoEntryTimeText().equals("00:00")) {
                        labelRunningTime.setText(video.getVideoEntryTimeText());
                        labelRunningTime.setVisibility(View.VISIBLE);
                    } else {
                        labelRunningTime.setVisibility(View.GONE);
                    }
                }
            } else { //collection
                if (labelRunningTime != null) {
                    String tabDescription = "";
                    if (data.getDataSource().equals("Pivotshare")) {
                        if (data.mediaCount > 1) {
                            tabDescription = data.mediaCount + " ITEMS";
                        } else {
                            tabDescription = data.mediaCount + " ITEM";

                        }
                    } else {
                        tabDescription = data.getRunningTimeOrNumberOfItemsInSubTabs();
                    }
                    if(data.isPdfType()){
                        labelRunningTime.setVisibility(View.VISIBLE);
                        labelRunningTime.setText(getLocalizedString(mainActivity.getString(R.string.pdf)));
                    }else if (!TextUtils.isEmpty(tabDescription)) {
                        labelRunningTime.setText(tabDescription.toLowerCase());
                        labelRunningTime.setVisibility(View.VISIBLE);
                    } else {
                        labelRunningTime.setVisibility(View.GONE);
                    }
                }
            }
            // Passes the row's container and lock view to the shared handler, which sets up the
            // lock state and the item's behaviour.
            if (setUpTabItem!=null){
                setUpTabItem.setUpTabItem(data, mainRL, symbolLock);
            }
            final String imageURI;
            if (showSmallThumbnails()) {
                imageURI = data.getThumbnailURI("small");
            } else {
                imageURI = data.getThumbnailURI("medium");
            }
            // Uses the six-argument showImageItem, which sets the image height from this holder's
            // width divided by the column count.
            showImageItem(itemView.getContext(), thumbnailRL, imageURI, thumbnailImage, loadingIcon, widthImage);
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }
    }

    /**
     * Featured-collections strip. Whatever item it is bound to, it shows, in a horizontal list,
     * the items of the tab referenced by this tab's "FeaturedCollections" entry.
     */
    public class HorizontalVerticalScrollViewHolder extends BaseHolder<TabItem>{
        RecyclerView recyclerView;
        /**
         * An int view type, which shadows the adapter's String type; onCreateViewHolder passes 1,
         * and the value is handed on to ChildScrollVideoAdapter.
         */
        int type = 1;
        public HorizontalVerticalScrollViewHolder(View view, int type){
            super(view);
            recyclerView = view.findViewById(R.id.itemRecyclerView);
            // The decoration is added once, in the constructor; adding it in bind would stack
            // another spacing on every rebind.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(0, 0, dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0);
            recyclerView.addItemDecoration(dividerItemDecoration);
            this.type = type;

        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            boolean isDarkMode = "Dark".equals(LVATabUtilities.appProperties.get("ColorScheme"));
            if (tab != null) {
                TabItem collectionRef = tab.getTabItems().get("FeaturedCollections");
                Tab childTab = vidAppTabs.get(collectionRef.getChildId());
                // The child list is read on the main thread here, unlike the background task that
                // TabItemScrollViewHolder uses.
                List<TabItem> itemList = childTab.getItemList();
                ChildScrollVideoAdapter gridSquareAdapter1 = new ChildScrollVideoAdapter(inflater, tab, type, setUpTabItem);
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
                recyclerView.setAdapter(gridSquareAdapter1);
                if (itemList.size() > 0) {
                    gridSquareAdapter1.setDataSource(itemList);
                }
            }
        }
    }

    /**
     * Pager of featured media that moves to the next page every 12 seconds while its row is
     * attached, with a dot indicator when there is more than one page.
     */
    public class FeatureViewPagerHolder extends BaseHolder<TabItem> {
        private FeatureViewPagerAdapter viewPagerAdapter = null;
        private ViewPager viewPager;
        private MagicIndicator magicIndicator;
        private Context context;
        private int nextPage = 0;
        private int maxPage = 0;
        /**
         * Used both as the first delay and as the period between page changes.
         */
        private final long DELAY_MS = 12000;//delay in milliseconds before task is to be executed
        private Timer timer;

        public FeatureViewPagerHolder(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.vp_image);
            magicIndicator = (MagicIndicator) itemView.findViewById(R.id.magic_indicator);
            context = itemView.getContext();
            // The Handler is created in the constructor, which runs on the main thread, so the
            // posted Update runs there and may touch the ViewPager. The TimerTask itself runs on
            // the timer's own thread, which is why it only posts.
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // Wraps to the start: with 3 pages, moving on from page 2 gives 3, which
                    // equals maxPage, so the pager goes back to page 0.
                    nextPage = viewPager.getCurrentItem() + 1;
                    if (nextPage == maxPage) { // wrap around to the first page
                        nextPage=0;
                    }
                    viewPager.setCurrentItem(nextPage, true);
                }
            };

            // A cancelled Timer cannot be reused, so each attach creates a new one and each detach
            // cancels it. A pager scrolled off screen stops turning, and a re-attached one waits a
            // full delay before its first change.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    timer = new Timer(); // This will create a new Thread
                    timer.schedule(new TimerTask() { // task to be scheduled
                        @Override
                        public void run() {
                            handler.post(Update);
                        }
                    }, DELAY_MS, DELAY_MS);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    timer.cancel();
                }
            });

        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            // Runs only when there is a non-empty feature list. The first feature's "large"
            // background is loaded at screen width only to learn its height.
            if (tab != null && data.getDataSource().equals("Pivotshare") && !IntegrationPivotshare.featureMedia.isEmpty()) {
                List<Feature> featureItems = IntegrationPivotshare.featureMedia;
                maxPage = featureItems.size();
                String largeImageUrl = featureItems.get(0).getBackground().get("large");
                Glide.with(LVATabUtilities.context)
                        .load(largeImageUrl)
                        .override(LVATabUtilities.getScreenSize()[0], Target.SIZE_ORIGINAL)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The pager height becomes the image's intrinsic height plus 16dp,
                                // set before the adapter is installed. For example, a 600 px image
                                // with dpToPx(16) returning 48 gives 648.
                                viewPager.getLayoutParams().height = (resource.getIntrinsicHeight() + LVATabUtilities.dpToPx(16));
                                if(featureItems.size()>0){
                                    viewPagerAdapter = new FeatureViewPagerAdapter(context, featureItems, setUpTabItem, tab );
                                    viewPager.setAdapter(viewPagerAdapter);
                                    if (featureItems.size()>1) {
                                        initMagicIndicator(featureItems);
                                    }
                                    viewPager.setCurrentItem(0, false);
                                }
                                return false;
                            }
                        })
                        .into(new ImageView(context));
            }
        }

        /**
         * Sets one circle per feature with the first circle selected; ViewPagerHelper then keeps
         * the selected circle in step with the pager's scrolling.
         */
        private void initMagicIndicator(List<Feature> featureMedia) {
            ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(context);
            scaleCircleNavigator.setCircleCount(featureMedia.size());
            scaleCircleNavigator.setSelectedCircleColor(Color.WHITE);
            scaleCircleNavigator.onPageSelected(0);

            magicIndicator.setNavigator(scaleCircleNavigator);
            ViewPagerHelper.bind(magicIndicator, viewPager);
        }
    }

    /**
     * Square tile for the "Videos (Tile View)" template, with a thumbnail, a title, one label and
     * a lock symbol.
     */
    class TabItemSquareViewHolder extends BaseHolder<TabItem> {
        private TextView titleItem;
        private TextView labelItem;
        private ImageView thumbnail;
        private ImageView symbolLock;
        private ProgressBar loadingIndicator;
        private ConstraintLayout mainConstraint;
        private String thumbnailUrl;

        public TabItemSquareViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.thumbnail);
            loadingIndicator = itemView.findViewById(R.id.loading_indicator);
            labelItem = itemView.findViewById(R.id.label_item);
            symbolLock = itemView.findViewById(R.id.symbol_lock);
            mainConstraint = itemView.findViewById(R.id.main_constraint);
            titleItem = itemView.findViewById(R.id.title_item);

            labelItem.setTypeface(LVATabUtilities.getCustomFont2());
            titleItem.setTypeface(LVATabUtilities.getCustomFont1());
            titleItem.setTextColor(GetPropertiesApp.getColorText());
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);

            Video video = data.getVideo();
            thumbnailUrl = data.getThumbnailURI("medium");

            // The five-argument showImageItem sizes the image from the shared thumbnail size, or
            // waits for the first layout when that size is unknown.
            showImageItem(itemView.getContext(), null, thumbnailUrl, thumbnail, loadingIndicator);

            // The label follows this priority: PDF, then the item count of a collection or tab,
            // then a video's running time, and otherwise it is hidden. The count comes from the
            // child tab's items, so 3 gives "3 " plus the localized plural, 1 gives the singular,
            // and 0 or a missing child tab hides the label.
            if(data.isPdfType()){
                labelItem.setText(getLocalizedString(mainActivity.getString(R.string.pdf)));
                labelItem.setVisibility(View.VISIBLE);
            } else if (data.getType().equals("collection") || data.getType().equals("tab")) { // if not a video but a collection
                if (LVATabUtilities.vidAppTabs.get(data.getChildId()) != null && LVATabUtilities.vidAppTabs.get(data.getChildId()).getTabItems() != null) {
                    int numItems = LVATabUtilities.vidAppTabs.get(data.getChildId()).getTabItems().size();
                    String collectionItemsCountStr = "";
                    if (numItems > 1) {
                        collectionItemsCountStr = String.valueOf(numItems) + " " + getLocalizedString(mainActivity.getString(R.string.items));
                    } else if (numItems > 0){
                        collectionItemsCountStr = String.valueOf(numItems) + " " + getLocalizedString(mainActivity.getString(R.string.item));
                    }

                    if(collectionItemsCountStr.equals("")){
                        labelItem.setVisibility(View.GONE);
                    }
                    else{
                        labelItem.setVisibility(View.VISIBLE);
                        labelItem.setText(collectionItemsCountStr);
                    }
                } else {
                    labelItem.setVisibility(View.GONE);
                }
            } else if (video != null && !TextUtils.isEmpty(video.getVideoEntryTimeText()) && !video.getVideoEntryTimeText().equals("00:00")) {
                labelItem.setVisibility(View.VISIBLE);
                labelItem.setText(video.getVideoEntryTimeText());
            } else {
                labelItem.setVisibility(View.GONE);
            }

            if(setUpTabItem != null){
                setUpTabItem.setUpTabItem(data, mainConstraint, symbolLock);
            }

            // An empty title hides the title view, so no blank line takes up space in the tile.
            if(data.getItemNameOrTitle().equals("")){
                titleItem.setVisibility(View.GONE);
            } else {
                titleItem.setVisibility(View.VISIBLE);
                titleItem.setText(data.getItemNameOrTitle());
            }
        }
    }

    /**
     * General thumbnail row for most templates. Its layout decides between a small-thumbnail path,
     * sized after the text has been measured, and a larger-thumbnail path sized from the screen
     * width.
     */
    class TabItemViewHolder extends BaseHolder<TabItem> {
        RelativeLayout mainRL;
        RelativeLayout previewRL;
        RelativeLayout labelRL;
        RelativeLayout symbolRL;
        RelativeLayout symbolImage;
        ViewGroup thumbnailRL;
        TextView textView;
        TextView labelRunningTime;
        TextView labelSubTitle;
        ImageView thumbnailImage;
        ImageView symbolLock;
        ProgressBar loadingIcon;
        ProgressBar progressBar;
        int widthImage = 0;

        TabItemViewHolder(View itemView) {
            super(itemView);

            mainRL = itemView.findViewById(R.id.mainRelativeLayout);
            // The cast assumes the parent uses GridLayoutManager layout params. The margin is
            // applied only when padding is above 0 at construction time.
            if(padding > 0){
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) mainRL.getLayoutParams();
                params.setMargins(padding, params.topMargin, padding, params.bottomMargin);
            }

            if (layout == R.layout.item_video_small_thumbnail || type.equals("Videos (Large Thumbnails)")) {
                mainRL.setBackgroundColor(itemBackgroundColor);
            }
            // This runs after the check above, so for the "Downloads" tab the color scheme wins
            // whatever the layout.
            if (tab.getName().equals("Downloads")) {
                mainRL.setBackgroundColor(+ GetPropertiesApp.getColorScheme()
                );
            }
            previewRL = itemView.findViewById(R.id.previewRL);
            thumbnailRL = mainRL.findViewById(R.id.thumbnailRL);
            // Small-thumbnail rows get their height later from the text measurement; every other
            // layout gets a minimum height now.
            if (layout != R.layout.item_video_small_thumbnail) {
                if (heightImage != 0) {
                    thumbnailRL.setMinimumHeight(heightImage);
                } else {
                    thumbnailRL.setMinimumHeight(dpToPx(100));
                }
            }
            labelRL = mainRL.findViewById(R.id.labelRL);
            symbolRL = mainRL.findViewById(R.id.symbolRL);
            symbolImage = mainRL.findViewById(R.id.symbolImage);
            textView = itemView.findViewById(R.id.labelTextView);
            labelRunningTime = itemView.findViewById(R.id.labelRunningTime);
            labelSubTitle = itemView.findViewById(R.id.labelSubTitle);
            thumbnailImage = itemView.findViewById(R.id.thumbnailImage);
            symbolLock = itemView.findViewById(R.id.symbolLock);
            loadingIcon = itemView.findViewById(R.id.loadingIcon);
            progressBar = itemView.findViewById(R.id.progressBar);
            if (progressBar != null) {
                int progressColor = GetPropertiesApp.getHighlightHEX();
                // The indeterminate drawable uses HighlightHEX with an extra alpha byte in front,
                // parsed as #AARRGGBB, while the progress drawable uses the full highlight color.
                progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#80"+getAppProperty("HighlightHEX")), PorterDuff.Mode.SRC_IN);
                progressBar.getProgressDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
            }
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(final TabItem data, int position) {
            super.bind(data, position);

            // Same portrait and landscape rule as TabItemChildScrollViewHolder, written to this
            // holder's own widthImage field.
            int[] widthHeight = getScreenSize();
            if (widthHeight[0] < widthHeight[1]) {
                widthImage = widthHeight[0] - dpToPx(30);
            } else {
                widthImage = widthHeight[0] / 2 - dpToPx(30);
            }

            textView.setTypeface(LVATabUtilities.getCustomFont1());
            textView.setText(data.getItemNameOrTitle());
            labelRunningTime.setTypeface(LVATabUtilities.getCustomFont2());
            // These two templates use white or black titles according to the color scheme, and
            // only "Large Thumbnails No Button" also colors the running time. Every other template
            // uses the highlight color for the title.
            if (type.equals("Videos (Basic Thumbnails)") || type.equals("Videos (Large Thumbnails No Button)")) {
                int fontColor = "Dark".equals(LVATabUtilities.appProperties.get("ColorScheme")) ? Color.WHITE : Color.BLACK;
                textView.setTextColor(fontColor);
                if(type.equals("Videos (Large Thumbnails No Button)")){
                    labelRunningTime.setTextColor(fontColor);
                }
            } else {
                textView.setTextColor(textTitleColor);
            }
            final String imageURI;
            if (showSmallThumbnails()) {
                imageURI = data.getThumbnailURI("small");
            } else {
                imageURI = data.getThumbnailURI("medium");
            }
            // The preview badge shows only when the layout has it, the preview list names this
            // item's child id, and the user is not logged in. Otherwise it is hidden.
            if (previewRL != null && previewItems.size() > 0 && previewItems.contains(data.getChildId()) && !CheckoutApp.loggedIn()) {
                previewRL.setVisibility(View.VISIBLE);
                //set up rl background
                GradientDrawable bgShape = new GradientDrawable();
                bgShape.setColor(Color.parseColor("#CC" + LVATabUtilities.appProperties.get("HighlightHEX")));
                bgShape.setCornerRadius(15);
                previewRL.setBackground(bgShape);
                // Looks for a preview video in the tab map first and in the video map second, then
                // plays it from "0". If no videos are loaded at all, the handler reports the error
                // instead. When neither map has a preview, a tap does nothing.
                previewRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(vidAppVideos.size() > 0){

                            Video previewVideo = null;
                            if(vidAppTabs.get(data.getChildId()) != null){
                                previewVideo = vidAppTabs.get(data.getChildId()).getPreviewVideo();
                            }

                            if(previewVideo == null && vidAppVideos.get(data.getChildId()) != null){
                                previewVideo = vidAppVideos.get(data.getChildId()).getPreviewVideo();
                            }

                            if(previewVideo != null) {
                                Log.e("CLIPSTUDIO", "Preview VideoId is " + previewVideo.getVideoId());
                                Utilities.playVideo(previewVideo, "0");
                            }
                        }else{
                            if (setUpTabItem!=null){setUpTabItem.onErrorNullVideo();}
                        }

                    }
                });
            } else {
                if (previewRL != null) {
                    previewRL.setVisibility(View.GONE);
                }
            }
            // The small-thumbnail path needs measured text heights, so its labels, sizing, handler
            // setup and image load all happen in a pre-draw listener.
            if (layout == R.layout.item_video_small_thumbnail) {
                Log.e("TILESHOW","VIDEO SMALL THUMBNAIL");

                symbolLock.setVisibility(View.GONE);
                labelSubTitle.setTypeface(LVATabUtilities.getCustomFont2());
                int fontColor = "Dark".equals(LVATabUtilities.appProperties.get("ColorScheme")) ? Color.WHITE : Color.BLACK;
                labelSubTitle.setTextColor(fontColor);
                // The listener removes itself first, so each one runs only once. Because it
                // returns true, the draw goes ahead.
                mainRL.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mainRL.getViewTreeObserver().removeOnPreDrawListener(this);
                        final Video video = data.getVideo();
                        int h1 = textView.getMeasuredHeight();
                        int h2 = labelSubTitle.getMeasuredHeight();
                        // Same missing-video rule as the child-scroll row: the handler reports it
                        // and the row skips its sizing and image load.
                        if (video == null && vidAppVideos.size() == 0 && setUpTabItem != null) {
                            setUpTabItem.onErrorNullVideo();
                            return true;
                        }

                        if (video != null) {
                            String subTitle = video.getSubtitle();
                            if (!TextUtils.isEmpty(subTitle)) {
                                labelSubTitle.setText(Html.fromHtml(subTitle));

                                h2 = labelSubTitle.getMeasuredHeight();
                            }
                            if(data.isPdfType()){
                                labelRunningTime.setVisibility(View.VISIBLE);
                                labelRunningTime.setText(getLocalizedString(mainActivity.getString(R.string.pdf)));
                            }else if (!TextUtils.isEmpty(video.getVideoEntryTimeText()) && !video.getVideoEntryTimeText().equals("00:00")) {
                                labelRunningTime.setVisibility(View.VISIBLE);
                                labelRunningTime.setText(video.getVideoEntryTimeText());
                            } else {
                                labelRunningTime.setVisibility(View.GONE);
                            }

                        } else if (data.getType().equals("tab") || data.getType().equals("collection")) { //collection
                            if (labelRunningTime != null) {
                                String tabDescription = "";
                                if (data.getDataSource().equals("Pivotshare")) {
                                    if (data.mediaCount > 1) {
                                        tabDescription = data.mediaCount + " ITEMS";
                                    } else {
                                        tabDescription = data.mediaCount + " ITEM";

                                    }
                                } else {
                                    tabDescription = data.getRunningTimeOrNumberOfItemsInSubTabs();
                                }
                                if(data.isPdfType()){
                                    labelRunningTime.setVisibility(View.VISIBLE);
                                    labelRunningTime.setText(getLocalizedString(mainActivity.getString(R.string.pdf)));
                                }else if (!TextUtils.isEmpty(tabDescription)) {
                                    labelRunningTime.setText(tabDescription.toLowerCase());
                                    labelRunningTime.setVisibility(View.VISIBLE);
                                } else {
                                    labelRunningTime.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            labelRunningTime.setVisibility(View.GONE);
                        }

                        // The row height is the title height plus the subtitle height plus the
                        // button width. For example, 60 + 120 + 48 = 228 px sets both containers
                        // to 228 when 100dp is smaller than that. Otherwise the label area is held
                        // at 100dp, the subtitle leaves the button width as its bottom margin, and
                        // a one-line title lets the subtitle use up to 3 lines.
                        int h = h1 + h2 + roundButtonWidth;
                        if (h > dpToPx(100)) {
                            thumbnailRL.getLayoutParams().height = h;
                            labelRL.getLayoutParams().height = h;
                        } else {
                            labelRL.getLayoutParams().height = dpToPx(100);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) labelSubTitle.getLayoutParams();
                            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, roundButtonWidth);
                            if (textView.getLineCount() == 1) {
                                labelSubTitle.setMaxLines(3);
                            }
                        }
                        if (setUpTabItem!=null){ setUpTabItem.setUpTabItem(data, mainRL, symbolImage, labelRunningTime, symbolLock);}

                        showImageItem(itemView.getContext(), null, imageURI, thumbnailImage, loadingIcon);
                        return true;
                    }
                });
                // The progress bar is 4dp high and stops the button width plus 15dp short of the
                // right edge, so it does not run under the round button.
                final RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
                layoutParams2.height = dpToPx(4);
                layoutParams2.setMargins(layoutParams2.leftMargin,
                        layoutParams2.topMargin, roundButtonWidth+dpToPx(15), layoutParams2.bottomMargin);
                progressBar.setLayoutParams(layoutParams2);
            } else {
                Log.e("TILESHOW","NOT VIDEO SMALL THUMBNAIL");

                // The title uses labelFontSize, 18 dip, and the running time uses half of it, cast
                // down to 9 dip.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, labelFontSize);
                labelRunningTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (labelFontSize * 0.5));
                String tabDescription = "";
                if (data.getDataSource().equals("Pivotshare")) {
                    if (data.mediaCount > 1) {
                        tabDescription = data.mediaCount + " ITEMS";
                    } else {
                        tabDescription = data.mediaCount + " ITEM";

                    }
                } else {
                    tabDescription = data.getRunningTimeOrNumberOfItemsInSubTabs();
                }
                if(data.isPdfType()){
                    labelRunningTime.setVisibility(View.VISIBLE);
                    labelRunningTime.setText(getLocalizedString(mainActivity.getString(R.string.pdf)));
                }else if (!TextUtils.isEmpty(tabDescription)) {
                    labelRunningTime.setText(tabDescription);
                    labelRunningTime.setVisibility(View.VISIBLE);
                } else {
                    labelRunningTime.setVisibility(View.GONE);
                }
                // The with-button templates give the handler symbolRL as the container for the
                // button; all others give it labelRL.
                if (setUpTabItem!=null){ setUpTabItem.setUpTabItem(data, mainRL, (type.equals("Videos (Basic Thumbnails With Button)") ||
                        type.equals("Videos (Large Thumbnails With Button)") ||
                        type.equals("Videos (Collection Details Large Thumbnail With Button)")) ? symbolRL : labelRL, labelRunningTime, symbolLock);}

                if (type.equals("Videos (Basic Thumbnails With Button)") || type.equals("Videos (Large Thumbnails With Button)")
                        || type.equals("Videos (Collection Details Large Thumbnail With Button)")
                        || type.equals("Videos (Collection Details Large Thumbnail No Button)")) {
                    thumbnailImage.setBackgroundColor(itemBackgroundColor);

                    int fontColor = "Dark".equals(LVATabUtilities.appProperties.get("ColorScheme")) ? Color.WHITE : Color.BLACK;
                    textView.setTextColor(fontColor);
                    // Recomputes roundButtonWidth from the font size and screen density. For
                    // example, 18 * 2 * 3.0 gives 108, and the bottom margin of -54 lets the
                    // button overhang the bottom edge by half its width. Because this is the
                    // adapter field, small-thumbnail rows bound later use the new width.
                    roundButtonWidth = (int) (labelFontSize *  2 * LVATabUtilities.getScreenDensity());
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) symbolRL.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, -(roundButtonWidth / 2));
                }
                // The six-argument showImageItem sets the height from the width divided by the
                // column count.
                showImageItem(itemView.getContext(), thumbnailRL, imageURI, thumbnailImage, loadingIcon, widthImage);
            }

            if (data.isWebViewCollection()) {
                labelRunningTime.setVisibility(View.GONE);
            }

            // Runs last, so the coming-soon click listener it may set on mainRL replaces any click
            // listener set earlier in bind.
            setupShowOrHideComingSoon(data);
        }

        /**
         * Once the drip rules API has answered, a purchased item defers to showOrHideComingSoon.
         * Before that, a purchased item whose child tab has more than 0 drip days shows "coming
         * soon" and turns taps on the badge and the row into a notice. Every other case hides the
         * badge, including a missing child tab.
         */
        protected void setupShowOrHideComingSoon(TabItem tabItem) {
            View comingSoonView = itemView.findViewById(R.id.coming_soon);
            if (comingSoonView == null) return;
            if(DataProvider.dripRulesAPIReceived()) {
                if(tabItem.isPurchased()) {
                    showOrHideComingSoon(comingSoonView, tabItem.getChildId(), mainRL);
                } else {
                    comingSoonView.setVisibility(View.GONE);
                }
            } else {
                // purchased & dripping days > 0
                if (tabItem.isPurchased()) {
                    // get tab drip days
                    Tab tab = vidAppTabs.get(tabItem.getChildId());
                    if(tab!=null) {
                        int tabDripDays = tab.getDripDays();
                        if(tabDripDays >0) {
                            // The dialog only informs the user; its button just closes it.
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new AlertDialog.Builder(mainActivity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                            .setTitle(getLocalizedString(mainActivity.getString(R.string.easy_tiger)))
                                            .setMessage(getLocalizedString(mainActivity.getString(R.string.this_content_not_available)))
                                            .setNegativeButton(getLocalizedString(mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.cancel();
                                                }
                                            })
                                            .show();
                                }
                            };
                            comingSoonView.setVisibility(View.VISIBLE);
                            ((TextView) comingSoonView).setText(getLocalizedString(mainActivity.getString(R.string.coming_soon)));
                            comingSoonView.setOnClickListener(onClickListener);
                            // setOnClickListener replaces the row's existing listener, so tapping
                            // the row shows this notice instead of opening the item.
                            mainRL.setOnClickListener(onClickListener);
                        } else {
                            comingSoonView.setVisibility(View.GONE);
                        }
                    } else {
                        comingSoonView.setVisibility(View.GONE);
                    }

                } else {
                    comingSoonView.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void event() {
            super.event();

        }

    }

    /**
     * Loads a thumbnail sized from the shared widthImage and heightImage. When neither the shared
     * width nor the view's width is known yet, it re-runs itself from a one-shot pre-draw listener
     * once the view has been laid out.
     */
    public void showImageItem(final Context context, final View parrent, final String imageURI, final ImageView imageView, final ProgressBar loadingIcon) {


        if (widthImage == 0 && imageView.getWidth() == 0) {
            final ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    showImageItem(context, parrent, imageURI, imageView, loadingIcon);
                    return true;
                }
            });
            return;
        } else if (widthImage == 0) {
            widthImage = imageView.getWidth();
            heightImage = widthImage * 9/16;
        }

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (loadingIcon != null)
            loadingIcon.setVisibility(View.VISIBLE);

        // The width is derived back from the height at 16:9, so 180 gives Math.round(180 * 16 / 9)
        // = 320.
        imageView.getLayoutParams().height = Math.round(heightImage);
        int w = Math.round(heightImage * (16f/9f));
        imageView.getLayoutParams().width = w;
        // The image is center-cropped and then rounded with the thumbnail corner radius, decoded
        // at the shared width with its original height. Both listener methods hide the loading
        // icon and return false, so Glide still sets the image or error drawable itself.
        Glide.with(LVATabUtilities.context)
                .load(imageURI)
                .fitCenter()
                .transform(new CenterCrop(), new RoundedCorners((int) LVATabUtilities.context.getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal)))
                .override(widthImage, Target.SIZE_ORIGINAL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (loadingIcon != null) loadingIcon.setVisibility(View.GONE);
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (loadingIcon != null) loadingIcon.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
    }


    /**
     * Sets the image height from the given width divided by the column count and then scaled to
     * 9/16. The divisions are integer and happen left to right, so 990 with 2 columns gives 495 *
     * 9 = 4455, and 4455 / 16 = 278. The width is left to the layout, and FIT_XY stretches the
     * image into that box.
     */
    public void showImageItem(final Context context, final View parent, final String imageURI, final ImageView imageView, final ProgressBar loadingIcon,
                                 int width) {
        // height of video is 9/16 of width
        int h = width / UtilityTablet.calculateNumberOfColumns(context.getResources()) * 9 / 16;
        imageView.getLayoutParams().height = h;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.VISIBLE);
        }

        Glide.with(LVATabUtilities.context)
                .load(imageURI)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (loadingIcon != null) loadingIcon.setVisibility(View.GONE);
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (loadingIcon != null) loadingIcon.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Connects the shared handler's updateAdapter to this adapter's
     * notifyDataChangedWithoutCrashing, so any holder or child adapter using the handler can
     * refresh this list.
     */
    class SetupTabItemHandlerImpl extends SetupTabItemHandler {
        public SetupTabItemHandlerImpl(int roundButtonWidth, Tab currentTab) {
            super(roundButtonWidth, currentTab);
        }
        @Override
        public void updateAdapter() {
            notifyDataChangedWithoutCrashing();
        }
    }

    /**
     * Large thumbnail row with a title bar above the image. The title bar's colors, font size,
     * weight and alignment come from the tab's properties.
     */
    public class LargeThumbnailsTopTitleViewHolder extends BaseHolder<TabItem> {
        private RelativeLayout layoutMain;
        private RelativeLayout layoutThumbnail;
        private RelativeLayout layoutSymbolLock;
        private LinearLayout layoutTopTitle;
        private TextView textTitle;
        private TextView textRunningTime;
        private ImageView imageThumbnail;
        private ProgressBar loadingIcon;

        public LargeThumbnailsTopTitleViewHolder(View itemView) {
            super(itemView);

            layoutMain = itemView.findViewById(R.id.rl_main);
            layoutThumbnail = itemView.findViewById(R.id.fr_thumbnail);
            layoutSymbolLock = itemView.findViewById(R.id.layout_symbol_lock);
            layoutTopTitle = itemView.findViewById(R.id.ln_top_title);
            textTitle = itemView.findViewById(R.id.text_title);
            textRunningTime = itemView.findViewById(R.id.text_running_time);
            imageThumbnail = itemView.findViewById(R.id.img_thumbnail);
            loadingIcon = itemView.findViewById(R.id.progress_loading_icon);

            // The title background defaults to "#" plus the app's NavBarBackgroundHEX and the
            // title text defaults to black. The font properties are read with no default.
            String titleBgPrefix = "#";
            String titleBgPostfix = LVATabUtilities.getAppProperty("NavBarBackgroundHEX");
            String titleBgHex = tab.getTabProperty("CellTitleBackgroundHEX", titleBgPrefix + titleBgPostfix);
            String titleTextHex = tab.getTabProperty("CellTitleTextHEX", "#000000");

            String titleFontSize = tab.getProperties().get("CellTitleFontSize");
            String titleFontWeight = tab.getProperties().get("CellTitleFontWeight");
            String titleFontAlign = tab.getProperties().get("CellTitleFontAlignment");
            String titleFontFamily = tab.getProperties().get("CellTitleFont");

            // "left", "center" and "right" map to gravity, and any other value keeps center.
            int alignMent = Gravity.CENTER;
            if (titleFontAlign.equals("left")) {
                alignMent = Gravity.LEFT;
            } else if (titleFontAlign.equals("center")) {
                alignMent = Gravity.CENTER;
            } else if (titleFontAlign.equals("right")) {
                alignMent = Gravity.RIGHT;
            }

            // Only "bold" changes the weight; any other value stays normal.
            int fontWeight = Typeface.NORMAL;
            if (titleFontWeight.equals("bold")) {
                fontWeight = Typeface.BOLD;
            }

            layoutTopTitle.setBackgroundColor(Color.parseColor(titleBgHex));
            layoutMain.setBackgroundColor(GetPropertiesApp.getColorScheme());
            textTitle.setGravity(alignMent);
            // The property is parsed as a whole number and setTextSize without a unit treats it as
            // sp.
            textTitle.setTextSize(Integer.parseInt(titleFontSize));
            textTitle.setTextColor(Color.parseColor(titleTextHex));
            textTitle.setTypeface(LVATabUtilities.getCustomFont1(), fontWeight);
            textRunningTime.setTypeface(LVATabUtilities.getCustomFont2());
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            Video video = data.getVideo();
            layoutTopTitle.setVisibility(View.VISIBLE);
            textTitle.setText(data.getItemNameOrTitle());
            // Collections and tabs show the item count or running time. Videos show their running
            // time unless it is empty or "00:00". Any other item hides the label.
            if (data.getType().equals("tab") || data.getType().equals("collection")) { //collection
                if (textRunningTime != null) {
                    String tabDescription = "";
                    if (data.getDataSource().equals("Pivotshare")) {
                        if (data.mediaCount > 1) {
                            tabDescription = data.mediaCount + " ITEMS";
                        } else {
                            tabDescription = data.mediaCount + " ITEM";

                        }
                    } else {
                        tabDescription = data.getRunningTimeOrNumberOfItemsInSubTabs();
                    }
                    if(data.isPdfType()){
                        textRunningTime.setVisibility(View.VISIBLE);
                        textRunningTime.setText(getLocalizedString(mainActivity.getString(R.string.pdf)));
                    }else if (!TextUtils.isEmpty(tabDescription)) {
                        textRunningTime.setText(tabDescription.toLowerCase());
                    }
                }
            } else if (video != null && textRunningTime != null) {
                if(data.isPdfType()){
                    textRunningTime.setVisibility(View.VISIBLE);
                    textRunningTime.setText(getLocalizedString(mainActivity.getString(R.string.pdf)));
                }else if (!TextUtils.isEmpty(video.getVideoEntryTimeText()) && !video.getVideoEntryTimeText().equals("00:00")) {
                    textRunningTime.setText(video.getVideoEntryTimeText());
                    textRunningTime.setVisibility(View.VISIBLE);
                } else {
                    textRunningTime.setVisibility(View.GONE);
                }
            } else if (textRunningTime != null){
                textRunningTime.setVisibility(View.GONE);
            }

            // This holder has no widthImage field, so this writes the adapter's shared width that
            // the five-argument showImageItem also uses. It takes the full screen width in
            // portrait and half of it in landscape, with no 30dp inset. For example, 1080 with 2
            // columns gives 1080 / 2 * 9 / 16 = 303.
            int[] widthHeight = getScreenSize();
            if (widthHeight[0] < widthHeight[1]) {
                widthImage = widthHeight[0];
            } else {
                widthImage = widthHeight[0] / 2;
            }
            String imageURI;
           if(showSmallThumbnails()){
               imageURI = data.getThumbnailURI("small");
           }else {
               imageURI = data.getThumbnailURI("medium");
           }
            showImageItem(itemView.getContext(), layoutThumbnail, imageURI, imageThumbnail, loadingIcon, widthImage);

            // The handler receives the main layout, the lock layout and the running-time label.
            if (setUpTabItem != null){
                setUpTabItem.setUpTabItem(data, layoutMain, layoutSymbolLock, textRunningTime, layoutSymbolLock);
            }
            textRunningTime.setVisibility(View.GONE);
        }
    }
}
