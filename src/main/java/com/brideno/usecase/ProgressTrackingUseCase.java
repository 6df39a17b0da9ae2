package com.brideno.usecase;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.ProgressTrackingBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Reports how far the customer has played a video.
 */
public class ProgressTrackingUseCase extends RetrofitRequestUseCase<Object, ProgressTrackingBody> {

    public ProgressTrackingUseCase(ProgressTrackingBody params) {
        super(params);
    }

    public static ProgressTrackingBody getDefaultParams(String videoId, long currentSeconds, int percentComplete) {
        ProgressTrackingBody body = new ProgressTrackingBody();
        body.customerEmail = Utilities.getCustomerEmail();
        body.date = Utilities.getCurrentDateTime();
        body.itemId = videoId;
        body.itemType = "video";
        body.percentComplete = percentComplete;
        body.progressSeconds = currentSeconds;
        body.sourceId = LVATabUtilities.vidAppVideos.get(videoId).getSourceId();
        return body;
    }

    @Override
    protected Call<Object> request(Callback<Object> callback) {
        return getService().postProgressTracking(LVATabUtilities.getAppId(), getParams());
    }
}
