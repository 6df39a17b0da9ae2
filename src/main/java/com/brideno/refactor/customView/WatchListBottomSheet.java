/*
 * Bottom sheet actions for an item already in the watch list: the watchlist action always removes
 * it, while the favourite action removes or adds depending on isFavorite. That flag is set only by
 * the asynchronous favourites lookup in updateFavouriteText, so the favourite action uses whatever
 * the lookup has found when it is tapped.
 */
package com.brideno.refactor.customView;

import com.brideno.core.R;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

public class WatchListBottomSheet extends BaseActionMoreBottomSheet {
    /**
     * Starts false and is only ever set to true, by a match in the favourites lookup.
     */
    private boolean isFavorite;

    @Override
    protected void clickWatchlist() {
        // delete item from watch list and refresh data
        BrowseRepository.getInstance(getItem()).deleteWatchList(new Callback() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call call, Response response) {
                refreshDataWatchlistAndFavourite();
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call call, Throwable t) {

            }
        });
    }

    @Override
    protected void clickFavourite() {
        if (isFavorite) {
            // delete item from favorite list and refresh data
            BrowseRepository.getInstance(getItem()).deleteFavourites(new Callback() {
                @Override
                @EverythingIsNonNull
                public void onResponse(Call call, Response response) {
                    refreshDataWatchlistAndFavourite();
                }

                @Override
                @EverythingIsNonNull
                public void onFailure(Call call, Throwable t) {

                }
            });
        } else {
            // add item to favorite list and refresh data
            BrowseRepository.getInstance(getItem()).putFavourites(getItem(),
                    response -> refreshDataWatchlistAndFavourite(), error -> {
                    });
        }
    }

    @Override
    protected void updateWatchlistText() {
        updateTextRemoveFromWatchList();
    }

    @Override
    protected void updateFavouriteText() {
        updateTextAddToFavorite();

        // The add text is shown first and replaced only when the fetched favourites contain this
        // item.
        BrowseRepository.getInstance().getFavourites(response -> {
            // The reply can arrive after the sheet is detached, and this check skips updating a
            // sheet that is no longer shown.
            if (!isAdded()) {
                return;
            }
            for (BrowseResponse item : response.responses) {
                // When video is set, it alone decides the match and tab is ignored; the loop does
                // not stop at a match.
                if (video != null) {
                    if (video.isCheck(item)) {
                        updateTextRemoveFromFavorite();
                        isFavorite = true;
                    }
                } else {
                    if (tab != null && tab.isCheck(item)) {
                        updateTextRemoveFromFavorite();
                        isFavorite = true;
                    }
                }
            }

        }, error -> {
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_bottom_sheet_dialog;
    }
}
