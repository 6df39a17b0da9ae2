/*
 * Keeps the watchlist and favourites toggle buttons of a video detail screen in step with the
 * server, for one shared handler. getInstance binds the current item and button views to the
 * single instance, points the repository at that item, and then fetches both lists to set the
 * initial checked state. Click listeners change the button state first and then call the
 * repository, undoing the change if the request fails. After a successful change they send a local
 * "watchlist" broadcast. The two boolean flags always record the state last drawn by the check and
 * uncheck methods.
 */
package com.brideno.watchlistAndFavorites;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;

public class WatchlistAndFavoritesHandler {
    /**
     * Created lazily by getInstance and reused by every later call, so all detail screens share
     * one set of fields and one repository.
     */
    private static WatchlistAndFavoritesHandler instance;
    private BrowseRepository repository;
    /**
     * The button views are held weakly so this static instance does not keep a closed screen's
     * views alive; get() can therefore return null once a view is collected.
     */
    private WeakReference<ViewGroup> favoritesButton;
    private WeakReference<ViewGroup> watchListButton;
    private IItem item;

    /**
     * Set only by checkWatchList and uncheckWatchList. The click listener reads it to choose
     * between deleting and adding.
     */
    private boolean isAddedWatchList;
    private boolean isAddedFavorites;

    private WatchlistAndFavoritesHandler() {

    }

    /**
     * Applies the feature switches to the buttons and rebinds the instance only when at least one
     * button is still visible. The same instance is returned whether or not it was rebound.
     */
    public static WatchlistAndFavoritesHandler getInstance(IItem item, ViewGroup watchlist, ViewGroup favouriteBtn) {
        if (instance == null) {
            instance = new WatchlistAndFavoritesHandler();
        }
        // These calls only ever hide a button, never show it again. A button already GONE in the
        // layout therefore stays GONE here.
        if (!ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen())
            favouriteBtn.setVisibility(View.GONE);
        if (!ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen())
            watchlist.setVisibility(View.GONE);
        // With both buttons hidden nothing is rebound, so the instance keeps the item, views and
        // listeners from the previous call.
        if (watchlist.getVisibility() != View.GONE || favouriteBtn.getVisibility() != View.GONE) {
            // The order matters. The click listeners and fetch callbacks read the item field, and
            // setFavoritesButton ends with uncheckFavorite, which needs favoritesButton set.
            // setupButton needs the repository that setupBrowseRepository prepares.
            instance.item = item;
            instance.setFavoritesButton(favouriteBtn);
            instance.setWatchListButton(watchlist);
            instance.setupBrowseRepository(item);
            instance.setupButton();
        }
        return instance;
    }

    /**
     * The repository is built once from the first item seen. setItem then points it at the current
     * item on every call, so later requests use the new item.
     */
    private void setupBrowseRepository(IItem item) {
        if (repository == null) {
            repository = BrowseRepository.getInstance(item);
        }
        repository.setItem(item);
    }

    /**
     * Starts two independent requests, one for favourites and one for the watchlist. Each callback
     * marks its button checked or unchecked. Until they answer, the favourites button shows the
     * unchecked state set by setFavoritesButton.
     */
    private void setupButton() {
        repository.getFavourites(new Response.Listener<FavouritesResponse>() {
            @Override
            public void onResponse(FavouritesResponse response) {
                int videoID;
                // A non-numeric id, such as "abc", makes parseInt throw; videoID then falls back
                // to 0 and only the string id comparisons can match. For "1234", videoID becomes
                // 1234 and is compared with both numeric ids.
                try {
                    videoID = Integer.parseInt(item.getItemId());
                } catch (Exception e) {
                    videoID = 0;
                    e.printStackTrace();
                }
                // An entry counts as this item if any one of four keys matches: the numeric id
                // against videoId or sourceVideoId, the item id against itemId, or the source id
                // against sourceItemId.
                for (BrowseResponse browseResponse : response.responses) {
                    if (videoID == browseResponse.videoId
                            || videoID == browseResponse.sourceVideoId
                            || item.getItemId().equals(browseResponse.itemId)
                            || item.getSourceId().equals(browseResponse.sourceItemId)) {
                        // The first matching entry decides the state and ends the scan.
                        checkFavorite();
                        Log.e("Handler", "onResponse: " + response);
                        return;
                    }
                }
                // Reached when the list is empty or no entry matched.
                uncheckFavorite();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Handler", "onErrorResponse: " + error);
                // A failed fetch is shown as not a favourite, so the next click tries to add it.
                uncheckFavorite();
            }
        });

        // Uses the same four matching keys as the favourites check, only compared in a different
        // order.
        repository.getWatchList(new Response.Listener<WatchlistResponse>() {
            @Override
            public void onResponse(WatchlistResponse response) {
                int videoID;
                try {
                    videoID = Integer.parseInt(item.getItemId());
                } catch (Exception e) {
                    videoID = 0;
                    e.printStackTrace();
                }
                for (BrowseResponse browseResponse : response.responses) {
                    if (videoID == browseResponse.videoId
                            || item.getItemId().equals(browseResponse.itemId)
                            || item.getSourceId().equals(browseResponse.sourceItemId)
                            || videoID == browseResponse.sourceVideoId) {
                        checkWatchList();
                        Log.e("Handler", "onResponse: " + response);
                        return;
                    }
                }
                uncheckWatchList();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Handler", "onErrorResponse: " + error);
                uncheckWatchList();
            }
        });
    }

