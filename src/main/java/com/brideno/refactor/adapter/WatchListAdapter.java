/*
 * Adapter for watchlist rows, built on the downloaded-video adapter with its trash icon hidden. A
 * delete asks BrowseRepository to remove the item through a Retrofit callback, and on a reply it
 * drops the row, refreshes the list and reloads the watchlist screen. The "more" action opens a
 * watchlist bottom sheet, hosted by the activity given at construction.
 */
package com.brideno.refactor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WatchListAdapter extends BaseDownloadedVideoAdapter {
    private Context mContext;
    private int positionItems;

    public WatchListAdapter(LayoutInflater inflater, Tab tab, int column, Context mContext) {
        super(inflater, tab, column, true);
        this.mContext = mContext;
    }

    @Override
    protected void detectResource(final TabItem tabItem, final int position) {
        BrowseRepository browseRepository = BrowseRepository.getInstance(tabItem.getItem());
        // Retrofit calls onResponse for any HTTP reply, including error statuses, so the row is
        // removed whenever the server answers. Only transport failures reach onFailure, which logs
        // and leaves the list as it is.
        browseRepository.deleteWatchList(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Uses the position captured when the delete was requested, not the one current
                // when the reply arrives.
                updateAdapter(position);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.e("Watchlist-delete", "onFailure: " + t);
            }
        });
    }

    @Override
    protected void moreResource(TabItem tabItem, int position) {
        // With no context the tap does nothing.
        if (mContext != null) {
            // Records which row opened the sheet.
            this.positionItems = position;
            BaseActionMoreBottomSheet baseActionMoreBottomSheet = BaseActionMoreBottomSheet.instanceWatchlistSheet(tabItem.getChildId());
            // The cast needs mContext to be a MainActivity; any other Context throws
            // ClassCastException.
            baseActionMoreBottomSheet.show(((MainActivity) mContext).getSupportFragmentManager(), baseActionMoreBottomSheet.getTag());
        }
    }

    private void updateAdapter(int position) {
        // Removes from the backing list first, so the full refresh redraws without that row.
        dataSource.remove(position);
        notifyDataSetChanged();
        Utilities.reloadWatchListFragment();
    }

    @Override
    protected boolean isHideTrashIcon() {
        return true;
    }
}
