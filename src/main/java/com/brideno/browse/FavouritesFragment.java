/*
 * Favourites list. setupDataSource asks BrowseRepository for the favourites; it runs when videos
 * are loaded or when an action_favorites broadcast reaches the base receiver. A second receiver,
 * registered in onStart, does the same on the BROWSE_ACTION broadcast. Replies end in
 * setupSuccessApi, which orders collections first, then a divider row, then other items. Errors
 * end in setupFailApi, which shows the empty state. Requests are cancelled in onDestroyView, and
 * the second receiver is unregistered in onDestroy.
 */
package com.brideno.browse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.WatchlistAndFavoriteHelper;
import com.brideno.refactor.adapter.BaseDownloadedVideoAdapter;
import com.brideno.refactor.adapter.FavoritesAdapter;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import java.util.ArrayList;
import java.util.List;

/*
 * This class using to show favorites list
 * */

public class FavouritesFragment extends BaseDownloadsFragment {

    public static FavouritesFragment newInstance() {
        Bundle bundle = new Bundle();
        FavouritesFragment favouritesFragment = new FavouritesFragment();
        favouritesFragment.setArguments(bundle);
        return favouritesFragment;
    }

    @Override
    protected BaseDownloadedVideoAdapter getAdapter(LayoutInflater layoutInflater, Tab videoTab) {
        return new FavoritesAdapter(layoutInflater, videoTab, 3, getContext());
    }

    @Override
    protected void setupDataSource() {
        // super shows the spinner and hides the list before the request goes out.
        super.setupDataSource();
        // Repeats the base-class guard because the action_favorites broadcast calls this method
        // directly.
        if (LVATabUtilities.vidAppVideos != null && !LVATabUtilities.vidAppVideos.isEmpty()) {
            BrowseRepository.getInstance().getFavourites(new Response.Listener<FavouritesResponse>() {
                @Override
                public void onResponse(FavouritesResponse response) {
                    setupSuccessApi(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    setupFailApi();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // LocalBroadcastManager.getInstance returns one process-wide manager, so the fallback
        // context registers with the same manager.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(favoritesReceiver, new IntentFilter(BROWSE_ACTION));
        } else {
            LocalBroadcastManager.getInstance(LVATabUtilities.context).registerReceiver(favoritesReceiver, new IntentFilter(BROWSE_ACTION));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the favourites request through BrowseRepository once the views are destroyed,
        // since both reply handlers touch recyclerVideo.
        BrowseRepository.getInstance().cancelFavourites();
    }

    /**
     * reloads the favorites when a browse broadcast is received
     */
    private BroadcastReceiver favoritesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refetches directly rather than through setupDataSource, so no spinner is shown and
            // the vidAppVideos check is skipped.
            if (intent.getAction().equals(BROWSE_ACTION)) {
                BrowseRepository.getInstance().getFavourites(new Response.Listener<FavouritesResponse>() {
                    @Override
                    public void onResponse(FavouritesResponse response) {
                        setupSuccessApi(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setupFailApi();
                    }
                });
            }
        }
    };

    @Override
    protected String getTitleTextNoVideo() {
        return GetPropertiesApp.getFavoritesLabel();
    }

    @Override
    protected String getDescriptionNoVideo() {
        return LVATabUtilities.getLocalizedString(getString(R.string.add_video_to_favorites_by_tap_the_icon));
    }

    @Override
    protected int getDrawable() {
        // Picks the heart outline or the add-favourite drawable according to
        // ConditionUsingFeature.
        return ConditionUsingFeature.checkFavouritesIconIsHeart() ? R.drawable.ic_big_heart_favorites_outline : R.drawable.ic_big_add_favorite;
    }

    /**
     * Any request error is shown as the empty state, the same as an empty list; the isAdded and
     * view checks keep showNoVideo from running once the fragment is detached.
     */
    protected void setupFailApi() {
        recyclerVideo.setVisibility(View.GONE);
        hideProgressBar();
        if (isAdded() && getView() != null)
            showNoVideo(getView());
    }

    /**
     * Example: responses A (collection), B (video), C (getItem returns null) and D (collection)
     * give rows A, D, divider, B; C is dropped.
     */
    protected void setupSuccessApi(FavouritesResponse favoritesResponse) {
        List<TabItem> tabVideoList = new ArrayList<>();
        List<TabItem> collectionList = new ArrayList<>();
        List<TabItem> itemList = new ArrayList<>();
        for (BrowseResponse response : favoritesResponse.responses) {
            //           get corresponding video from response
            IItem item = WatchlistAndFavoriteHelper.getItem(response);
            if (item != null) {
                //           convert to tab item
                if (item.isCollection()) {
                    TabItem tabItem = new TabItem();
                    // Each real row is tagged BrowseTab with the item's id and type; the divider
                    // row carries only the tab id divider.
                    tabItem.setTabId("BrowseTab");
                    tabItem.setChildId(item.getItemId());
                    tabItem.setType(item.getType());
                    collectionList.add(tabItem);
                } else {
                    TabItem tabItem = new TabItem();
                    tabItem.setTabId("BrowseTab");
                    tabItem.setChildId(item.getItemId());
                    tabItem.setType(item.getType());
                    itemList.add(tabItem);
                }
            }
        }
        if (collectionList.size() > 0)
            tabVideoList.addAll(collectionList);
        // A divider is added only when both groups are non-empty, so a list of only videos or only
        // collections has none.
        if (collectionList.size() > 0 && itemList.size() > 0) {
            TabItem tabItem = new TabItem();
            tabItem.setTabId("divider");
            tabVideoList.add(tabItem);
        }
        if (itemList.size() > 0) {
            tabVideoList.addAll(itemList);
        }
        // A response in which getItem resolves nothing also lands here as empty and shows the
        // empty state.
        if (tabVideoList.size() > 0) {
            adapter.updateData(tabVideoList);
            recyclerVideo.setVisibility(View.VISIBLE);
        } else {
            recyclerVideo.setVisibility(View.GONE);
            if (isAdded() && getView() != null)
                showNoVideo(getView());
        }
        // The spinner is hidden last in both branches.
        hideProgressBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Falls back to LVATabUtilities.mainActivity when detached; it reaches the same singleton
        // manager.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(favoritesReceiver);
        } else {
            LocalBroadcastManager.getInstance(LVATabUtilities.mainActivity).unregisterReceiver(favoritesReceiver);
        }
    }

    @Override
    protected String getActionDownloadKey() {
        // The action the base class registers for; a broadcast with it reloads through
        // setupDataSource.
        return "action_favorites";
    }

    @Override
    protected int getLayout() {
        // Replaces the base fragment_downloads layout, so it must still hold the ids the base
        // classes look up.
        return R.layout.fragment_favourites;
    }
}
