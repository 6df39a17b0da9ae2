/*
 * Builds the call that loads the current customer's favourites, sending the stored access token
 * with the app id, external customer id and data source.
 */
package com.brideno.core.api.request;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.helper.SharedPreferences;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

public class GettingFavoriteRequest extends RetrofitRequestUseCase<FavouritesResponse, Void> {

    public GettingFavoriteRequest() {
        super(null);
    }


    @Override
    protected Call<FavouritesResponse> request(Callback<FavouritesResponse> callback) {
        String token = SharedPreferences.getAccessToken();
        String customUrl = LVATabUtilities.getAppProperty("CustomFavoritesURL");
        // A non-empty CustomFavoritesURL app property picks the overload that also takes that URL.
        // A null or empty value falls back to the overload without it.
        if (!TextUtils.isEmpty(customUrl)) {
            return getService().getFavorite(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), LVATabUtilities.getDataSource(),
                    customUrl, token);
        } else {
            return getService().getFavorite(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), LVATabUtilities.getDataSource(), token);
        }
    }

}
