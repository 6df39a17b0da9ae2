/*
 * Builds a login form inside a fragment: an email or username field, a password field with an
 * optional show-password switch, and a continue button, all coloured with the values passed to
 * setColorHex. Pressing continue checks the input, saves the email and password, starts
 * LoginCustomer.customerLogin, and swaps the form for a spinner. When a reply arrives it tells the
 * listener, refreshes rental and IAP statuses and shows a success dialog. On failure it shows an
 * error dialog whose button rebuilds the fragment. setListener and setColorHex must be called
 * before onCreateView, because colours are read while the views are built.
 */
package com.brideno.core.purchase_screen;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.brideno.config.LoginConfig;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAButtonGroup;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.requestApi.LoginCustomer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates one instance per purchase flow. The fields below are filled in three stages: by the
 * setters, by onCreateView, and by the create*View helpers that setUpPurchaseFragment calls.
 */
public class PurchaseScreen2LoginFragment extends LVAFragment {

    public static String Vidapp_User_Active = "vidapp_user_active";

    /**
     * May stay null; returnToAppAfterPurchaseComplete checks for that before calling it.
     */
    private PurchaseScreenInterface listener;
    private ItemToPurchase itemToPurchase;

    private int cornerRadius;
    /**
     * These are packed ARGB colour ints used directly in setTextColor, setColor and the tint
     * filters. If setColorHex is never called, they keep the int default 0, which Android draws as
     * fully transparent.
     */
    public int buttonHEX, buttonFontHEX, backgroundHEX, textHEX;

    /**
     * Set in onCreateView from the ColorScheme property: dark grey for any scheme other than
     * Light, light grey otherwise.
     */
    private int colorItemPurchase;

    /**
     * Cleared when the login query is sent.
     */
    public Boolean showLogin = false;
    public Boolean showAccountCreation = false;

    // Set to true while the login query is in progress.
    public Boolean waitingForPurchaseQueryToReturn = false;

    /**
     * These pixel sizes are written in setUpPurchaseFragment by scaling dp values by the screen
     * density. createPurchaseButton reads buttonCornerRadius, buttonPadding and buttonMargin, so
     * the sizes must be set before the button is built.
     */
    private int closeButtonWidth;
    private int detailsButtonWidth;
    private int buttonCornerRadius;
    private int buttonMargin;
    private int buttonPadding;
    private int layoutMargin;

    private static final String POSITION = "position";


    /**
     * Reassigned by both createEmailView and createPasswordView, so after setup it points at the
     * password row's clear icon.
     */
    private ImageView icClearEdt;
    private EditText nameET, emailAddressET, passwordET;
    /**
     * Like icClearEdt, this is overwritten by the second row built and ends up referring to the
     * password underline.
     */
    private View underlineView;
    /**
     * Compared against requestCode in onActivityResult to recognise an account-picker result.
     */
    private static final int REQUEST_CODE_EMAIL = 1;
    private LinearLayout lnSwitchBtn;
    private SwitchCompat showPassword;
    private TextView txShowPass;

    public void setListener(PurchaseScreenInterface listener) {
        this.listener = listener;
    }

    public void setItemToPurchase(ItemToPurchase itemToPurchase) {
        this.itemToPurchase = itemToPurchase;
    }

    /**
     * All four values must be set before the view is created, because the create*View helpers and
     * createPurchaseButton read them immediately.
     */
    public void setColorHex(int buttonHEX, int buttonFontHEX, int backgroundHEX, int textHEX) {
        this.buttonHEX = buttonHEX;
        this.buttonFontHEX = buttonFontHEX;
        this.backgroundHEX = backgroundHEX;
        this.textHEX = textHEX;
    }

    public PurchaseScreen2LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the position under POSITION in the fragment arguments, which survive recreation by
     * the framework.
     */
    public static PurchaseScreen2LoginFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        PurchaseScreen2LoginFragment fragment = new PurchaseScreen2LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String purchasePositionAdminString = "";

        // When the ColorScheme property is absent, the code falls back to "Light", which selects
        // the light item colour below.
        if (LVATabUtilities.appProperties.get("ColorScheme") != null)
            purchasePositionAdminString = LVATabUtilities.appProperties.get("ColorScheme");
        else
            purchasePositionAdminString = "Light";

        // Pick the item colour from the colour scheme.
        String themeColor = null;
        // Any value other than exactly "Light" picks dark grey. For example, "Dark" or "light"
        // gives #222222, while "Light" gives #F5F5F5.
        if (purchasePositionAdminString != null && !purchasePositionAdminString.equals("Light")) {
            themeColor = "#222222";
        } else {
            themeColor = "#F5F5F5";
        }
        colorItemPurchase = Color.parseColor(themeColor);

