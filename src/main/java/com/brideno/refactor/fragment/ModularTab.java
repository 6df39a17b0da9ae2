/*
 * Shows one tab's items in a RecyclerView through ModularAdapter, finding the tab by the id passed
 * to newInstance in LVATabUtilities.vidAppTabs. onCreateView returns the bare layout for an
 * unknown tab. It returns a placeholder view for an empty tab that shows only purchased content.
 * Otherwise it builds a grid or linear list whose span sizes depend on each item's template. A
 * broadcast receiver is registered in onAttach and removed in onDetach. While attached, the
 * UNLOCKVIDEOS action either refreshes the whole fragment or only notifies the adapter.
 */
package com.brideno.refactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.flexible.ModularAdapter;
import com.brideno.refactor.adapter.flexible.ModularDividerItemDecoration;
import com.brideno.refactor.customView.OnlyDisplayPurchasedContentWithNoItemView;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tablet.UtilityTablet;

import java.util.List;

public class ModularTab extends LVAFragment {

    /**
     * Created only in setupRecyclerView, so it stays null for unknown or placeholder tabs;
     * updateAdapter checks for that.
     */
    protected ModularAdapter adapter;
    private RecyclerView recyclerVideo;
    /**
     * Total span count of the grid; when tile view is on, it is the product of columnNormal and
     * columnTileView, so both divide it evenly.
     */
    private int column;
    /**
     * True when any child tab uses grid display, as decided by containType.
     */
    private boolean isTitleView;
    /**
     * Created once and reused, so later attach calls register the same receiver object.
     */
    private UnlockOrLockVideos notificationUnlockVideos;
    private int columnNormal;
    /**
     * Set only when isTitleView is true; otherwise it keeps its default of 0, which is also what
     * the adapter receives.
     */
    private int columnTileView;

    public static ModularTab newInstance(String tabId) {
        Bundle arguments = new Bundle();
        arguments.putString("tabId", tabId);
        ModularTab tab = new ModularTab();
        tab.setArguments(arguments);
        return tab;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A fragment built without arguments, for example not through newInstance, fails here at
        // once.
        if (getArguments() == null) {
            throw new NullPointerException("please create this fragment by newInstance and input an tabId param is not null");
        }

        String tabId = getArguments().getString("tabId");

        Log.e("BRIDENO", "CollectionOrVideoTab onCreateView TabId - " + tabId);

        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);

        View rootView = inflater.inflate(R.layout.fragment_modular, container, false);

        // With no matching tab, the empty layout is returned without a RecyclerView setup.
        if (tab == null) {
            return rootView;
        }

        // Worked out before the placeholder check, so the flag is set even when the placeholder
        // view is returned.
        isTitleView = containType(tab);

        // Empty purchase-only tabs get a full-size placeholder instead of the list, and
        // recyclerVideo stays unset.
        if (tab.getItemList().size() == 0 && tab.isOnlyDisplayPurchasedContent()) {
            OnlyDisplayPurchasedContentWithNoItemView customView = new OnlyDisplayPurchasedContentWithNoItemView(getContext());
            customView.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            return customView;
        }

        recyclerVideo = rootView.findViewById(com.rnfs.R.id.list_item);

        // Dark mode uses black; light mode uses #EEEEEE, except white when the data source is
        // "Pivotshare".
        int backgroundColor = Color.WHITE;
        if (GetPropertiesApp.isDark) {
            backgroundColor = Color.BLACK;
        } else {
            backgroundColor = !LVATabUtilities.getDataSource().equals("Pivotshare") ? Color.parseColor("#EEEEEE") : Color.WHITE;
        }

        rootView.setBackgroundColor(backgroundColor);