    /**
     * Attaches the watchlist click behaviour. get() is called right after wrapping the strong
     * argument, so it cannot be null here.
     */
    private void setWatchListButton(ViewGroup watchList) {
        this.watchListButton = new WeakReference<>(watchList);
        this.watchListButton.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get the purchase option for this item's entry in vidAppVideos,
                // and the stored state does not change.
                if (!CheckoutApp.loggedIn()) {
                    LVATabUtilities.showPurchaseOption(LVATabUtilities.vidAppVideos.get(item.getItemId()));
                    return;
                }
                // The button is updated before the request goes out. The request callback restores
                // the previous state if it fails.
                if (isAddedWatchList) {
                    uncheckWatchList();
                    // Removal uses a Retrofit callback, while addition uses Volley listeners.
                    // onResponse runs for any HTTP reply, including error status codes, and only a
                    // transport failure reaches onFailure.
                    repository.deleteWatchList(new Callback() {
                        @Override
                        public void onResponse(Call call, retrofit2.Response response) {
                            Log.e("Handler", "onResponse: " + response);

                            // Other screens listening for the "watchlist" action through
                            // LVATabUtilities.context are told the list changed.
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(LVATabUtilities.context);
                            Intent intent = new Intent("watchlist");
                            localBroadcastManager.sendBroadcast(intent);
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            // Removal failed, so the checked state is drawn again.
                            checkWatchList();
                            Log.e("Handler", "onErrorResponse: " + t);
                        }
                    });
                } else {
                    checkWatchList();
                    repository.putWatchList(item, new Response.Listener<WatchlistResponse>() {
                        @Override
                        public void onResponse(WatchlistResponse response) {
                            Log.e("Handler", "onResponse: " + response);

                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(LVATabUtilities.context);
                            Intent intent = new Intent("watchlist");
                            localBroadcastManager.sendBroadcast(intent);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Adding failed, so the button goes back to unchecked.
                            uncheckWatchList();
                            Log.e("Handler", "onErrorResponse: " + error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Mirrors setWatchListButton for favourites, with the same login gate, early state change and
     * rollback on failure.
     */
    private void setFavoritesButton(ViewGroup favourites) {
        this.favoritesButton = new WeakReference<>(favourites);
        this.favoritesButton.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckoutApp.loggedIn()) {
                    LVATabUtilities.showPurchaseOption(LVATabUtilities.vidAppVideos.get(item.getItemId()));
                    return;
                }
                if (isAddedFavorites) {
                    uncheckFavorite();
                    repository.deleteFavourites(new Callback() {
                        @Override
                        public void onResponse(Call call, retrofit2.Response response) {
                            Log.e("Handler", "onResponse: " + response);

                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(LVATabUtilities.context);
                            // Favourite changes send the same "watchlist" action as watchlist
                            // changes, so one receiver hears about both.
                            Intent intent = new Intent("watchlist");
                            localBroadcastManager.sendBroadcast(intent);
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            checkFavorite();
                            Log.e("Handler", "onErrorResponse: " + t);
                        }
                    });
                } else {
                    checkFavorite();
                    repository.putFavourites(item, new Response.Listener<FavouritesResponse>() {
                        @Override
                        public void onResponse(FavouritesResponse response) {
                            Log.e("Handler", "onResponse: " + response);

                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(LVATabUtilities.context);
                            Intent intent = new Intent("watchlist");
                            localBroadcastManager.sendBroadcast(intent);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            uncheckFavorite();
                            Log.e("Handler", "onErrorResponse: " + error);
                        }
                    });
                }
            }
        });
        // Draws the unchecked state straight away and sets isAddedFavorites to false before
        // setupButton's fetch answers.
        uncheckFavorite();
    }

    /**
     * Marks the item as on the watchlist and switches the icon and label to their remove style.
     * Each child view is changed only if the layout contains it.
     */
    private void checkWatchList() {
        isAddedWatchList = true;
        if (watchListButton.get() != null) {
            ImageView iconWatchlist = ((ImageView) watchListButton.get().findViewById(R.id.ivWatchList));
            if (iconWatchlist != null) {
                CustomizedAppProperty.setIconRemoveWatchlist(iconWatchlist);
            }
            TextView txWatchlist = ((TextView) watchListButton.get().findViewById(R.id.tx_watchlist));
            if (txWatchlist != null) {
                CustomizedAppProperty.setLabelRemoveWatchlist(txWatchlist);
            }
        }
    }

    /**
     * Sets the flag to false and draws the add style. If the view has been collected, only the
     * flag changes.
     */
    private void uncheckWatchList() {
        isAddedWatchList = false;
        if (watchListButton.get() != null) {
            ImageView iconWatchlist = ((ImageView) watchListButton.get().findViewById(R.id.ivWatchList));
            if (iconWatchlist != null) {
                CustomizedAppProperty.setIconAddWatchlist(iconWatchlist);
            }
            TextView txWatchlist = ((TextView) watchListButton.get().findViewById(R.id.tx_watchlist));
            if (txWatchlist != null) {
                CustomizedAppProperty.setLabelAddWatchlist(txWatchlist);
            }
        }
    }

    /**
     * Sets the flag to true even when the button reference or its view is missing, so the next
     * click still sees the item as a favourite.
     */
    private void checkFavorite() {
        isAddedFavorites = true;
        if (favoritesButton != null && favoritesButton.get() != null) {
            ImageView iconFavourite = ((ImageView) favoritesButton.get().findViewById(R.id.ivFavourites));
            if (iconFavourite != null) {
                // In heart style the filled drawable is loaded with Glide and tinted with the app
                // highlight colour. Otherwise CustomizedAppProperty draws the remove icon.
                if (ConditionUsingFeature.checkFavouritesIconIsHeart()) {
                    Glide.with(LVATabUtilities.context).
                            load(R.drawable.ic_new_heart_favorites_filled)
                            .into(iconFavourite);
                    iconFavourite.setColorFilter(GetPropertiesApp.getHighlightHEX());
                } else {
                    CustomizedAppProperty.setIconRemoveFavourite(iconFavourite);
                }
            }
            TextView txFavourite = ((TextView) favoritesButton.get().findViewById(R.id.tx_favourite));
            if (txFavourite != null) {
                CustomizedAppProperty.setLabelRemoveFavorite(txFavourite);
            }
        }
    }

    /**
     * Draws the add-favourite state: an outline heart or the configured add icon, plus the add
     * label.
     */
    private void uncheckFavorite() {
        isAddedFavorites = false;
        if (favoritesButton.get() != null) {
            ImageView iconFavourite = ((ImageView) favoritesButton.get().findViewById(R.id.ivFavourites));
            if (iconFavourite != null) {
                if (ConditionUsingFeature.checkFavouritesIconIsHeart()) {
                    Glide.with(LVATabUtilities.context).
                            load(R.drawable.ic_new_heart_favorites_outline)
                            .into(iconFavourite);
                    // The outline heart takes the default colour filter that CustomizedAppProperty
                    // computes for this view, replacing the highlight tint set by checkFavorite.
                    iconFavourite.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(iconFavourite));
                } else {
                    CustomizedAppProperty.setIconAddFavourite(iconFavourite);
                }
            }
            TextView txFavourite = ((TextView) favoritesButton.get().findViewById(R.id.tx_favourite));
            if (txFavourite != null) {
                CustomizedAppProperty.setLabelAddFavorite(txFavourite);
            }
        }
    }

    protected boolean isWatchListShowing() {
        return favoritesButton.get() != null && favoritesButton.get().getVisibility() == View.VISIBLE;
    }

    protected boolean isFavouriteShowing() {
        return watchListButton.get() != null && watchListButton.get().getVisibility() == View.VISIBLE;
    }
}
