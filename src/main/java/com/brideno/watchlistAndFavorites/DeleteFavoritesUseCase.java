/*
 * Sends one delete request that removes the item named by the string parameter from the user's
 * "favourites" list for this app and customer.
 */
package com.brideno.watchlistAndFavorites;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.BrowseBody;
import com.brideno.helper.WatchlistAndFavoriteHelper;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

public class DeleteFavoritesUseCase extends RetrofitRequestUseCase<Object, String> {

    public DeleteFavoritesUseCase(String params) {
        super(params);
    }

    @Override
    protected Call<Object> request(Callback<Object> callback) {
        // The false flag tells WatchlistAndFavoriteHelper.getBody how to build the body, and the
        // callback is not used here.
        BrowseBody body = WatchlistAndFavoriteHelper.getBody(getParams(), false);

        return getService().deleteFavoriteList(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), "favourites", body);
    }
}
