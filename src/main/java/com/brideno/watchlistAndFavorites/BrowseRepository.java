package com.brideno.watchlistAndFavorites;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.BrowseBody;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.core.api.request.GettingFavoriteRequest;
import com.brideno.core.api.request.PuttingFavoriteRequest;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.WatchlistAndFavoriteHelper;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Network access to the customer's favourites and watchlist, for the current item.
 */
public class BrowseRepository {

    protected static final String TAG = "BrowseRepository";
    private static final String FAVOURITES = "favourites";
    private static final String WATCHLIST = "watchlist";

    private static BrowseRepository instance;

    private Context context;
    private IItem item;
    private GettingFavoriteRequest gettingFavoriteRequest;
    private RetrofitRequestUseCase<WatchlistResponse, Void> gettingWatchListRequest;

    protected BrowseRepository(IItem item) {
        this.item = item;
    }

    public static BrowseRepository getInstance() {
        if (instance == null) {
            instance = new CacheBrowseRepository(null);
            instance.setupContext(LVATabUtilities.context);
        }
        return instance;
    }

    public static BrowseRepository getInstance(IItem item) {
        BrowseRepository repository = getInstance();
        repository.setItem(item);
        return repository;
    }

    public void setupContext(Context context) {
        this.context = context;
    }

    public void setItem(IItem item) {
        this.item = item;
    }

    /**
     * @return the name of the list the item is put in
     */
    public String putFavourites(IItem item, Response.Listener<FavouritesResponse> success, Response.ErrorListener errorListener) {
        new PuttingFavoriteRequest(WatchlistAndFavoriteHelper.getBody(item.getItemId(), false))
                .execute(toCallback(success, errorListener));
        return FAVOURITES;
    }

    /**
     * @return the name of the list the item is put in
     */
    public String putWatchList(IItem item, Response.Listener<WatchlistResponse> success, Response.ErrorListener errorListener) {
        new RetrofitRequestUseCase<WatchlistResponse, BrowseBody>(WatchlistAndFavoriteHelper.getBody(item.getItemId(), true)) {
            @Override
            protected Call<WatchlistResponse> request(Callback<WatchlistResponse> callback) {
                return getService().putWatchList(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), getParams());
            }
        }.execute(toCallback(success, errorListener));
        return WATCHLIST;
    }

    public boolean deleteFavourites(Callback callback) {
        new DeleteFavoritesUseCase(item.getItemId()).execute(callback);
        return true;
    }

    public boolean deleteWatchList(Callback callback) {
        new DeleteWatchlistUseCase(item.getItemId()).execute(callback);
        return true;
    }

    public void getFavourites(Response.Listener<FavouritesResponse> success, Response.ErrorListener errorListener) {
        if (gettingFavoriteRequest == null) {
            gettingFavoriteRequest = new GettingFavoriteRequest();
        }
        gettingFavoriteRequest.execute(toCallback(success, errorListener));
    }

    public void getWatchList(Response.Listener<WatchlistResponse> success, Response.ErrorListener errorListener) {
        if (gettingWatchListRequest == null) {
            gettingWatchListRequest = new RetrofitRequestUseCase<WatchlistResponse, Void>(null) {
                @Override
                protected Call<WatchlistResponse> request(Callback<WatchlistResponse> callback) {
                    return getService().getWatchList(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(),
                            LVATabUtilities.getDataSource(), SharedPreferences.getAccessToken());
                }
            };
        }
        gettingWatchListRequest.execute(toCallback(success, errorListener));
    }

    public void cancelFavourites() {
        if (gettingFavoriteRequest != null) {
            gettingFavoriteRequest.cancel();
        }
    }

    public void cancelGetWatchList() {
        if (gettingWatchListRequest != null) {
            gettingWatchListRequest.cancel();
        }
    }

    // Hands a Retrofit result to Volley-style listeners; a cancelled call reports nothing, as in Volley.
    private static <T> Callback<T> toCallback(final Response.Listener<T> success, final Response.ErrorListener errorListener) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                if (response.isSuccessful() && response.body() != null) {
                    success.onResponse(response.body());
                } else {
                    errorListener.onErrorResponse(new VolleyError("the API fails with code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (!call.isCanceled()) {
                    errorListener.onErrorResponse(new VolleyError(t));
                }
            }
        };
    }
}
