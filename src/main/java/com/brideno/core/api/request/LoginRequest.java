/*
 * Builds the login call, posting the LoginBody from getParams() under the current app id.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

public class LoginRequest extends RetrofitRequestUseCase<LoginResponse, LoginBody> {

    public LoginRequest(LoginBody body) {
        super(body);
    }

    @Override
    protected Call<LoginResponse> request(Callback<LoginResponse> callback) {

        // The body goes out unchanged, and no customer id is attached, unlike the favourite and
        // completion requests.
        return getService().postLoginCustomer(LVATabUtilities.getAppId(), getParams());
    }
}