        // Needs recyclerVideo and isTitleView to be set first, which the lines above do.
        setupRecyclerView(tab);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs after super.onAttach so that getContext is available for registration.
        registerUnlockOrLockVideos();
    }

    @Override
    public void onDetach() {
        // The receiver is removed before super.onDetach, while the context can still be reached.
        unregisterUnlockOrLockVideos();
        super.onDetach();
    }

    private void updateAdapter() {
        if (adapter != null) {
            adapter.notifyDataChangedWithoutCrashing();
        }
    }

    public void registerUnlockOrLockVideos() {
        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new UnlockOrLockVideos();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brideno.core.UNLOCKVIDEOS");
        getContext().registerReceiver(notificationUnlockVideos, intentFilter);
    }

    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The tab is looked up again on each broadcast rather than kept from onCreateView.
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) {
                return;
            }
            if (intent.getAction() != null && intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {
                // Purchase-only tabs go through TabLayoutNavigator.refreshFragment; all other tabs
                // only get a data-changed notification, which is skipped while adapter is null.
                if (tab.isOnlyDisplayPurchasedContent()) {
                    TabLayoutNavigator.refreshFragment(ModularTab.this);
                } else {
                    updateAdapter();
                }
            }
        }
    }

    public void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null) {
            // Errors are swallowed, such as the IllegalArgumentException Android throws for a
            // receiver that is not registered.
            try {
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean isShowLoginScreen() {

        // A login screen is asked for only when the user is logged out and the tab is locked until
        // sign-in; an unknown tab gives false.
        if (!CheckoutApp.loggedIn()) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab != null) {
                return tab.isLockedUntilSignInTab();
            }

        }

        return false;
    }

    private void setupRecyclerView(Tab tab) {

        columnNormal = UtilityTablet.calculateNumberOfColumns(getResources());
        column = columnNormal;

        //Setup Grid
        if (isTitleView) {
            // Example with two normal columns: columnTileView is 3 and column is 6. Tile-view
            // items then span 2, so three fit per row. Full-width templates span 6. Other items
            // span 3, so two fit per row.
            columnTileView = columnNormal + 1;
            column = columnNormal * columnTileView;
        }

        // A single column uses a plain vertical list with no span lookup.
        if (column > 1) {
            GridLayoutManager layoutManager = new GridLayoutManager(LVATabUtilities.context, column);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // Span 1 is returned while the adapter has no items.
                    if (adapter.getItemCount() == 0) {
                        return 1;
                    }

                    // Each data-source entry is cast to BaseAdapter, and its template name decides
                    // the span.
                    BaseAdapter baseAdapter = (BaseAdapter) adapter.getDataSource().get(position);

                    switch (baseAdapter.getTemplateName()) {
                        case "Videos (Tile View)":
                        case "Videos (Tile View - Title Below)":
                        case "Videos (Landscape Tile View)":
                            return column / columnTileView;
                        case "title modular":
                        case "Videos (Horizontal Scroll)":
                        case "Videos (Collection Details Horizontal Scroll)":
                        case "Videos (Large Thumbnail Carousel)":
                            // These templates fill a whole row.
                            return column;
                        default:
                            if (isTitleView) {
                                return column / columnNormal;
                            }

                            // Without tile view, each ordinary item takes one of the columnNormal
                            // columns.
                            return 1;
                    }
                }
            });
            recyclerVideo.setLayoutManager(layoutManager);

        } else {
            recyclerVideo.setLayoutManager(new LinearLayoutManager(LVATabUtilities.context));
        }
        //init adapter
        LayoutInflater inflater = (LayoutInflater) LVATabUtilities.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        adapter = new ModularAdapter(tab, inflater, columnNormal, columnTileView);
        recyclerVideo.setAdapter(adapter);

        //outRect
        ModularDividerItemDecoration modularDividerItemDecoration = new ModularDividerItemDecoration(
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                adapter.getDataSource()
        );

        recyclerVideo.addItemDecoration(modularDividerItemDecoration);

    }

    /**
     * Returns true at the first item whose child tab exists and uses grid display; an empty list
     * gives false.
     */
    private boolean containType(Tab tab) {

        List<TabItem> tabItems = tab.getItemList();
        for (TabItem tabItem : tabItems) {
            Tab collectionTab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
            if (collectionTab != null && collectionTab.isGridLayoutDisplay()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isParent() {
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab != null) {
            // The tab counts as a parent only when its main-tab flag is the string "1"; an unknown
            // tab falls back to super.
            return tab.getIsMainTab().equals("1");
        }

        return super.isParent();
    }

    @Override
    public boolean isCollectionTab() {
        // Always true for every instance.
        return true;
    }
}