        // All layout work is delegated so that onCreateView only resolves the theme colour first.
        return setUpPurchaseFragment(inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * This is the big worker function for the Purchase Screen Fragment.
     */
    public ViewGroup setUpPurchaseFragment(LayoutInflater inflater, ViewGroup container) {

        // Get the screen height and width.
        int[] screenSize = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity);
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];

        int longerSide = (screenHeight > screenWidth ? screenHeight : screenWidth);
        int shorterSide = (screenHeight < screenWidth ? screenHeight : screenWidth);

        // Essential: yet another way of getting the screen density.
        int psfu = (int) LVATabUtilities.getScreenDensity();

        // Converts 7 dp to pixels. At density 2.0 this gives 14 px.
        cornerRadius = (int) (7 * LVATabUtilities.getScreenDensity());

        // The corner radius of the purchase button at the bottom of the page.
        buttonCornerRadius = (int) (4 * LVATabUtilities.getScreenDensity());

        closeButtonWidth = (int) (40 * LVATabUtilities.getScreenDensity());
        detailsButtonWidth = (int) (40 * LVATabUtilities.getScreenDensity());
        buttonMargin = (int) (2 * LVATabUtilities.getScreenDensity());
        buttonPadding = (int) (8 * LVATabUtilities.getScreenDensity());
        // Unlike the lines above, this uses dpToPx rather than multiplying by the density
        // directly.
        layoutMargin = LVATabUtilities.dpToPx(15);

        // Inflate the sign in layout.
        ViewGroup tmp = (ViewGroup) inflater.inflate(R.layout.fragment_purchase_sign, container,
                false);
        TextView txtSign = tmp.findViewById(R.id.text_title);

