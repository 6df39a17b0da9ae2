/*
 * Builds the list screen for one tab, looked up by its id in LVATabUtilities.vidAppTabs. The tab's
 * valid items go into an adapter from CollectionOrVideoAdapterFactory. A purchased-only tab with
 * no items gets a placeholder view instead. A grid or vertical list is chosen from the screen's
 * column count, the tab's grid flag and the template name. A template passed in the arguments
 * overrides the tab's own template. An "UNLOCKVIDEOS" broadcast receiver is registered in onAttach
 * and unregistered in onDetach, and it either redraws the adapter or asks the navigator to refresh
 * the whole fragment.
 */
package com.brideno.refactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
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
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.Helper;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.customView.OnlyDisplayPurchasedContentWithNoItemView;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tablet.UtilityTablet;

import java.util.List;

public class SubNavChildCollectionOrVideoFragment extends LVAFragment {
    protected BaseAdapter adapter;
    protected RecyclerView recyclerView;
    protected TextView txNoVideo;
    private int column;
    private UnlockOrLockVideos notificationUnlockVideos;

    /**
     * Stores the tab id in the arguments bundle, which later lookups use to find the Tab.
     */
    public static SubNavChildCollectionOrVideoFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        SubNavChildCollectionOrVideoFragment fragment =
                new SubNavChildCollectionOrVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds a template name to the arguments; getTemplateName prefers it over the tab's own
     * template whenever it is non-empty.
     */
    public static SubNavChildCollectionOrVideoFragment newInstance(String tabId, String templateName) {
        SubNavChildCollectionOrVideoFragment fragment =
                newInstance(tabId);
        fragment.getArguments().putString("template_name", templateName);
        return fragment;
    }

