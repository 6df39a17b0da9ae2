/*
 * Builds the call that fetches watched and scheduled events for the current app and external
 * customer, with getParams() forwarded unchanged as the third argument.
 */
package com.brideno.core.api.request;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

public class GettingWatchedAndScheduledEventsRequest extends RetrofitRequestUseCase<EventsResponse, String> {

    public GettingWatchedAndScheduledEventsRequest(String params) {
        super(params);
    }

    @Override
    protected Call<EventsResponse> request(Callback<EventsResponse> callback) {
        String customUrl = LVATabUtilities.getAppProperty("CustomEventsURL");
        // TextUtils.isEmpty treats null and "" alike, so only a set, non-empty CustomEventsURL
        // property routes the request through the overload carrying that URL.
        if (!TextUtils.isEmpty(customUrl)) {
            return getService().getWatchedAndScheduledEventsRequest(LVATabUtilities.getAppId(),
                    Utilities.getExternalCustomerID(),
                    getParams(), customUrl);
        } else {
            return getService().getWatchedAndScheduledEventsRequest(LVATabUtilities.getAppId(),
                    Utilities.getExternalCustomerID(),
                    getParams());
        }

    }
}
