package com.brideno.usecase;

import com.brideno.core.LVATabUtilities;

import java.util.Collection;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the VidApp API whether a Google Play order has already been saved there.
 */
public class SavedSuccessPurchaseUseCase extends RetrofitRequestUseCase<Object, String> {

    public interface EmptyResponse {
        void onCallBack(boolean isSuccess);
    }

    public SavedSuccessPurchaseUseCase(String orderId) {
        super(orderId);
    }

    /**
     * Calls back with true when the API has no record of the order (an empty response), so it still has to be saved.
     */
    public static void isSaveSuccessPurchase(String orderId, final EmptyResponse emptyResponse) {
        new SavedSuccessPurchaseUseCase(orderId).execute(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Object body = response.body();
                boolean empty = body == null
                        || (body instanceof Collection && ((Collection) body).isEmpty())
                        || (body instanceof Map && ((Map) body).isEmpty());
                emptyResponse.onCallBack(response.isSuccessful() && empty);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                emptyResponse.onCallBack(false);
            }
        });
    }

    @Override
    protected Call<Object> request(Callback<Object> callback) {
        return getService().getSavedPurchase(LVATabUtilities.getAppId(), getParams());
    }
}
