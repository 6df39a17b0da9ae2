/*
 * Decides what happens when the purchase option for a video is chosen. It may first force sign-up,
 * then either closes a purchase screen that is already open, shows the login screen, opens the
 * full-screen purchase screen for the video, or explains that nothing can be bought.
 * showPurchaseScreenVideo is the entry point and always continues into purchaseButtonClicked.
 */
package com.brideno.helper;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;

public class ShowPurchaseScreenOnTopForSearchPageHandler {
    public static void showPurchaseScreenVideo(Video videoBundle) {
        // Only for the Pivotshare data source: a signed-out user on a video marked purchased is
        // sent to sign up, and the purchase flow below still runs afterwards.
        if (LVATabUtilities.getDataSource().equals("Pivotshare") && !Utilities.userIsSignedIn() && videoBundle.isPurchased()) {
            Utilities.forceUseSignUpBeforeWatchVideo();
        }

        purchaseButtonClicked(videoBundle);
    }

    private static void purchaseButtonClicked(Video videoBundle) {
        Log.d("BRIDENO", "purchaseButton Clicked!");
        Log.d("BRIDENO", "Product ID " + videoBundle.getProductId());

        // Works as a toggle: if a purchase screen is already loaded, a back press closes it and
        // nothing new opens.
        if (LVATabUtilities.purchaseScreenAlreadyLoaded()) {
            LVATabUtilities.mainActivity.onBackPressed();
            return;
        }

        int bundleOptions = videoBundle.getBundleOptions().size();
        // The checks run in this order. No bundle options shows the login screen. Pivotshare
        // always opens the purchase screen. Otherwise a non-empty product ID opens it, except an
        // ID made of two quote characters, which passes only when DataSource is Kajabi. Example:
        // ID abc opens the screen, while the two-quote ID under any other source shows the
        // no-products dialog.
        if (bundleOptions == 0) {
            Utilities.showLoginScreen();
        } else if (LVATabUtilities.getDataSource().equals("Pivotshare") || (!TextUtils.isEmpty(videoBundle.getProductId())
                && (!videoBundle.getProductId().equals("\"\"") || LVATabUtilities.appBasicInfo.get("DataSource").equals("Kajabi")))) {

            // The item type video and the video's ID are stored statically on
            // FullScreenPurchaseScreen before the screen is shown.
            FullScreenPurchaseScreen.setItemToPurchase(new ItemToPurchase("video", videoBundle.getVideoId()));
            Utilities.showPurchaseFullScreen(null, "");
        } else {
            // No product to buy for this video
            new AlertDialog.Builder(LVATabUtilities.mainActivity, R.style.FullScreenDialogStyle).setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.there_are_no_products_for_this_video))).
                            setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).show();
        }
    }
}
