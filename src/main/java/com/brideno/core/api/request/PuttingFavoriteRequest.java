/*
 * Builds the favourite-saving call, sending the BrowseBody from getParams() with the app id and
 * external customer id. It gets back the same response type as the favourites list request.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.BrowseBody;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

public class PuttingFavoriteRequest extends RetrofitRequestUseCase<FavouritesResponse, BrowseBody> {

    public PuttingFavoriteRequest(BrowseBody body) {
        super(body);
    }

    @Override
    protected Call<FavouritesResponse> request(Callback<FavouritesResponse> callback) {
        return getService().putFavorite(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(),getParams());

    }
}
