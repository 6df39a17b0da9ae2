/*
 * Runs the app-side steps after a login and on app launch. loginHandler works on the shared
 * mainActivity: it hides the login UI, fetches external purchases, and fires the save-login and
 * add-device requests. It then resets the browse cache and broadcasts an auto-login intent.
 * launchApp sends the same two requests when an external customer id is stored. Both requests are
 * asynchronous Retrofit calls whose results are only logged, so nothing waits on them and nothing
 * retries.
 */
package com.brideno.helper;

import static com.brideno.core.LVATabUtilities.context;
import static com.brideno.core.LVATabUtilities.mainActivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.usecase.AddLoggedInDeviceUseCase;
import com.brideno.usecase.SaveLoginToServerUseCase;
import com.brideno.watchlistAndFavorites.BrowseRepository;
import com.brideno.watchlistAndFavorites.CacheBrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginHandler {

    public static void loginHandler() {
        Log.e("BRIDENO", "loginHandler: ");

        mainActivity.findViewById(R.id.loginContainer).setVisibility(View.INVISIBLE);
        // Pops the fullscreen fragment shown under this tag, so the screen beneath it is visible
        // again.
        if (FullScreenNavigator.findFragmentByTag("newInstanceNotBoardCast") != null) {
            FullScreenNavigator.back();
        }
        if (mainActivity != null && mainActivity.getIntegrationVidApp() != null) {
            mainActivity.getIntegrationVidApp().getExternalPurchases();
        }

        saveLoginToServer(mainActivity);
        addLoggedInDeviceForCustomer(mainActivity);

        // Only a caching repository is reset, so browse data cached before this point is fetched
        // again on next use.
        BrowseRepository repository = BrowseRepository.getInstance();
        if (repository instanceof CacheBrowseRepository) {
            ((CacheBrowseRepository) repository).resetCache();
        }

        mainActivity.closeDrawerLayout();
        if (context != null) {
            // Receivers registered for this action get the login event. The broadcast is skipped
            // when the shared context is null.
            context.sendBroadcast(new Intent("com.brideno.core.AUTOLOGINWV"));
        }

    }


    public static void launchApp(Context context) {
        // TextUtils.isEmpty treats null and empty alike, so either one skips both requests.
        if (!TextUtils.isEmpty(Utilities.getExternalCustomerID())) {
            saveLoginToServer(context);
            addLoggedInDeviceForCustomer(context);
        }
    }

    private static void saveLoginToServer(final Context context) {
        SaveLoginToServerUseCase useCase = new SaveLoginToServerUseCase(SaveLoginToServerUseCase.getDefaultParams(context));
        // The callback runs when the call completes. Success and failure are only logged and
        // change no app state.
        useCase.execute(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("BRIDENO1", "onResponse: ");
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("BRIDENO1", "onFailure: ");
            }
        });
    }

    private static void addLoggedInDeviceForCustomer(final Context context) {
        AddLoggedInDeviceUseCase deviceUseCase = new AddLoggedInDeviceUseCase(AddLoggedInDeviceUseCase.getDefaultParams(context));
        deviceUseCase.execute(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("BRIDENO1", "onResponse: "+response);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("BRIDENO1", "onFailure: "+t);
            }
        });
    }
}