        LinearLayout llSignElement = tmp.findViewById(R.id.ll_purchase_sign_element);
        // Later reset to zero padding just before the rows are added, so this value does not
        // survive setup.
        llSignElement.setPadding(layoutMargin, 0, layoutMargin, 0);
        String aHref = "";
        // Builds HTML of the form "<already have an account> <u><sign in here></u>.".
        // Html.fromHtml below renders the second phrase underlined.
        aHref += LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.already_have_an_account)) +
                " " + "<u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_in_here)) + "</u>" + ".";

        txtSign.setTextColor(this.textHEX);
        FontHandler.setupFont(txtSign, 3);
        txtSign.setText(Html.fromHtml(aHref));
        txtSign.setVisibility(View.VISIBLE);
        // The padding is psfu times 15 on top and psfu times 5 below, so it follows the truncated
        // density.
        txtSign.setPadding(0, psfu * 15, 0, psfu * 5);


        // These calls assign emailAddressET and passwordET, which the click listener reads. They
        // must run before the button can be pressed.
        View email = createEmailView();
        View password = createPasswordView();
        TextView btnLogin = createPurchaseButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.continue_text)));


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("BRIDENO", "Login! Email is - " + emailAddressET.getText().toString());

                // The email is checked before the password, so only the first failing check shows
                // its dialog. The dialog's OK button does nothing, and the form stays as it is.
                if (!isValidEmailAddress()) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    alertDialog.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_your_email)));
                    alertDialog.setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                } else if (passwordET.getText().toString().equals("")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    alertDialog.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_your_password)));
                    alertDialog.setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                } else {
                    // Persisted so that createEmailView can pre-fill the field the next time the
                    // form is built.
                    Utilities.saveCustomerEmail(emailAddressET.getText().toString());

                    SharedPreferences.storePassword(LVATabUtilities.context, passwordET.getText().toString());

                    Log.e("BRIDENO", "Sending login query!");
                    // The call is asynchronous. Its callbacks run after the code below has already
                    // replaced the form with a spinner.
                    LoginCustomer.customerLogin(new Callback<LoginResponse>() {

                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                            // Runs for every reply Retrofit delivers, and the response body is not
                            // read here. The listener is notified first, then statuses are
                            // refreshed, the keyboard is hidden and the dialog is shown.
                            returnToAppAfterPurchaseComplete();
                            LVATabUtilities.updateRentalIAPStatusesFromVidappServer();
                            LVATabUtilities.hideKeyboard();
                            // Any exception while building or showing the success dialog is
                            // printed and swallowed, so the steps above still take effect.
                            try {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                alertDialog.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login_success)));
                                alertDialog.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.all_content_has_been_unlocked)));
                                alertDialog.setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                            Log.e("BRIDENO", "Login error - " + t.getMessage());
                            // Falls back to an empty string when the throwable has no cause, so
                            // the dialog always receives a non-null second argument.
                            String causeMessage = t.getCause() != null ? t.getCause().getMessage() : "";
                            ShowDialogMessage.showDialog(t.getMessage(), causeMessage, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Rebuilding the fragment runs setUpPurchaseFragment again,
                                    // which brings back the form that was replaced by the spinner.
                                    FullScreenNavigator.refreshFragment(PurchaseScreen2LoginFragment.this);
                                }
                            });
                        }
                    });

                    // The email, password and button rows are removed, and a single indeterminate
                    // spinner takes their place while the query is pending.
                    llSignElement.removeAllViews();
                    ProgressBar loading = new ProgressBar(LVATabUtilities.context);
                    loading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
                    llSignElement.addView(loading);
                    showLogin = false;
                    // The two flags are updated only after the request has been queued.
                    waitingForPurchaseQueryToReturn = true;
                }
            }
        });

        // The cast holds because createPurchaseButton gave the button LinearLayout.LayoutParams.
        // These values replace its 2 dp margins with a fixed 40 dp height, a 20 dp top margin and
        // 20 dp side margins.
        LinearLayout.LayoutParams signBtnParams = (LinearLayout.LayoutParams) btnLogin.getLayoutParams();
        signBtnParams.height = (int) (40 * LVATabUtilities.getScreenDensity());
        signBtnParams.topMargin = (int) (20 * LVATabUtilities.getScreenDensity());
        signBtnParams.leftMargin = (int) (20 * LVATabUtilities.getScreenDensity());
        signBtnParams.rightMargin = (int) (20 * LVATabUtilities.getScreenDensity());
        btnLogin.setLayoutParams(signBtnParams);


        llSignElement.setPadding(0, 0, 0, 0);

        // The add order sets the vertical order: email row, then password row, then button.
        llSignElement.addView(email);
        llSignElement.addView(password);
        llSignElement.addView(btnLogin);

        // The background colour of the main sign in section.
        tmp.setBackgroundColor(backgroundHEX);
        return tmp;
    }

    /**
     * A blank or whitespace-only field is always invalid. When the username-or-email feature is
     * on, any other non-blank text passes; for example, "  bob " returns true. Otherwise the
     * trimmed text must pass LVATabUtilities.isEmailValid.
     */
    private boolean isValidEmailAddress() {
        if (emailAddressET.getText().toString().trim().equals("")) {
            return false;
        }

        if (ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()) {
            return true;
        }

        if (!LVATabUtilities.isEmailValid(emailAddressET.getText().toString().trim())) {
            return false;
        }
        return true;
    }

    private View createEmailView() {
        // Inflated with a null parent, so the row has no layout params until they are set
        // explicitly at the end of the method.
        View viewTmp = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase_login, null);
        viewTmp.setBackgroundColor(Color.TRANSPARENT);
        Drawable drawable = getResources().getDrawable(R.drawable.signup_email);
        // SRC_IN tints every opaque pixel of the icon with textHEX while keeping the icon's own
        // alpha shape.
        drawable.setColorFilter(new PorterDuffColorFilter(textHEX, PorterDuff.Mode.SRC_IN));
        ((ImageView) viewTmp.findViewById(R.id.img_text_thumbnail)).setImageDrawable(drawable);
        underlineView = viewTmp.findViewById(R.id.underline_edt);
        underlineView.setBackgroundColor(textHEX);
        emailAddressET = viewTmp.findViewById(R.id.edit_text_content);
        emailAddressET.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailAddressET.setTextColor(textHEX);
        // The hint follows the same feature flag as isValidEmailAddress, so the label matches what
        // the check will accept.
        if (ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()) {
            emailAddressET.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.username_or_email)));
        } else {
            emailAddressET.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.email)));
        }
        emailAddressET.setHintTextColor(textHEX);

        // Pre-fill the email address the user entered last time they logged in.
        if (!Utilities.getCustomerEmail().isEmpty()) {
            emailAddressET.setText(Utilities.getCustomerEmail());
        }

        icClearEdt = viewTmp.findViewById(R.id.icClear);
        LVATabUtilities.setUpInputEdt(emailAddressET, icClearEdt);

        // Gives 5 dp of vertical spacing between the rows stacked in llSignElement.
        LinearLayout.LayoutParams signUpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        signUpParams.setMargins(0, LVATabUtilities.dpToPx(5), 0, LVATabUtilities.dpToPx(5));
        viewTmp.setLayoutParams(signUpParams);
        return viewTmp;
    }

    private View createPasswordView() {
        View viewTmp = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase_login, null);
        viewTmp.setBackgroundColor(Color.TRANSPARENT);
        Drawable drawable = getResources().getDrawable(R.drawable.signup_lock);
        drawable.setColorFilter(new PorterDuffColorFilter(textHEX, PorterDuff.Mode.SRC_IN));
        ((ImageView) viewTmp.findViewById(R.id.img_text_thumbnail)).setImageDrawable(drawable);
        underlineView = viewTmp.findViewById(R.id.underline_edt);
        underlineView.setBackgroundColor(textHEX);

        passwordET = viewTmp.findViewById(R.id.edit_text_content);
        // The later setInputType call replaces these flags. The final type is plain text with the
        // password variation, without the no-suggestions flag.
        passwordET.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordET.setTextColor(textHEX);
        passwordET.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.password)));
        passwordET.setHintTextColor(textHEX);
        passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The field is empty at this point, so the cursor is placed at position 0.
        passwordET.setSelection(passwordET.getText().length());

        showPassword = viewTmp.findViewById(R.id.switch_show_pass);
        lnSwitchBtn = viewTmp.findViewById(R.id.ln_switch_btn);
        txShowPass = viewTmp.findViewById(R.id.tx_show_pass);
        txShowPass.setTextColor(textHEX);
        txShowPass.setText(LVATabUtilities.getLocalizedString(getString(R.string.show_password)));

        // The "show password" switch is only shown when a password is required.
        if (LoginConfig.passwordRequiredForCreateAccount()) {
            lnSwitchBtn.setVisibility(View.VISIBLE);
            LVATabUtilities.setUpShowPasswordButton(showPassword, passwordET, buttonHEX);
        }
        // The clear icon is wired to the password field here, the same way createEmailView wires
        // it to the email field.
        icClearEdt = viewTmp.findViewById(R.id.icClear);
        LVATabUtilities.setUpInputEdt(passwordET, icClearEdt);

        LinearLayout.LayoutParams signUpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        signUpParams.setMargins(0, LVATabUtilities.dpToPx(5), 0, LVATabUtilities.dpToPx(5));
        viewTmp.setLayoutParams(signUpParams);
        return viewTmp;
    }


    /**
     * A method to do the actual "Purchase" button.
     */
    private TextView createPurchaseButton(String buttonText) {
        // The button's rounded background uses buttonHEX and buttonCornerRadius, which
        // setUpPurchaseFragment must already have set.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(buttonHEX);
        drawable.setCornerRadius(buttonCornerRadius);
        TextView txt = new TextView(LVATabUtilities.context);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txt.setLayoutParams(layoutparams);
        txt.setBackground(drawable);
        txt.setTextAppearance(LVATabUtilities.context, android.R.style.TextAppearance_DeviceDefault_Small);
        txt.setTypeface(LVATabUtilities.getCustomFont2());
        txt.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        txt.setGravity(Gravity.CENTER);
        txt.setTextColor(buttonFontHEX);
        txt.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        // This returns the same params object set a few lines earlier, so the margins take effect
        // without calling setLayoutParams again.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txt.getLayoutParams();
        params.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        // The label is parsed as HTML, so any markup in the localized text is rendered rather than
        // shown literally.
        txt.setText(Html.fromHtml(buttonText));
        return txt;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("BRIDENO", "LVAPurchaseFragment onActivityResult");
        Log.e("BRIDENO", "requestCode - " + requestCode);
        Log.e("BRIDENO", "REQUEST_CODE_EMAIL - " + REQUEST_CODE_EMAIL);
        // Only the REQUEST_CODE_EMAIL result is handled. If data is null, the lookup throws, the
        // exception is printed, accountName stays "" and the email field is set to empty text.
        if (requestCode == REQUEST_CODE_EMAIL) {
            try {
                String accountName = "";
                try {
                    accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    Log.e("BRIDENO", "ACCOUNT NAME RETURNED - " + accountName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    emailAddressET.setText(accountName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The null check lets the fragment run without a listener; the completion signal is then
     * simply dropped.
     */
    private void returnToAppAfterPurchaseComplete() {
        if (listener != null)
            listener.returnToAppAfterPurchaseComplete();
    }
}
