/*
 * Shows the user's watchlist fetched from BrowseRepository. setupDataSource starts the request
 * only when LVATabUtilities.vidAppVideos has entries. A response goes to setupSuccessApi, which
 * sorts the entries into collections and single items for the WatchListAdapter, and an error goes
 * to setupFailApi, which shows the empty state. A local broadcast receiver, registered in onStart
 * and unregistered in onDestroy, repeats the same request whenever a "watchlist" action is sent,
 * and onDestroyView asks the repository to cancel the pending request.
 */
package com.brideno.browse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.WatchlistAndFavoriteHelper;
import com.brideno.refactor.adapter.BaseDownloadedVideoAdapter;
import com.brideno.refactor.adapter.WatchListAdapter;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import java.util.ArrayList;
import java.util.List;

public class WatchlistFragment extends BaseDownloadsFragment {

  public static WatchlistFragment newInstance() {

    Bundle bundle = new Bundle();
    WatchlistFragment fragment = new WatchlistFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override protected int getDrawable() {
    return R.drawable.ic_big_add_watchlist;
  }

  @Override protected String getDescriptionNoVideo() {
    return LVATabUtilities.getLocalizedString(
        getString(R.string.add_video_to_watchlist_by_tap_the_icon));
  }

  @Override protected BaseDownloadedVideoAdapter getAdapter(LayoutInflater layoutInflater, Tab tab) {
    return new WatchListAdapter(layoutInflater, tab, 3, getContext());
  }

  @Override protected void setupDataSource() {
    super.setupDataSource();
    // With null or empty vidAppVideos the method stops after the base setup and no watchlist
    // request is sent.
    if (LVATabUtilities.vidAppVideos == null || LVATabUtilities.vidAppVideos.isEmpty()) {
      return;
    }
    BrowseRepository repository = BrowseRepository.getInstance();
    final Response.Listener<WatchlistResponse> runnSuccess = new Response.Listener<WatchlistResponse>() {
      @Override public void onResponse(WatchlistResponse response) {
        setupSuccessApi(response);
      }
    };

    final Response.ErrorListener runFail = new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        setupFailApi();
      }
    };

    // Completion is asynchronous: one of the two listeners runs later with the result.
    repository.getWatchList(runnSuccess, runFail);
  }

  // Reloads the watchlist whenever a "watchlist" broadcast is sent
  private BroadcastReceiver watchlistReceiver = new BroadcastReceiver() {
    // The intent filter already limits delivery to "watchlist", so the action check passes for
    // each broadcast this receiver gets; a reload replaces the adapter data through
    // setupSuccessApi.
    @Override public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("watchlist")) {
        BrowseRepository.getInstance().getWatchList(new Response.Listener<WatchlistResponse>() {
          @Override public void onResponse(WatchlistResponse response) {
            setupSuccessApi(response);
          }
        }, new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            setupFailApi();
          }
        });
      }
    }
  };

  @Override public void onStart() {
    super.onStart();
    // When the fragment has no context, LVATabUtilities.context is used so the receiver is still
    // registered; onDestroy applies the same fallback when unregistering.
    if (getContext() != null) {
      LocalBroadcastManager.getInstance(getContext())
          .registerReceiver(watchlistReceiver, new IntentFilter("watchlist"));
    } else {
      LocalBroadcastManager.getInstance(LVATabUtilities.context)
          .registerReceiver(watchlistReceiver, new IntentFilter("watchlist"));
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // The pending watchlist request is cancelled once the view is torn down, because its callbacks
    // touch recyclerVideo and getView().
    BrowseRepository.getInstance().cancelGetWatchList();
  }

  @Override protected String getTitleTextNoVideo() {
    return GetPropertiesApp.getWatchlistLabel();
  }

  /**
   * Error path: hides the progress bar and the list, then shows the empty state only if the
   * fragment is attached and its view exists.
   */
  protected void setupFailApi() {
    hideProgressBar();
    recyclerVideo.setVisibility(View.GONE);
    if (isAdded())
      if (getView() != null) showNoVideo(getView());
  }

  /**
   * Entries for which WatchlistAndFavoriteHelper.getItem returns null are dropped. Example: two
   * collections and three items give six rows, C, C, divider, I, I, I; with only items, or only
   * collections, no divider is added.
   */
  protected void setupSuccessApi(WatchlistResponse watchlistResponse) {
    List<TabItem> allItems = new ArrayList<>();
    List<TabItem> collections = new ArrayList<>();
    List<TabItem> items = new ArrayList<>();
    for (BrowseResponse response : watchlistResponse.responses) {
      IItem content = WatchlistAndFavoriteHelper.getItem(response);
      if (content != null) {
        if (content.isCollection()) {
          TabItem collection = new TabItem();
          collection.setTabId("BrowseTab");
          collection.setChildId(content.getItemId());
          collection.setType(content.getType());
          collections.add(collection);
        } else {
          TabItem item = new TabItem();
          item.setTabId("BrowseTab");
          item.setChildId(content.getItemId());
          item.setType(content.getType());
          items.add(item);
        }
      }
    }
    // Collections first, then a divider, then single items
    if (collections.size() > 0) allItems.addAll(collections);
    if (collections.size() > 0 && items.size() > 0) {
      TabItem divider = new TabItem();
      // The divider row carries only the tab id "divider", with no child id or type.
      divider.setTabId("divider");
      allItems.add(divider);
    }
    if (items.size() > 0) allItems.addAll(items);
    // An empty result, including one where every entry was dropped, hides the list and shows the
    // empty state.
    if (allItems.size() > 0) {
      adapter.updateData(allItems);
      recyclerVideo.setVisibility(View.VISIBLE);
    } else {
      recyclerVideo.setVisibility(View.GONE);
      if (isAdded())
        if (getView() != null) showNoVideo(getView());
    }

    hideProgressBar();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (getContext() != null) {
      LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(watchlistReceiver);
    } else {
      LocalBroadcastManager.getInstance(LVATabUtilities.context)
          .unregisterReceiver(watchlistReceiver);
    }
  }

  @Override protected int getLayout() {
    return R.layout.fragment_watchlist;
  }

  @Override protected String getActionDownloadKey() {
    return "action_watchlist";
  }
}
