/*
 * List-based browse screen. On view creation it registers a local broadcast receiver for the
 * action a subclass names, builds the subclass adapter with a fixed Downloads tab, and wires the
 * recycler view with a spinner, colours and dividers. Loading starts only if
 * LVATabUtilities.vidAppVideos holds data, and again each time the matching broadcast arrives.
 * Both paths go through setupDataSource, which subclasses extend to fetch items. When nothing is
 * left to show, showNoVideo hides the list and empties the adapter before drawing the empty-state
 * message.
 */
package com.brideno.browse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.BaseDownloadedVideoAdapter;
import com.rnfs.R;

import java.util.ArrayList;

/**
 * Base class for screens that show a list of items, such as downloads or favorites.
 */
//    extend from BaseBrowseFragment
// this class override showNoVideo(View) method to hide recycler view and setup UI for message
public abstract class BaseDownloadsFragment extends BaseBrowseFragment {
    protected RecyclerView recyclerVideo;
    protected BaseDownloadedVideoAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Created once and reused, so onDestroy unregisters the same instance that was registered.
     */
    private RefreshDownloadsTab refreshDownloadTab;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerRefreshDownloadsTab();
        setupRecyclerView(view);
    }

    private void setupRecyclerView(@NonNull View view) {
        // The inflater comes from the shared LVATabUtilities.context, not from the inflater passed
        // to onCreateView.
        LayoutInflater layoutInflater = (LayoutInflater) LVATabUtilities.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A tab built on each call, not taken from app data, describing a main tab named Downloads
        // with the small-thumbnail template; the adapter receives it.
        Tab videoTab = new Tab();
        videoTab.setName("Downloads");
        videoTab.setIsMainTab("1");
        videoTab.setTemplateName("Videos (Small Thumbnails)");
        adapter = getAdapter(layoutInflater, videoTab);
        recyclerVideo = view.findViewById(R.id.list_item);
        progressBar = view.findViewById(com.brideno.core.R.id.loading);
        // SRC_IN tints the spinner with the highlight colour while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(GetPropertiesApp.getHighlightHEX(), PorterDuff.Mode.SRC_IN);
        // The spinner starts visible even when the check below starts no load.
        progressBar.setVisibility(View.VISIBLE);
        recyclerVideo.setBackgroundColor(GetPropertiesApp.getLindSeparate());
        recyclerVideo.setLayoutManager(new LinearLayoutManager(LVATabUtilities.context));
        // The same dp spacing, converted to pixels, is used for all four sides.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                1);
        recyclerVideo.addItemDecoration(itemDecoration);
        recyclerVideo.setAdapter(adapter);
        // With no videos loaded no fetch starts here; a later broadcast can still trigger one.
        if (LVATabUtilities.vidAppVideos != null && !LVATabUtilities.vidAppVideos.isEmpty()) {
            setupDataSource();
        }
    }

    /**
     * Overrides must call this so the spinner shows and the list hides while data loads.
     */
    @CallSuper
    protected void setupDataSource() {
        showProgressBar();
    }

    protected abstract BaseDownloadedVideoAdapter getAdapter(LayoutInflater layoutInflater, Tab videoTab);

    @Override
    protected int getLayout() {
        return com.brideno.core.R.layout.fragment_downloads;
    }

    @Override
    protected int getDrawable() {
        return com.brideno.core.R.drawable.ic_big_add_download;
    }

    @Override
    protected String getTitleTextNoVideo() {
        return GetPropertiesApp.getDownloadsLabel();
    }

    @Override
    protected String getDescriptionNoVideo() {
        return LVATabUtilities.getLocalizedString(getString(com.brideno.core.R.string.add_video_to_download_by_tap_the_icon));
    }

    /**
     * The null checks cover calls made before setupRecyclerView has run; emptying the adapter
     * keeps old rows out if the list is shown again.
     */
    public void showNoVideo(View view) {
        if (recyclerVideo != null && adapter != null) {
            recyclerVideo.setVisibility(View.GONE);
            adapter.setDataSource(new ArrayList<>());

        }
        super.showNoVideo(view);
    }

    /**
     * Without an activity no receiver is registered, and the list will not refresh on broadcasts.
     */
    private void registerRefreshDownloadsTab() {
        if (refreshDownloadTab == null)
            refreshDownloadTab = new RefreshDownloadsTab();
        if (getActivity() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getActionDownloadKey());
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshDownloadTab, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering also goes through the activity and is skipped when detached.
        if (refreshDownloadTab != null && getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshDownloadTab);
    }

    protected abstract String getActionDownloadKey();

    /**
     * Inner class so it can reach this fragment's getActionDownloadKey and setupDataSource;
     * intents with a null action are ignored.
     */
    public class RefreshDownloadsTab extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null)
                return;
            if (intent.getAction().equals(getActionDownloadKey())) {
                setupDataSource();
            }
        }
    }

    /**
     * The list stays hidden after hideProgressBar; subclasses decide when to show it again.
     */
    protected void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerVideo.setVisibility(View.GONE);
    }

    protected void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }
}
