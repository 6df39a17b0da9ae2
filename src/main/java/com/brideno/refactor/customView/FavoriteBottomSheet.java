/*
 * Action sheet that adds an item to or removes it from the watchlist, and removes it from
 * favourites. updateWatchlistText asks the server for the watchlist and sets isWatchList when the
 * item is on it. clickWatchlist then removes the item when the flag is set and adds it otherwise.
 * After each successful call, refreshDataWatchlistAndFavourite reloads both lists. When a call
 * fails, nothing happens.
 */
package com.brideno.refactor.customView;

import com.android.volley.VolleyError;
import com.brideno.core.R;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

public class FavoriteBottomSheet extends BaseActionMoreBottomSheet {
    
    
    /**
     * Stays false until the watchlist response contains this item. A click before that response
     * arrives therefore takes the add path.
     */
    private boolean isWatchList = false;
    
    @Override
    protected void clickWatchlist() {
        if (isWatchList) {
            // Removing goes through a Retrofit callback on a repository built for this item, while
            // adding below uses Volley listeners on the shared instance.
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
        }else{
            BrowseRepository.getInstance().putWatchList(getItem(), new com.android.volley.Response.Listener<WatchlistResponse>() {
                @Override
                public void onResponse(WatchlistResponse response) {
                    refreshDataWatchlistAndFavourite();
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                
                }
            });
        }
    }
    
    @Override
    protected void clickFavourite() {
        // Always removes and never adds, which matches updateFavouriteText always showing the
        // remove label.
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
    }
    
    @Override
    protected void updateWatchlistText() {
        // Shows the add label first and switches to remove only if a match is found. Nothing in
        // the loop sets the flag back to false.
        updateTextAddToWatchlist();
        BrowseRepository.getInstance().getWatchList(new com.android.volley.Response.Listener<WatchlistResponse>() {
            @Override
            public void onResponse(WatchlistResponse response) {
                // The response can arrive after the sheet has been detached. Updating its views
                // then would touch a fragment that is no longer shown.
                if (!isAdded()){
                    return;
                }
                for (BrowseResponse item : response.responses) {
                    // When a video is set, only the video is compared and the tab is ignored.
                    if (video != null) {
                        if (video.isCheck(item)) {
                            updateTextRemoveFromWatchList();
                            isWatchList = true;
                        }
                    } else if (FavoriteBottomSheet.this.tab != null) {
                        if (FavoriteBottomSheet.this.tab.isCheck(item)) {
                            updateTextRemoveFromWatchList();
                            isWatchList = true;
                        }
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            
            }
        });
    }
    
    @Override
    protected void updateFavouriteText() {
        updateTextRemoveFromFavorite();
    }
    
    @Override
    protected int getLayout() {
        return R.layout.fragment_bottom_sheet_dialog;
    }
    
}
