/*
 * Shows a tab's collection or video list and keeps it in step with a "today" refresh broadcast.
 * After the parent builds the view, it can replace the empty-list text with the tab's
 * "AutoCollectionNoItemsFoundMessage" property and fit that text around the app bar once layout is
 * known. A receiver is registered when the fragment attaches and removed when it detaches.
 * Receiving the refresh action calls refreshData, which reloads the adapter from the tab's item
 * list unless the first item is already a video from today.
 */
package com.brideno.refactor.todayTab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.video_tab.CollectionOrVideoTab;

import java.util.Calendar;
import java.util.List;

public class TodayCollectionOrVideoTab extends CollectionOrVideoTab {
    /**
     * Action string that RefreshBroadcast reacts to; it is the only action added to the filter in
     * registerUnlockOrLockVideos.
     */
    public final static String ACTION_TODAY_REFESH = "today_refresh";
    private RefreshBroadcast refreshBroadcast;

    /**
     * Puts the tab id in the arguments bundle under "tabId", which the framework keeps when it
     * re-creates the fragment.
     */
    public static TodayCollectionOrVideoTab newInstance(String tabId) {
        Bundle bundle = new Bundle();
        bundle.putString("tabId", tabId);
        TodayCollectionOrVideoTab fragment = new TodayCollectionOrVideoTab();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());

        // The message is changed only when the tab has properties and both views exist; otherwise
        // the parent's empty text stays.
        if (tab != null && tab.getProperties() != null && tx_no_video != null && appBarLayout != null) {
            final String autoCollectionNoItemsFound = (String) tab.getProperties().get("AutoCollectionNoItemsFoundMessage");
            if (!TextUtils.isEmpty(autoCollectionNoItemsFound)) {
                // The property holds line breaks as the two characters backslash and n, so a value
                // like "No videos\ntoday" becomes two lines.
                final String titleString = autoCollectionNoItemsFound.replace("\\n", "\n");
                tx_no_video.setText(titleString);

                // The app bar's height is not known before layout, so the margins are set on the
                // first global layout pass.
                appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        int margin = 40;
                        // setMargins takes pixels: 40 on each side, and a bottom margin equal to
                        // the measured app bar height.
                        lp.setMargins(margin, 0, margin, appBarLayout.getHeight());
                        tx_no_video.setLayoutParams(lp);
                        // We need to remove observer so lines are executed only once
                        appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called only from RefreshBroadcast. It returns early when the first adapter item's video was
     * uploaded on today's day of month. For example, if today is the 14th, an upload on the 14th
     * skips the reload and one on the 13th triggers it. Only the day of the month is compared, not
     * the month or year.
     */
    private void refreshData() {
        Tab vidTab = LVATabUtilities.vidAppTabs.get(getTabId());
        // Needs the tab, the adapter, at least one loaded video and the list view.
        if (vidTab != null && adapter != null && LVATabUtilities.vidAppVideos.size() > 0 && recyclerVideo != null) {
            if (adapter.getItemCount() > 0 && adapter.getItem(0) instanceof TabItem) {
                int day_month_current = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                TabItem tabItemFirst = (TabItem) adapter.getItem(0);
                String keyVideoFirst = tabItemFirst.getChildId();
                Video videoFirst = LVATabUtilities.vidAppVideos.get(keyVideoFirst);
                if (videoFirst != null) {
                    Calendar cal_src_date = videoFirst.getSourceDateUploaded();
                    // The list already starts with a video from today, nothing to refresh
                    if (cal_src_date != null && cal_src_date.get(Calendar.DAY_OF_MONTH) == day_month_current) {
                        return;
                    }
                }
            }
            List<TabItem> tabItems = vidTab.getItemList();
            // An empty or null item list clears the adapter's list in place and hides the list
            // view.
            if (tabItems != null && tabItems.size() > 0) {
                adapter.setDataSource(vidTab.getItemList());
                recyclerVideo.setVisibility(View.VISIBLE);
            } else {
                adapter.getDataSource().clear();
                recyclerVideo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every attach registers the receiver; onDetach removes it again.
        registerUnlockOrLockVideos(context);
    }

    @Override
    public void onDetach() {
        unregisterTodayRefresh();
        super.onDetach();
    }

    public void registerUnlockOrLockVideos(Context context) {
        if (refreshBroadcast == null) {
            refreshBroadcast = new RefreshBroadcast();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TodayCollectionOrVideoTab.ACTION_TODAY_REFESH);
        // Registers with the context passed to onAttach, which is the same context getContext()
        // returns when onDetach unregisters.
        context.registerReceiver(refreshBroadcast, intentFilter);
    }

    public void unregisterTodayRefresh() {
        // Any exception from unregistering, such as for a receiver that was never registered, is
        // caught and ignored.
        if (refreshBroadcast != null && getContext() != null) {
            try {
                getContext().unregisterReceiver(refreshBroadcast);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inner class, so each receiver keeps a reference to its fragment and calls refreshData on it.
     */
    class RefreshBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(ACTION_TODAY_REFESH)) {
                refreshData();
            }
        }
    }
}
