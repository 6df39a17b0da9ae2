package com.brideno.usecase;

import android.content.Context;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.body.SaveLoginToServerBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Registers this device for the signed-in customer.
 */
public class AddLoggedInDeviceUseCase extends RetrofitRequestUseCase<Object, SaveLoginToServerBody> {

    public AddLoggedInDeviceUseCase(SaveLoginToServerBody params) {
        super(params);
    }

    public static SaveLoginToServerBody getDefaultParams(Context context) {
        return SaveLoginToServerUseCase.getDefaultParams(context);
    }

    @Override
    protected Call<Object> request(Callback<Object> callback) {
        return getService().postLoggedInDevice(LVATabUtilities.getAppId(), getParams().sourceCustomerId, getParams());
    }
}