    /**
     * Each attach registers the unlock receiver with the new context, and onDetach removes it, so
     * broadcasts arrive only while the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerUnlockOrLockVideos(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterUnlockOrLockVideos();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If the id is not in the static tab map, the bare inflated layout is returned and
        // setUpView never runs, so adapter and recyclerView stay null.
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        View view = inflater.inflate(R.layout.fragment_child_sub_nav, container, false);
        if (tab == null) {
            return view;
        }
        // Invalid items are filtered out before any size check, so a tab whose items are all
        // invalid counts as empty.
        final List<TabItem> tabItems = Helper.removeInValidTab(tab.getItemList());
        // A purchased-only tab with nothing to show returns a placeholder inside a
        // NestedScrollView with fillViewport, so it fills the screen. No adapter is created in
        // this case.
        if (tabItems.size() == 0 && tab.isOnlyDisplayPurchasedContent()) {
            NestedScrollView scrollView = new NestedScrollView(container.getContext());
            scrollView.setFillViewport(true);
            OnlyDisplayPurchasedContentWithNoItemView customScroll = new OnlyDisplayPurchasedContentWithNoItemView(container.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            customScroll.setLayoutParams(params);
            scrollView.addView(customScroll);
            return scrollView;
        } else {
            return setUpView(inflater, view, tab, tabItems);
        }
    }

    /**
     * Wires the empty-state text and the RecyclerView, picks the background, layout manager and
     * spacing, then attaches the adapter before handing it the items.
     */
    private View setUpView(LayoutInflater inflater, View view, Tab tab, final List<TabItem> tabItems) {
        txNoVideo = view.findViewById(R.id.tx_no_video_available);
        recyclerView = view.findViewById(R.id.recyclerView);
        txNoVideo.setTextColor(GetPropertiesApp.getColorText());
        txNoVideo.setTypeface(LVATabUtilities.getCustomFont1());
        // With zero items the "no video" text replaces the list; otherwise the list is shown and
        // the text hidden.
        if (tabItems.size() == 0) {
            txNoVideo.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            txNoVideo.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        int backgoundColorForRecyclerview = 0;

        // Dark mode always wins; in light mode the background depends on the data source name.
        if (GetPropertiesApp.isDark) {
            backgoundColorForRecyclerview = Color.parseColor("#1A1A1A");
        } else {
            if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                backgoundColorForRecyclerview = Color.WHITE;
            } else {
                backgoundColorForRecyclerview = Color.parseColor("#F5F5F5");
            }
        }
        recyclerView.setBackgroundColor(backgoundColorForRecyclerview);

        // The template with small thumbnails gets 30 dp, the others 36 dp, converted with the
        // screen density. At density 2.0, for example, that is 60 or 72 pixels.
        int size = getTemplateName(tab).equals("Videos (Small Thumbnails)") ? (int) (30 * LVATabUtilities.getScreenDensity()) : (int) (36 * LVATabUtilities.getScreenDensity());
        adapter = getCollectionOrVideoAdapter(inflater, size, tab);
        // Grid tabs get one extra column when the device already has two or more, and double a
        // single column. So 1 becomes 2 and 3 becomes 4.
        column = UtilityTablet.calculateNumberOfColumns(view.getResources());
        if (tab.isGridLayoutDisplay()) {
            if (column < 2) {
                column *= 2;
            } else {
                column++;
            }
        }
        // A grid is used only with more than one column and only for templates that are not
        // horizontal scrolls or the large carousel. Those templates fall back to a vertical
        // LinearLayoutManager.
        if (column > 1
                && !getTemplateName(tab).equals("Videos (Horizontal Scroll)")
                && !getTemplateName(tab).equals("Videos (Collection Details Horizontal Scroll)")
                && !getTemplateName(tab).equals("Videos (Large Thumbnail Carousel)")) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), column);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Section headers span the full row, so they sit alone above their grid items.
                    if (!tabItems.isEmpty() && tabItems.get(position).isSectionHeader())
                        return column;
                    if (getTemplateName(tab).equals("Videos (Horizontal &amp; Vertical Scroll)") && (!tabItems.isEmpty() && tabItems.get(position).isPivotShareCarousel() || tabItems.get(position).isPivotShareFeatureCollection())) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVAConstants.PADDING_BETWEEN_THE_ITEMS,
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    column);
            recyclerView.addItemDecoration(dividerItemDecoration);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            DividerItemDecoration decoration = new DividerItemDecoration(
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    column);
            // The two horizontal-scroll templates swap in a decoration whose third and fourth
            // spacing values are zero.
            if (getTemplateName(tab).equals("Videos (Horizontal Scroll)") ||
                    getTemplateName(tab).equals("Videos (Collection Details Horizontal Scroll)")) {
                decoration = new DividerItemDecoration(
                        LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                        LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                        0,
                        0,
                        column);
            }
            recyclerView.addItemDecoration(decoration);
        }
        // The adapter is attached before setDataSource, so the items reach a view that is already
        // bound.
        recyclerView.setAdapter(adapter);
        adapter.setDataSource(tabItems);
        return view;
    }

    /**
     * Argument override first, then the tab's template. A null tab yields an empty string, so the
     * equals checks against template names simply fail rather than throw.
     */
    protected String getTemplateName(Tab tab) {
        if (getArguments() != null) {
            String templateName = getArguments().getString("template_name");
            if (!TextUtils.isEmpty(templateName)) {
                return templateName;
            }
        }
        return tab != null ? tab.getTemplateName() : "";
    }

    /**
     * Protected so subclasses can supply another adapter. The size is the pixel value computed in
     * setUpView.
     */
    protected BaseAdapter<TabItem, BaseHolder<TabItem>> getCollectionOrVideoAdapter(LayoutInflater inflater, int size, Tab tab) {
        return CollectionOrVideoAdapterFactory.getAdapter(inflater, tab, size, getTemplateName(tab));
    }

    @Override
    public boolean isShowLoginScreen() {

        // A signed-in user never gets the login screen; otherwise the tab's lock-until-sign-in
        // setting decides.
        if (!CheckoutApp.loggedIn()) {
            return isLockedUntilSignInTab(getTabId());
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The receiver object is created once and reused across attaches. A null context skips
     * registration.
     */
    private void registerUnlockOrLockVideos(Context context) {
        if (context == null) {
            return;
        }

        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new UnlockOrLockVideos();
        }
        IntentFilter flt = new IntentFilter();
        flt.addAction("com.brideno.core.UNLOCKVIDEOS");
        context.registerReceiver(notificationUnlockVideos, flt);
    }

    /**
     * Any exception from unregistering is swallowed, so detaching never crashes over the receiver.
     */
    private void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null) {
            try {
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Listens for the unlock action. Purchased-only tabs are refreshed through TabLayoutNavigator,
     * because onCreateView may have returned the placeholder view, which has no adapter to notify.
     * Other tabs just redraw their current items.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {
                if (getArguments() != null) {
                    String tabId = getTabId();
                    Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
                    if (tab == null) {
                        return;
                    }

                    if (tab.isOnlyDisplayPurchasedContent()) {
                        TabLayoutNavigator.refreshFragment(SubNavChildCollectionOrVideoFragment.this);
                    } else {
                        updateAdapter();
                    }
                }
            }
        }
    }

    /**
     * The adapter is null when the view was never set up, for example a missing tab or the
     * placeholder path, so the notify is skipped.
     */
    private void updateAdapter() {
        if (adapter != null) {
            adapter.notifyDataChangedWithoutCrashing();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
