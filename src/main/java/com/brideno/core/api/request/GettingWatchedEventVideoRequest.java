/*
 * Builds the call that fetches watched-event data for one video, combining the stored video and
 * source ids with the app id, customer id, data source and the device's short time zone name.
 */
package com.brideno.core.api.request;

import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.usecase.RetrofitRequestUseCase;

import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;

public class GettingWatchedEventVideoRequest extends RetrofitRequestUseCase<EventsResponse, String> {

    private String videoId;
    private String sourceID;

    public GettingWatchedEventVideoRequest(String videoId, String sourceID) {
        super(videoId);
        this.videoId = videoId;
        this.sourceID = sourceID;
    }

    @Override
    protected Call<EventsResponse> request(Callback<EventsResponse> callback) {
        String appId = LVATabUtilities.getAppId();
        String customerId = Utilities.getExternalCustomerID();
        // This is the short standard-time display name of the default zone in the default locale,
        // such as "GMT", so daylight saving is not reflected.
        String timeZoneId = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);

        String customUrl = LVATabUtilities.getAppProperty("CustomEventsURL");
        Log.e("VidApp", "request: " + customUrl + " - " + this.videoId + " - " + this.sourceID);
        String dataSource = LVATabUtilities.getDataSource();
        // Unlike the events list request, this passes CustomEventsURL even when it is null or
        // empty.
        return getService().getWatchedEventVideoRequest(appId, customerId, dataSource, timeZoneId, videoId, sourceID, customUrl);
    }
}
