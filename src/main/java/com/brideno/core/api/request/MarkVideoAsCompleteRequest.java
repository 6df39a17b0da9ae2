/*
 * Builds the call that records a video as completed, sending the MarkVideoAsCompleteBody from
 * getParams() with the app id and external customer id.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

public class MarkVideoAsCompleteRequest extends RetrofitRequestUseCase<MarkVideoAsCompleteResponse, MarkVideoAsCompleteBody> {

    public MarkVideoAsCompleteRequest(MarkVideoAsCompleteBody body) {
        super(body);
    }

    @Override
    protected Call<MarkVideoAsCompleteResponse> request(Callback<MarkVideoAsCompleteResponse> callback) {
        // Both ids are read from shared app state when request() runs, not when the object is
        // constructed, so later changes to them are picked up.
        String appId = LVATabUtilities.getAppId();
        String externalCustomerID = Utilities.getExternalCustomerID();
        return getService().putMarkVideoAsComplete(appId, externalCustomerID, getParams());
    }
}
