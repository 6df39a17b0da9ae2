/*
 * Builds and shows the app's Android alert dialogs: simple notices, yes/no confirmations, a
 * subscription chooser, a quality picker and a toast-like message that closes itself. Every
 * user-facing string goes through LVATabUtilities.getLocalizedString before display. Methods
 * without an Activity parameter use the shared LVATabUtilities.mainActivity and do nothing unless
 * it exists, is not finishing and has status PLAY. Methods that take an activity check only that
 * it is non-null and not finishing. Except for the quality picker, each dialog is created, passed
 * to setupDialogHideStatusBar, and only then shown. Many dialogs also restore immersive mode
 * through Utilities.hideSystemUI when they are dismissed.
 */
package com.brideno.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.MainActivity;

import java.util.List;

/**
 * Static-only helper; when a guard fails, a method returns without showing anything and without
 * telling the caller.
 */
public class ShowDialogMessage {

    /**
     * System UI visibility bits for a dialog's decor view: lay out as if the status and navigation
     * bars were absent, hide both, and with IMMERSIVE_STICKY let a swipe reveal them only for a
     * moment.
     */
    private static int UI_FLAGS =     View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_FULLSCREEN |
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Tells the user that a search matched nothing; the title, message and OK label come from
     * string resources and are localized.
     */
    public static void showNoSearch() {
        // Returning early avoids building a dialog for a missing or finishing activity; it also
        // stays silent whenever the main activity's status is anything other than PLAY.
        if (LVATabUtilities.mainActivity == null || LVATabUtilities.mainActivity.isFinishing() || LVATabUtilities.mainActivity.status != MainActivity.Status.PLAY)
            return;

        // The builder's second argument is a theme value, fixed at 5 here; the confirmation
        // dialogs below choose 4 or 5 from GetPropertiesApp.isDark.
        AlertDialog alertDialog = new AlertDialog.Builder(LVATabUtilities.mainActivity, 5)
                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_search_results_found)))
                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.try_a_different_filter)))
                .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                    // The handler adds nothing; an AlertDialog button click still dismisses the
                    // dialog.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create();
        // Runs between create() and show(), so any window flags are in place before the dialog
        // appears.
        setupDialogHideStatusBar(alertDialog, LVATabUtilities.mainActivity);
        alertDialog.show();
    }

    /**
     * One-button notice on the main activity with a caller-supplied title and message, both
     * localized; OK runs positiveListener, and a null listener still leaves a working OK button
     * that only dismisses.
     */
    public static void showDialog(String title, String message, DialogInterface.OnClickListener positiveListener) {
        if (LVATabUtilities.mainActivity == null || LVATabUtilities.mainActivity.isFinishing() || LVATabUtilities.mainActivity.status != MainActivity.Status.PLAY)
            return;

        AlertDialog alertDialog = new AlertDialog.Builder(LVATabUtilities.mainActivity, 5)
                .setTitle(LVATabUtilities.getLocalizedString(title))
                .setMessage(LVATabUtilities.getLocalizedString(message))
                .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), positiveListener)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Restores immersive mode on the main activity however the dialog closes:
                        // by button, back key or outside touch.
                        Utilities.hideSystemUI(LVATabUtilities.mainActivity);
                    }
                }).create();
        setupDialogHideStatusBar(alertDialog, LVATabUtilities.mainActivity);
        alertDialog.show();
    }

    /**
     * Offers two ways to manage a subscription: App calls
     * LVATabUtilities.openMySubscriptionsInGooglePlay, and Website opens a second dialog.
     */
    public static void showAlertSubscription() {
        if (LVATabUtilities.mainActivity == null || LVATabUtilities.mainActivity.isFinishing() || LVATabUtilities.mainActivity.status != MainActivity.Status.PLAY)
            return;

        // The message and buttons are set on the created dialog instead of through the builder;
        // all of them are set before show() below.
        AlertDialog alertDialog = new AlertDialog.Builder(LVATabUtilities.mainActivity, 5).create();

        setupDialogHideStatusBar(alertDialog, LVATabUtilities.mainActivity);

        alertDialog.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.message_sign_up_via_app_or_website)));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.App)), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                LVATabUtilities.openMySubscriptionsInGooglePlay();
            }
        });

        // The negative slot holds the Website option; its click chains into
        // showAlertManageSubscriptionViaWebsite, which applies the same main-activity guard again.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.website)), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showAlertManageSubscriptionViaWebsite();
            }
        });

        // Buttons and the message view exist only once the dialog is shown, so the restyling
        // happens in the show listener and not right after create().
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Any exception during restyling is swallowed, so the dialog still appears with
                // its default look.
                try {
                    Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                    // The message view is looked up by the id message from the com.rnfs R class.
                    TextView textView = (TextView) ((AlertDialog) dialog).findViewById(com.rnfs.R.id.message);
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.BLACK);
                    positiveButton.setTextColor(GetPropertiesApp.getHighlightHEX());
                    positiveButton.setTypeface(positiveButton.getTypeface(), Typeface.BOLD);
                    negativeButton.setTextColor(GetPropertiesApp.getHighlightHEX());
                    negativeButton.setTypeface(positiveButton.getTypeface(), Typeface.BOLD);
                    // Both buttons get the same LayoutParams object with weight 10; equal weights
                    // make the LinearLayout button bar split spare width evenly between App and
                    // Website.
                    LinearLayout.LayoutParams parent = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
                    parent.weight = 10;
                    positiveButton.setLayoutParams(parent);
                    negativeButton.setLayoutParams(parent);
                } catch (Exception ex) {
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Follow-up to the Website choice: tells the user to log in on the website to manage the
     * subscription, with a single OK button.
     */
    private static void showAlertManageSubscriptionViaWebsite() {
        if (LVATabUtilities.mainActivity == null || LVATabUtilities.mainActivity.isFinishing() || LVATabUtilities.mainActivity.status != MainActivity.Status.PLAY)
            return;

        AlertDialog alertDialog = new AlertDialog.Builder(LVATabUtilities.mainActivity, 5).create();

        setupDialogHideStatusBar(alertDialog, LVATabUtilities.mainActivity);

        alertDialog.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.message_login_website_to_manage_your_subscription)));

        // OK only closes this dialog; no other action follows.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Applies the same show-time restyling as the subscription chooser, without the button
        // weights; exceptions are again ignored.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                    TextView textView = (TextView) ((AlertDialog) dialog).findViewById(com.rnfs.R.id.message);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.BLACK);
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    positiveButton.setTextColor(GetPropertiesApp.getHighlightHEX());
                    positiveButton.setTypeface(positiveButton.getTypeface(), Typeface.BOLD);
                    negativeButton.setTextColor(GetPropertiesApp.getHighlightHEX());
                    negativeButton.setTypeface(positiveButton.getTypeface(), Typeface.BOLD);
                } catch (Exception ex) {
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Activity-based version of the one-button notice, usable from any screen; unlike the
     * main-activity version it does not require status PLAY.
     */
    public static void showDialog(Activity activity, String title, String message, DialogInterface.OnClickListener positiveListener) {
        if (activity == null || activity.isFinishing()) return;

        AlertDialog alertDialog = new AlertDialog.Builder(activity, 5)
                .setTitle(LVATabUtilities.getLocalizedString(title))
                .setMessage(LVATabUtilities.getLocalizedString(message))
                .setPositiveButton(LVATabUtilities.getLocalizedString(activity.getString(R.string.ok).toString()), positiveListener)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The lambda captures the hosting activity, so immersive mode is restored
                        // on the same activity that showed the dialog.
                        Utilities.hideSystemUI(activity);
                    }
                })
                .create();
        setupDialogHideStatusBar(alertDialog, activity);
        alertDialog.show();
    }

    /**
     * Yes/No confirmation. An empty title or message is passed to the builder as null and so left
     * out. A null listener passes null button text, which leaves that button out: with
     * negativeListener null, only Yes appears.
     */
    public static void showDialog(Activity activity, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        if (activity == null || activity.isFinishing()) return;
        // Dark mode gives theme argument 4; otherwise 5 is used.
        int style = GetPropertiesApp.isDark ? 4 : 5;
        AlertDialog alertDialog = new AlertDialog.Builder(activity, style)
                .setTitle(TextUtils.isEmpty(title) ? null : LVATabUtilities.getLocalizedString(title))
                .setMessage(TextUtils.isEmpty(message) ? null : LVATabUtilities.getLocalizedString(message))
                .setPositiveButton(positiveListener == null ? null : LVATabUtilities.getLocalizedString(activity.getString(R.string.yes).toString()), positiveListener)
                .setNegativeButton(negativeListener == null ? null : LVATabUtilities.getLocalizedString(activity.getString(R.string.no).toString()), negativeListener)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Utilities.hideSystemUI(activity);
                    }
                })
                .create();
        setupDialogHideStatusBar(alertDialog, activity);
        alertDialog.show();
    }

    /**
     * Shows a message in a custom layout styled like a toast and closes it after 3000 ms. It also
     * checks isDestroyed, not just isFinishing, before touching the activity.
     */
    public static void showCustomToastAsDialog(Activity activity, String message, boolean writeToCrashReport) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        // Build Alert Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Here call layout_custom_toast_as_dialog
        LayoutInflater inflater = activity.getLayoutInflater();
        //Get inflater
        View dialogView = inflater.inflate(R.layout.layout_custom_toast_as_dialog, null); //Inflate layout to inflater
        // The inflated layout must contain a TextView with id tx_message, because the calls that
        // follow use it without a null check.
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tx_message); //Locate text in toast layout

        //Set value and style for text
        tvMessage.setText(LVATabUtilities.getLocalizedString(message));
        // The font and colours come from app-wide settings, so the message follows the current
        // theme without extra arguments.
        tvMessage.setTypeface(LVATabUtilities.getCustomFont1());
        tvMessage.setTextColor(GetPropertiesApp.getColorText());
        dialogView.setBackgroundColor(GetPropertiesApp.getColorScheme());

        //Build Alert Dialog with inflater
        builder.setView(dialogView);

        //finish
        AlertDialog alertDialog = builder.create();
        setupDialogHideStatusBar(alertDialog, activity);

        // The window is changed only when it exists. Clearing FLAG_DIM_BEHIND keeps the screen
        // behind undimmed, like a toast, and the background turns black or white to match isDark.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            alertDialog.getWindow().setBackgroundDrawableResource(GetPropertiesApp.isDark ? R.color.black : R.color.white);
        }

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Utilities.hideSystemUI(activity);
            }
        });

        // A failure to show is caught and its stack trace printed; only when writeToCrashReport is
        // true is it also recorded in Firebase Crashlytics.
        try {
            alertDialog.show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            if (writeToCrashReport) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }

        //To dismiss dialog
        new android.os.Handler().postDelayed(
                new Runnable() {
                    // Runs 3000 ms later on the Looper of the calling thread, because new
                    // Handler() has no argument, so this method must be called on a thread with a
                    // Looper. Dismissal happens only if the dialog is still showing, and any
                    // exception is printed.
                    public void run() {
                        try {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                3000);
    }

    /**
     * Acts only in landscape: it marks the dialog window not focusable, applies UI_FLAGS to its
     * decor view, then clears the flag again. peekDecorView does not create the decor view, so the
     * bits are set only if it already exists; in portrait nothing changes.
     */
    private static void setupDialogHideStatusBar(AlertDialog alertDialog, Activity activity) {
        final Configuration configuration = activity.getResources().getConfiguration();
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            final Window dialogWindow = alertDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                final View decorView = dialogWindow.peekDecorView();
                if (decorView != null) {
                    decorView.setSystemUiVisibility(UI_FLAGS);
                }
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    /**
     * Same as the Yes/No confirmation, except that the negative button reads Cancel instead of No.
     */
    public static void showDialogDeleteAllDownload(Activity activity, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        if (activity == null || activity.isFinishing()) return;
        int style = GetPropertiesApp.isDark ? 4 : 5;
        AlertDialog alertDialog = new AlertDialog.Builder(activity, style)
                .setTitle(TextUtils.isEmpty(title) ? null : LVATabUtilities.getLocalizedString(title))
                .setMessage(TextUtils.isEmpty(message) ? null : LVATabUtilities.getLocalizedString(message))
                .setPositiveButton(positiveListener == null ? null : LVATabUtilities.getLocalizedString(activity.getString(R.string.yes).toString()), positiveListener)
                .setNegativeButton(negativeListener == null ? null : LVATabUtilities.getLocalizedString(activity.getString(R.string.cancel).toString()), negativeListener)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Utilities.hideSystemUI(activity);
                    }
                })
                .create();
        setupDialogHideStatusBar(alertDialog, activity);
        alertDialog.show();
    }

    /**
     * Single-choice quality picker. itemList must be non-null, and its strings become the rows.
     * selectedItem is the index shown as checked, and -1 checks none. Tapping a row calls
     * itemListEvent with that row's index and keeps the dialog open. OK calls okEvent and closes;
     * Cancel only closes.
     */
    public static void showQualityOptionDialog(Activity activity, List<String> itemList, int selectedItem, DialogInterface.OnClickListener okEvent, DialogInterface.OnClickListener itemListEvent) {
        if (activity == null || activity.isFinishing()) return;
        int style = GetPropertiesApp.isDark ? 4 : 5;
        // The dialog is shown straight from the builder, so setupDialogHideStatusBar is not
        // applied, but the dismiss listener still restores immersive mode.
        new AlertDialog.Builder(activity, style)
                .setTitle(LVATabUtilities.getLocalizedString(activity.getString(R.string.quality_option)))
                .setNeutralButton(LVATabUtilities.getLocalizedString(activity.getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(LVATabUtilities.getLocalizedString(activity.getString(R.string.ok)), okEvent)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Utilities.hideSystemUI(activity);
                    }
                })
                .setSingleChoiceItems(itemList.toArray(new String[0]), selectedItem, itemListEvent)
                .show();
    }
}
