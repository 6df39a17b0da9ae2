/*
 * Logs a customer in against the backend and turns the outcome into one of two calls on the
 * caller's Retrofit callback. The request body is built from stored credentials, sent only when a
 * connection is available, and on success the returned customer details are saved locally before
 * the login handlers run and the caller hears back. Server rejections and transport failures are
 * both reported through `onFailure` as an `Error` carrying a localized title and a description in
 * its cause. When offline, a dialog is shown instead of sending anything.
 */
package com.brideno.refactor.requestApi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.brideno.config.LoginConfig;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.request.LoginRequest;
import com.brideno.helper.LoginHandler;
import com.brideno.helper.SharedPreferences;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginCustomer {

    /**
     * Each credential is added only when `LoginConfig` requires it, so the body may carry the
     * email, the secret, both or neither.
     */
    public static void customerLogin(final Callback<LoginResponse> response) {
        LoginBody loginBody = new LoginBody();
        if (LoginConfig.emailRequiredForLogin()) {
            loginBody.setEmail(Utilities.getCustomerEmail());
        }
        if (LoginConfig.passwordRequiredForLogin()) {
            loginBody.setSecret(SharedPreferences.getPassword(LVATabUtilities.context));
        }

        // When offline, the caller's callback is never invoked; only the dialog below is shown, so
        // a caller waiting on the callback gets no result in this case.
        if (LVATabUtilities.isConnected()) {
            LoginRequest loginRequest = new LoginRequest(loginBody);
            loginRequest.execute(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> loginResponse) {
                    LoginResponse loginResponseBody = loginResponse.body();

                    // Success needs all three: HTTP 200, a parsed body, and a non-empty source
                    // customer id. A 200 with an empty id takes the failure branch below.
                    if (loginResponse.code() == 200 && loginResponseBody != null && !TextUtils.isEmpty(loginResponseBody.getSourceCustomerId())) {
                        Log.e("VIDAPP", "Logged in - sourceCustomerId - " + loginResponseBody.getSourceCustomerId());

                        // The email and password written here are the same values that were read
                        // to build the request, so what was sent is what ends up persisted after a
                        // successful login.
                        Utilities.saveExternalCustomerID(loginResponseBody.getSourceCustomerId());
                        Utilities.saveCustomerEmail(Utilities.getCustomerEmail());
                        SharedPreferences.storePassword(LVATabUtilities.mainActivity, SharedPreferences.getPassword(LVATabUtilities.context));

                        if (!TextUtils.isEmpty(loginResponseBody.getName())) {
                            SharedPreferences.saveUserName(LVATabUtilities.context, loginResponseBody.getName());
                        }
                        if (!TextUtils.isEmpty(loginResponseBody.getImageSource())) {
                            SharedPreferences.saveUserAvatar(LVATabUtilities.context, loginResponseBody.getImageSource());
                        }

                        //get all scheduled and watched events
                        ScheduleAndTrackHandler.getWatchedAndScheduledEvents();

                        if (!TextUtils.isEmpty(loginResponseBody.getAccessToken())) {
                            SharedPreferences.saveAccessToken(loginResponseBody.getAccessToken());
                        }

                        // Local state, the schedule refresh and the login handler all run before
                        // the caller's `onResponse`, so the caller sees a session that is already
                        // stored.
                        LoginHandler.loginHandler();

                        response.onResponse(call, loginResponse);
                    } else {
                        // The title and description start as resource defaults and are overridden
                        // in order. A non-empty `error` in the parsed body wins first, then a
                        // non-empty `error` field in the raw error body, so the last source
                        // present decides.
                        String textError = LVATabUtilities.context.getString(R.string.error_text);
                        String textDescription = LVATabUtilities.context.getString(R.string.create_an_account_or_try_another_email);

                        if ((loginResponseBody != null) && !TextUtils.isEmpty(loginResponseBody.getError())) {
                            textError = loginResponseBody.getError();
                        }

                        // Example: error body `{"error":"Wrong email"}` sets the title to that
                        // text. Text that is not JSON, or JSON without an `error` key, throws and
                        // is swallowed, so the earlier title stays.
                        if (loginResponse.errorBody() != null) {
                            try {
                                JSONObject errorObject = new JSONObject(loginResponse.errorBody().string());
                                String error = errorObject.getString("error");

                                if (!TextUtils.isEmpty(error)) {
                                    textError = error;
                                }
                            } catch (Exception ignore) {/**/}
                        }

                        // The title becomes the `Error` message and the description rides as its
                        // cause. Both pass through `getLocalizedString`, so server-supplied text
                        // is run through the same lookup as resource strings.
                        response.onFailure(
                                call,
                                new Error(LVATabUtilities.getLocalizedString(textError), new Throwable(LVATabUtilities.getLocalizedString(textDescription))));
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // Transport failures use the same shape as server errors. The throwable's own
                    // message replaces the title, and its cause's message replaces the
                    // description, each only when non-empty.
                    String textError = LVATabUtilities.context.getString(R.string.error_text);
                    String textDescription = LVATabUtilities.context.getString(R.string.check_your_login_details);

                    if (t != null) {
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            textError = t.getMessage();
                        }

                        if ((t.getCause() != null) && !TextUtils.isEmpty(t.getCause().getMessage())) {
                            textDescription = t.getCause().getMessage();
                        }
                    }
                    response.onFailure(
                            call,
                            new Error(LVATabUtilities.getLocalizedString(textError),
                                    new Throwable(LVATabUtilities.getLocalizedString(textDescription))));
                }
            });
        } else {
            // The dialog's only button has an empty listener, so tapping OK just dismisses it and
            // no retry is attempted.
            new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                    .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                    .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) { /**/ }
                            }).show();
        }
    }
}
