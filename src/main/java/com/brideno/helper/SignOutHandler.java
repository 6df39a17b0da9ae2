/*
 * Signs the user out by clearing stored account and purchase data, then refreshing the UI and
 * other listeners. signOut runs synchronously and uses the shared LVATabUtilities.mainActivity and
 * context. Only the server request that removes the logged-in device runs asynchronously, and its
 * result is only logged.
 */
package com.brideno.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.notifications.AlarmHandler;
import com.brideno.notifications.ScheduleReceiver;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.usecase.RemoveLoggedInDeviceUseCase;
import com.brideno.watchlistAndFavorites.BrowseRepository;
import com.brideno.watchlistAndFavorites.CacheBrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignOutHandler {
    public static void signOut() {
        Utilities.resetStaticVariable();
        // The device-removal request starts here, before the stored customer ID, email and name
        // are blanked below.
        removeLoggedInDeviceForCustomer(LVATabUtilities.mainActivity);
        // Customer ID and email are overwritten with empty strings rather than removed, in the
        // app's private preferences file named after the package.
        LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).edit().putString("VHXCustomerID", "").apply();
        LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).edit().putString("VHXCustomerEmail", "").apply();
        Utilities.saveCustomerEmail("");
        Utilities.saveExternalCustomerID("");
        // SharedPreferences here is the same-package helper class;
        // android.content.SharedPreferences is not imported.
        SharedPreferences.saveUserName(LVATabUtilities.context, "");
        SharedPreferences.saveUserAvatar(LVATabUtilities.context, "");
        // Pivotshare has its own routine for clearing unlocked products; every other data source
        // uses the general one.
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            LVATabUtilities.clearUnlockProductsForPivotshare();
        }
        else {
            LVATabUtilities.clearUnlockProducts();
        }

        // The purchase-history keys are removed outright, while CustomerName is set to an empty
        // string.
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().remove("PurchasesAlreadyMade").apply();
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().remove("AlreadyMadeAPurchase").apply();
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().remove("DateInAppPurchasesLastUpdated").apply();
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putString("CustomerName", "").apply();

        DataProvider.clearData();
        SharedPreferences.setCustomTermAccepted(false);
        SharedPreferences.setShowedOnBoardScreenFirstTime(false);

        // Only a CacheBrowseRepository has its cache reset; any other repository type is left
        // unchanged.
        if (BrowseRepository.getInstance() instanceof CacheBrowseRepository){
            ((CacheBrowseRepository) BrowseRepository.getInstance()).resetCache();
        }

        LVATabUtilities.mainActivity.showSubscriptionBtn();
        SharedPreferences.storePassword(LVATabUtilities.mainActivity,null);
        // If the current tab's fragment is an LVAFragment, its user-visible hint is set to true
        // again.
        Fragment fm = TabLayoutNavigator.getCurrentFragment();
        if (fm != null && fm instanceof LVAFragment) {
            TabLayoutNavigator.getCurrentFragment().setUserVisibleHint(true);
        }

        // The watchlist intent goes through LocalBroadcastManager and reaches only receivers in
        // this process. The AUTOLOGINWV intent below uses Context.sendBroadcast instead.
        if (LVATabUtilities.context != null) {
            LocalBroadcastManager.getInstance(LVATabUtilities.context).sendBroadcast(new Intent("watchlist"));
        }

        if (LVATabUtilities.context != null) {
            LVATabUtilities.context.sendBroadcast(new Intent("com.brideno.core.AUTOLOGINWV"));
        }
        // Finishes by locking videos, running the alarm setup with ScheduleReceiver, and
        // rebuilding the sign-in and sign-out buttons.
        Utilities.sendActionLockVideos();
        AlarmHandler.callAlarm(LVATabUtilities.mainActivity, ScheduleReceiver.class);
        LVATabUtilities.mainActivity.setupSignInAndSignOutButton();
    }

    /**
     * Starts the request and returns at once; success and failure are only logged under the tag
     * BRIDENO1, so sign-out never waits on the server or reacts to it.
     */
    private static void removeLoggedInDeviceForCustomer(Context context) {
        RemoveLoggedInDeviceUseCase removeLoggedInDeviceUseCase = new RemoveLoggedInDeviceUseCase(RemoveLoggedInDeviceUseCase.getDefaultParams(context));
        removeLoggedInDeviceUseCase.execute(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("BRIDENO1", "onResponse: " + response);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("BRIDENO1", "onFailure: " + t);
            }
        });
    }
}
