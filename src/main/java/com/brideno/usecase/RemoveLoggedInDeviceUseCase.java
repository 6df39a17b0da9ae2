package com.brideno.usecase;

import android.content.Context;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.body.SaveLoginToServerBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Unregisters this device for the customer who signs out.
 * The params are taken before sign-out clears the customer id.
 */
public class RemoveLoggedInDeviceUseCase extends RetrofitRequestUseCase<Object, SaveLoginToServerBody> {

    public RemoveLoggedInDeviceUseCase(SaveLoginToServerBody params) {
        super(params);
    }

    public static SaveLoginToServerBody getDefaultParams(Context context) {
        return SaveLoginToServerUseCase.getDefaultParams(context);
    }

    @Override
    protected Call<Object> request(Callback<Object> callback) {
        return getService().deleteLoggedInDevice(LVATabUtilities.getAppId(), getParams().sourceCustomerId, getParams());
    }
}
