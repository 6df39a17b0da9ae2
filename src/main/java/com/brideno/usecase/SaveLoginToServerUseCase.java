package com.brideno.usecase;

import android.content.Context;
import android.provider.Settings;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.SaveLoginToServerBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Records a customer login on this device (the same tracking call as Utilities.saveSubscriberLogin).
 */
public class SaveLoginToServerUseCase extends RetrofitRequestUseCase<Object, SaveLoginToServerBody> {

    public SaveLoginToServerUseCase(SaveLoginToServerBody params) {
        super(params);
    }

    public static SaveLoginToServerBody getDefaultParams(Context context) {
        SaveLoginToServerBody body = new SaveLoginToServerBody();
        body.device = "Android";
        body.platform = "Android";
        body.email = Utilities.getCustomerEmail();
        body.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        body.sourceCustomerId = Utilities.getExternalCustomerID();
        body.dataSource = LVATabUtilities.getDataSource();
        return body;
    }

    @Override
    protected Call<Object> request(Callback<Object> callback) {
        return getService().postLoginTracking(LVATabUtilities.getAppId(), getParams());
    }
}
