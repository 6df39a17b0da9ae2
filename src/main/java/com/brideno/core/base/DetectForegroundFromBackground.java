package com.brideno.core.base;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.CheckoutApp;

/**
 * Tells from the activities' lifecycle when the app comes back from the background (no activity left
 * resumed when one stopped), and then refreshes the signed-in customer's purchases made outside the app.
 */
public class DetectForegroundFromBackground {

    private static int createdActivities;
    private static int resumedActivities;
    private static boolean inBackground;

    public void onCreate() {
        createdActivities++;
    }

    public void onResume() {
        resumedActivities++;
        if (inBackground) {
            inBackground = false;
            onForeground();
        }
    }

    public void onPause() {
        resumedActivities--;
    }

    public void onStop() {
        if (resumedActivities == 0) {
            inBackground = true;
        }
    }

    public void onDestroy() {
        createdActivities--;
        if (createdActivities == 0) {
            inBackground = false;
        }
    }

    private void onForeground() {
        if (CheckoutApp.loggedIn() && LVATabUtilities.mainActivity != null
                && LVATabUtilities.mainActivity.getIntegrationVidApp() != null) {
            LVATabUtilities.mainActivity.getIntegrationVidApp().getExternalPurchases();
        }
    }
}
