/*
 * Shows a tab's "today" collection. It reuses the parent's list setup and adds a custom
 * empty-state message from the tab's properties. A second receiver listens for "today_refresh" and
 * reloads the items when the list is empty or when the first item's video was uploaded on a
 * different day of the month than today. Both this receiver and the parent's unlock receiver are
 * registered while attached, because onAttach and onDetach call through to super.
 */
package com.brideno.refactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.util.Calendar;
import java.util.List;

public class ToDaySubNavFragment extends SubNavChildCollectionOrVideoFragment {
    private static final String ACTION_TODAY_REFRESH = "today_refresh";
    private RefreshBroadcast refreshBroadcast;

    public static ToDaySubNavFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        ToDaySubNavFragment fragment =
                new ToDaySubNavFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null){
            return;
        }
        // The message is read from the tab's properties; a literal backslash-n sequence becomes a
        // real line break before it is shown.
        String noItemMessage = (String) tab.getProperties().get("AutoCollectionNoItemsFoundMessage");
        if (noItemMessage != null && !noItemMessage.isEmpty()){
            noItemMessage = noItemMessage.replace("\\n","\n");
            txNoVideo.setText(noItemMessage);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerTodayTabRefresh(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterTodayTabRefresh();
    }

    /**
     * Returns early without a tab, without an adapter, or while the global video map is empty.
     * That leaves the shown list unchanged until data has loaded.
     */
    private void refreshData() {
        final Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null)
            return;
        if (adapter == null || LVATabUtilities.vidAppVideos.size() <= 0)
            return;
        // An empty adapter is filled from the tab's raw item list, which unlike onCreateView is
        // not passed through Helper.removeInValidTab. The list is then shown, or the empty text if
        // there is still nothing.
        if (adapter.getItemCount() == 0) {
            List<TabItem> tabItems = tab.getItemList();
            if (tabItems != null && tabItems.size() > 0) {
                adapter.setDataSource(tab.getItemList());
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    txNoVideo.setVisibility(View.GONE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                txNoVideo.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (!(adapter.getItem(0) instanceof TabItem))
            return;
        // The first item's child id is used as a key into the video map, and that video's upload
        // date marks which day the list belongs to.
        String dateTemp = ((TabItem) adapter.getItem(0)).getChildId();
        if (TextUtils.isEmpty(dateTemp))
            return;
        Video video = LVATabUtilities.vidAppVideos.get(dateTemp);
        if (video == null || video.getSourceDateUploaded() == null) {
            return;
        }
        //refresh data if a day passes by
        Calendar yesterdayCalendar = Calendar.getInstance();
        Calendar dateUpLoad = video.getSourceDateUploaded();
        // Only the day of the month is compared. Uploaded on the 14th and viewed on the 15th
        // triggers a reload, but uploaded on the 15th of last month and viewed on the 15th does
        // not.
        if (dateUpLoad != null
                && dateUpLoad.get(Calendar.DAY_OF_MONTH) != yesterdayCalendar.get(Calendar.DAY_OF_MONTH)) {
            List<TabItem> tabItems = tab.getItemList();
            if (tabItems != null && tabItems.size() > 0) {
                adapter.setDataSource(tab.getItemList());
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    txNoVideo.setVisibility(View.GONE);
                }
            } else {
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                    txNoVideo.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The receiver is created once and registered with each new context on attach.
     */
    private void registerTodayTabRefresh(Context context) {
        if (refreshBroadcast == null) {
            refreshBroadcast = new RefreshBroadcast();
        }
        IntentFilter flt = new IntentFilter();
        flt.addAction(ACTION_TODAY_REFRESH);
        context.registerReceiver(refreshBroadcast, flt);
    }

    /**
     * Skips unregistering without a context; any failure while unregistering is ignored.
     */
    private void unregisterTodayTabRefresh() {
        if (refreshBroadcast != null && getContext() != null) {
            try {
                getContext().unregisterReceiver(refreshBroadcast);
            } catch (Exception e) {
            }
        }
    }

    class RefreshBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(ACTION_TODAY_REFRESH)) {
                refreshData();
            }

        }
    }
}
