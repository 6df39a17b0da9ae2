/*
 * Builds one of three screens inside a purchase flow: a list of buyable parent products for one
 * item, a sign-up form, or a login form, picked by two flags. The host must call the setters for
 * item, colors, flags and listener before the view is created, because onCreateView and
 * setUpPurchaseFragment read them once to fill the purchase button container. Tapping a product
 * row records its id in the static LVATabUtilities.productBeingPurchased. It then starts the
 * purchase, or asks the listener for the sign-up screen when no customer is logged in. Sign-up and
 * login save the entered fields to preferences, make a network call, and hand control back through
 * the listener. The form EditTexts live in fields, so click handlers, onActivityResult and
 * saveEmailPassword can read what the create*View helpers built.
 */
package com.brideno.core.purchase_screen;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.brideno.config.LoginConfig;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.request.LoginRequest;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.requestApi.LoginCustomer;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen choice, colors and the item are not read from arguments; they come from setters and are
 * read only when the view is built. Setters called after onCreateView have no effect until the
 * view is created again.
 */
public class PurchaseScreenChildFragment extends LVAFragment {

    /**
     * onActivityResult acts only on this request code and copies the returned account name into
     * the email box.
     */
    private static final int REQUEST_CODE_EMAIL = 1;
    /**
     * Button fill color, also used for the price text, the round icon behind each product row and
     * the show-password switch.
     */
    private int buttonHEX;
    /**
     * Text color for buttons made by createPurchaseButton.
     */
    private int buttonFontHEX;
    /**
     * Background color of the main layout.
     */
    private int backgroundHEX;
    /**
     * Color for text, hints, field underlines and the tint of the field icons.
     */
    private int textHEX;
    /**
     * When this is null or has no item type, onCreateView falls back to a plain layout and none of
     * the purchase views are built.
     */
    private ItemToPurchase itemToPurchase;
    /**
     * The three form fields are assigned only by their create*View helper, so each stays null on
     * screens where that field was not built; handlers check for null before reading them.
     */
    private EditText nameET;
    private EditText emailAddressET;
    private EditText passwordET;
    /**
     * Row holding the show-password switch; made visible only in createPasswordView.
     */
    private LinearLayout lnSwitchBtn;
    private SwitchCompat showPassword;
    private TextView txShowPass;
    /**
     * When both flags are true, the login form wins, because setUpPurchaseFragment tests
     * showLoginScreen first.
     */
    private Boolean showAccountCreationScreen = false;
    private Boolean showLoginScreen = false;
    /**
     * Every navigation helper checks this for null, so without a listener taps that should change
     * screens do nothing.
     */
    private PurchaseScreenInterface listener;
    /**
     * Each create*View overwrites this, so after building a form it points at the underline of the
     * last field built.
     */
    private View underlineView;

    /**
     * Background of product rows, set in onCreateView from the color scheme before
     * setUpPurchaseFragment runs; it stays 0 if rows are built before that.
     */
    private int colorItemPurchase = 0;
    /**
     * Created on the first sign-up email check and reused with new params on later taps;
     * onDestroyView cancels it.
     */
    private LoginRequest loginRequest;
    /**
     * Shown while the sign-up email check is pending and hidden in both callbacks.
     */
    private View loadingView;
    /**
     * Like underlineView, this holds the clear icon of whichever field was built last.
     */
    private ImageView icClearEdt;

    public void setListener(PurchaseScreenInterface listener) {
        this.listener = listener;
    }

    public void setItemToPurchase(ItemToPurchase itemToPurchase) {

        this.itemToPurchase = itemToPurchase;
    }

    public void setColorHex(int buttonHEX, int buttonFontHEX, int backgroundHEX, int textHEX) {

        this.buttonHEX = buttonHEX;
        this.buttonFontHEX = buttonFontHEX;
        this.backgroundHEX = backgroundHEX;
        this.textHEX = textHEX;
    }

    public void setShowLogin(boolean showLoginScreen) {
        this.showLoginScreen = showLoginScreen;
    }

    public void setShowAccountCreation(Boolean showAccountCreationScreen) {

        this.showAccountCreationScreen = showAccountCreationScreen;
    }

    /**
     * True when the fragment is set up for either form rather than the product list.
     */
    public boolean isFragmentLoginOrSignUpAdded() {

        return showLoginScreen || showAccountCreationScreen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("PurchaseScreen", "PurchaseScreenChildFragment onCreateView");
        // Without a usable item, an unrelated fallback layout is returned and no color or view
        // setup happens.
        if(itemToPurchase == null || itemToPurchase.getItemType() == null) {

            return (ViewGroup) inflater.inflate(R.layout.activity_main, container, false);

        }
        String gradient256;
        // A missing ColorScheme property counts as "Light".
        if (LVATabUtilities.appProperties.get("ColorScheme") != null) {
            gradient256 = LVATabUtilities.appProperties.get("ColorScheme");
        } else {
            gradient256 = "Light";
        }

        // Only the exact value "Light" picks the first row color; any other value, such as "Dark",
        // picks the second.
        if (gradient256 == null || gradient256.equals("Light")) {
            colorItemPurchase = Color.parseColor("#F5F5F5");
        } else {
            colorItemPurchase = Color.parseColor("#222222");
        }
        return setUpPurchaseFragment(inflater, container);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops any pending sign-up email check started from this view before the view goes away.
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Log.e("BRIDENO", "PurchaseFragment onResume");
        super.onResume();
    }

    /**
     * Copies the form text into static PurchaseScreen fields so the entries can outlive this
     * fragment's views.
     */
    public void saveEmailPassword() {

        // The three reads run in order email, name, password, and any null field throws out of the
        // try.
        try {
            PurchaseScreen.emailBeforeRefresh = emailAddressET.getText().toString();
            PurchaseScreen.nameBeforeRefresh = nameET.getText().toString();
            PurchaseScreen.passwordBeforeRefresh = passwordET.getText().toString();

        } catch (Exception e) {
            // On any failure all three values are cleared, including ones already copied. On a
            // login form with no name field, the email is stored first, then nameET throws, and
            // all three end up as empty strings.
            e.printStackTrace();
            PurchaseScreen.emailBeforeRefresh = "";
            PurchaseScreen.passwordBeforeRefresh = "";
            PurchaseScreen.nameBeforeRefresh = "";
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Inflates the child layout, styles the shared header texts, then fills purchaseButtonLL with
     * product rows, the sign-up form or, through login, the login form. The root view is returned
     * for onCreateView to use.
     */
    public ViewGroup setUpPurchaseFragment(LayoutInflater inflater, ViewGroup container) {
        // Set once any listed product is a subscription; with onlySubscriptionDisplayed it picks
        // the heading text.
        Boolean hasASubscription = false; //true if one of the parent products is a subscription. Used for messaging.

        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_purchase_child_content, container, false);

        LinearLayout layoutMain = (LinearLayout) rootView.findViewById(R.id.purchase_child_main_ll);
        LinearLayout purchaseButtonLL = (LinearLayout) rootView.findViewById(R.id.ll_purchase_button);
        TextView videoTitleTV = (TextView) rootView.findViewById(R.id.text_video_title);
        TextView videoDescriptionTV = (TextView) rootView.findViewById(R.id.text_purchase_description);
        TextView description2TV = (TextView) rootView.findViewById(R.id.text_purchase_privacy);
        TextView alreadyHaveAnAccountTV = (TextView) rootView.findViewById(R.id.text_purchase_login);
        // May be null if the layout lacks this id, which is why every use checks it.
        loadingView = rootView.findViewById(R.id.content_loading);

        FontHandler.setupFont(videoTitleTV, 3);
        FontHandler.setupFont(videoDescriptionTV, 15);
        FontHandler.setupFontForRest(description2TV);
        FontHandler.setupFontForRest(alreadyHaveAnAccountTV);
        layoutMain.setBackgroundColor(backgroundHEX);
        videoTitleTV.setTextColor(textHEX);
        videoDescriptionTV.setTextColor(textHEX);
        videoDescriptionTV.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.which_option_to_purchase)));
        description2TV.setTextColor(textHEX);

        // A DownloadsAvailable value of "" or "0" gives the stream-only note; a missing property
        // or any other value, such as "1", gives the stream-and-download note.
        if (LVATabUtilities.appProperties.get("DownloadsAvailable") != null &&
                (LVATabUtilities.appProperties.get("DownloadsAvailable").equals("") || LVATabUtilities.appProperties.get("DownloadsAvailable").equals("0"))) { //Download property false
            description2TV.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.video_will_be_available_to_stream)));
        } else { //Download property true
            description2TV.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.video_will_be_available_to_stream_and_download)));
        }

        // Product list branch: neither form was requested.
        if (!showLoginScreen && !showAccountCreationScreen) {  //Don't show login or create account screen. We're just on the purchase screen.
            // Default heading; it is replaced below when any subscription is listed.
            videoTitleTV.setText(itemToPurchase.getTitle());

            if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                alreadyHaveAnAccountTV.setVisibility(View.VISIBLE);
                alreadyHaveAnAccountTV.setTextColor(textHEX);
                alreadyHaveAnAccountTV.setText(Html.fromHtml(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.already_have_an_account)) + " <u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_in)) + "</u>."));
                alreadyHaveAnAccountTV.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showLoginScreen();
                    }
                });

            }

            Log.e("BRIDENO", "Checking purchase options for - " + itemToPurchase.getProductId());
            // Mode 0 is the private mode of the app's package-named preferences; the flag read
            // here is only logged.
            android.content.SharedPreferences asprefs = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0);
            Boolean alreadyMadeAPurchase = asprefs.getBoolean("AlreadyMadeAPurchase", false);
            Boolean parentProductAvailableForPurchase = itemToPurchase.parentProductAvailableForPurchase();

            Log.e("BRIDENO", "alreadyMadeAPurchase - " + alreadyMadeAPurchase);
            Log.e("BRIDENO", "parentProductAvailableForPurchase - " + parentProductAvailableForPurchase);

            //First, we have to see if this video is available for purchase.
            ArrayList<View> rowPurchaseLTItem = new ArrayList<>();

            Log.e("BRIDENO", "parentProductAvailableForPurchase is - " + parentProductAvailableForPurchase);
            // When the item has no purchasable parent product, no rows are added and only the
            // sign-in link is shown.
            if (parentProductAvailableForPurchase) {

                // Holds the parent product ids; an empty first id means nothing is actually for
                // sale.
                String[] parentProducts = itemToPurchase.parentProducts();
                // Starts true and is cleared by the first non-subscription product, never set
                // back.
                Boolean onlySubscriptionDisplayed = true;

                if (!parentProducts[0].equals("")) { //If the video is actually available

                    // Removes the container padding so the rows span its full width.
                    purchaseButtonLL.setPadding(0, 0, 0, 0);

                    for (int i = 0; i < parentProducts.length; i++) {

                        Log.e("BRIDENO", "parentProducts[" + i + "]");
                        Log.e("BRIDENO", "parentProducts[" + i + "] - " + parentProducts[i]);
                        String productTitle;

                        // Looks up each parent id to get its type, display texts and price.
                        Product product = LVATabUtilities.getProduct(parentProducts[i]);
                        // Subscription titles are HTML. With display "Monthly", trial display
                        // "7-day trial" and name "Premium" the title is "Monthly (7-day trial)<br
                        // /><small>Premium</small>"; a trial value of "0" drops the bracketed
                        // part.
                        if (product.getProductType().equals("subscription")) {

                            hasASubscription = true;

                            productTitle = LVATabUtilities.getLocalizedString(product.getSubscriptionDisplay());
                            if (!product.getSubscriptionTrial().equals("0"))
                                productTitle = productTitle + " (" + LVATabUtilities.getLocalizedString(product.getTrialDisplay()) + ")";
                            productTitle = productTitle + "<br /><small>" + product.getDisplayName() + "</small>";
                        } else { //Non-subscription (purchase or rental)
                            // Purchases and rentals show only their display name.
                            productTitle = product.getDisplayName();
                            onlySubscriptionDisplayed = false;
                        }

                        // The lowercased id is what the row's click handler passes to
                        // purchaseProduct.
                        String productID = parentProducts[i].toLowerCase();
                        String productType = product.getProductType();
                        String productPrice = product.getPrice();

                        // Builds the row view; the click handler captures this iteration's
                        // productID.
                        View rowPurchaseLTItemView = createItemPurchase(productTitle, productPrice);
                        rowPurchaseLTItemView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                purchaseProduct(productID);
                            }
                        });

                        // Subscriptions are added at once, while other rows are buffered and
                        // appended after the loop. For ids [rent, sub, buy] the rows appear as
                        // sub, rent, buy.
                        if (productType.equals("subscription"))
                            purchaseButtonLL.addView(rowPurchaseLTItemView);
                        else rowPurchaseLTItem.add(rowPurchaseLTItemView);

                        // The heading is set again on every pass, so after the loop it reflects
                        // all products. Subscriptions only give the subscription-only texts, a mix
                        // gives the subscribe-or-purchase texts, and no subscription keeps the
                        // item title.
                        try {
                            if (hasASubscription && onlySubscriptionDisplayed) { //Subscription only
                                // A non-empty app property
                                // CustomPurchaseScreen2_SubscriptionOnly_Text1 replaces the
                                // default subscribe-now heading.
                                videoTitleTV.setText(LVATabUtilities.getLocalizedString(((!LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text1").equals("")) ? LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text1") : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.subscribe_now)))));
                                // The description comes from the Text2 property or, when that is
                                // empty, a default phrase built around a "%@" placeholder. Every
                                // "%@" is then replaced by the localized AndroidTitle property.
                                videoDescriptionTV.setText(LVATabUtilities.getLocalizedString(((!LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text2").equals("")) ? LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text2") : (LVATabUtilities.getLocalizedString("For unlimited access to the") + " %@ " + (LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.vid_app))))).replace("%@", LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get("AndroidTitle")))));
                            } else if (hasASubscription) {
                                videoTitleTV.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.subscribe_or_purchase)));
                                videoDescriptionTV.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.video_can_be_purchased_or_unlocked)));
                            }

                        } catch (Exception e) {
                        }
                    }
                }
            }

            // Appends the buffered purchase and rental rows below the subscription rows, keeping
            // their original order.
            Iterator<View> rowPurchaseLTItemIterator = rowPurchaseLTItem.iterator();
            while (rowPurchaseLTItemIterator.hasNext()) {
                View rowPurchaseLTItemNew = rowPurchaseLTItemIterator.next();
                purchaseButtonLL.addView(rowPurchaseLTItemNew);
            }

            // The sign-in link is set up on every product list; tapping it asks the listener for
            // the login screen.
            alreadyHaveAnAccountTV.setVisibility(View.VISIBLE);
            alreadyHaveAnAccountTV.setTextColor(textHEX);
            alreadyHaveAnAccountTV.setText(Html.fromHtml(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.already_have_an_account)) + " <u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_in)) + "</u>."));
            alreadyHaveAnAccountTV.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showLoginScreen();
                }
            });

        } else //Both the login and the account creation screen have commonalities.
        {

            // Login is checked before sign-up, so it takes priority when both flags are set.
            if (showLoginScreen) {
                Log.e("BRIDENO", "Showing login screen!");

                login(videoTitleTV, videoDescriptionTV, description2TV, alreadyHaveAnAccountTV, purchaseButtonLL);
            } else if (showAccountCreationScreen) {

                // Sign-up heading and intro replace the item texts, and the privacy note and
                // sign-in link are hidden.
                videoTitleTV.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.lets_get_started)));
                videoDescriptionTV.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.need_a_few_things_to_sign_up)));
                description2TV.setVisibility(View.GONE);
                alreadyHaveAnAccountTV.setVisibility(View.GONE);

                View nameTextThumbnailView = null;
                View emailAddressTextThumbnailView = null;
                View passwordTextThumbnailView = null;

                // Each field is built only when LoginConfig requires it for sign-up; the views are
                // kept in locals and added after the button is made.
                if (LoginConfig.nameRequiredForCreateAccount()) {

                    nameTextThumbnailView = createNameView();
                }

                if (LoginConfig.emailRequiredForCreateAccount()) {

                    emailAddressTextThumbnailView = createEmailView();
                }

                if (LoginConfig.passwordRequiredForCreateAccount()) {

                    passwordTextThumbnailView = createPasswordView();
                }

                // The button text is parsed as HTML by createPurchaseButton.
                TextView getStartedButtonTV = createPurchaseButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.get_started)));
                getStartedButtonTV.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Checks run in order name, then email; the first failure shows a dialog
                        // and leaves the form as it is.
                        Log.e("BRIDENO", "Create account! Email is - " + (emailAddressET != null ? emailAddressET.getText().toString() : ""));
                        // nameET is read without a null check only under
                        // nameRequiredForCreateAccount, the same condition under which
                        // createNameView built it.
                        if (LoginConfig.nameRequiredForCreateAccount() && nameET.getText().toString().equals("")) {
                            new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                    .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_your_name)))
                                    .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                        } else if (LoginConfig.emailRequiredForCreateAccount() && (emailAddressET.getText().toString().trim().equals("") || ((!LVATabUtilities.isEmailValid(emailAddressET.getText().toString().trim()))))) {
                            // Shown for a blank email after trimming, or one that
                            // LVATabUtilities.isEmailValid rejects.
                            new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                    .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_a_valid_email)))
                                    .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                        } else {

                            // Each value is saved before any network call. A field that was not
                            // shown stores an empty string instead.
                            if (emailAddressET != null) {
                                Utilities.saveCustomerEmail(emailAddressET.getText().toString());
                            } else {
                                Utilities.saveCustomerEmail("");
                            }

                            if (nameET != null) {
                                SharedPreferences.saveUserName(LVATabUtilities.context, nameET.getText().toString().trim());
                            } else {
                                SharedPreferences.saveUserName(LVATabUtilities.context, "");
                            }

                            if (passwordET != null) {
                                SharedPreferences.storePassword(LVATabUtilities.context, passwordET.getText().toString().trim());
                            } else {
                                SharedPreferences.storePassword(LVATabUtilities.context, "");
                            }

                            // Both a connection and an attached context are needed; if either is
                            // missing, the no-internet dialog is shown.
                            if (LVATabUtilities.isConnected() && getContext() != null) {
                                //Create account
                                //Save the needed info for future use, then launch the purchase.
                                if (LoginConfig.passwordRequiredForLogin()) {
                                    // Reached when login needs a password; no email check is made.
                                    // For one particular app id with no product pending, only an
                                    // account is created; otherwise the purchase flow starts for
                                    // productBeingPurchased.
                                    if (LVATabUtilities.getAppId().equals("freshbodyfitmind") && LVATabUtilities.productBeingPurchased.equals("")) { //Special case: only an account is created, nothing is purchased
                                        Log.e("BRIDENO", "Special case - just creating a Northwind account");

                                        Utilities.fbfmCreateAccount();
                                    } else {
                                        Utilities.launchPurchaseFlow(LVATabUtilities.productBeingPurchased);
                                    }

                                    // The form is swapped for a spinner so the button cannot be
                                    // tapped again, then the listener is told to return to the
                                    // app.
                                    purchaseButtonLL.removeAllViews();
                                    ProgressBar progressBar = new ProgressBar(LVATabUtilities.context);
                                    progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
                                    purchaseButtonLL.addView(progressBar);

                                    returnToAppAfterPurchaseComplete();
                                } else {
                                    // When login needs no password, the server is first asked
                                    // whether the email already has an account.
                                    if (loadingView != null) {
                                        loadingView.setVisibility(View.VISIBLE);
                                    }
                                    // The email is set on the body only when login requires an
                                    // email; otherwise the body is sent empty.
                                    LoginBody body = new LoginBody();
                                    if (LoginConfig.emailRequiredForLogin()) {
                                        body.setEmail(emailAddressET.getText().toString());
                                    }

                                    // The first tap builds the request, and later taps reuse it
                                    // with the new body.
                                    if (loginRequest == null) {
                                        loginRequest = new LoginRequest(body);
                                    } else {
                                        loginRequest.setParams(body);
                                    }

                                    // Runs asynchronously; the loading view stays visible until
                                    // one of the callbacks hides it.
                                    loginRequest.execute(new Callback<LoginResponse>() {
                                        @Override
                                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                                            if (loadingView != null) {
                                                loadingView.setVisibility(View.GONE);
                                            }
                                            LoginResponse body = response.body();
                                            // A 200 reply whose body has a non-empty source
                                            // customer id means the email is taken, so only a
                                            // dialog is shown and the form stays.
                                            if (response.code() == 200 && body != null && !TextUtils.isEmpty(body.getSourceCustomerId())) {
                                                ShowDialogMessage.showDialog(LVATabUtilities.mainActivity.getString(R.string.email_already_existed),
                                                        LVATabUtilities.mainActivity.getString(R.string.try_another_email),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        });
                                            } else {
                                                // Any other reply, whether a non-200 code, no body
                                                // or an empty id, continues as a new account,
                                                // exactly like the password branch above.
                                                if (LVATabUtilities.getAppId().equals("freshbodyfitmind") && LVATabUtilities.productBeingPurchased.equals("")) { //Special case: only an account is created, nothing is purchased
                                                    Log.e("BRIDENO", "Special case - just creating a Northwind account");

                                                    Utilities.fbfmCreateAccount();
                                                } else {
                                                    Utilities.launchPurchaseFlow(LVATabUtilities.productBeingPurchased);
                                                }

                                                purchaseButtonLL.removeAllViews();
                                                ProgressBar progressBar = new ProgressBar(LVATabUtilities.context);
                                                progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
                                                purchaseButtonLL.addView(progressBar);

                                                returnToAppAfterPurchaseComplete();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                                            if (loadingView != null) {
                                                loadingView.setVisibility(View.GONE);
                                            }
                                            if (LVATabUtilities.getAppId().equals("freshbodyfitmind") && LVATabUtilities.productBeingPurchased.equals("")) { //Special case: only an account is created, nothing is purchased
                                                Log.e("BRIDENO", "Special case - just creating a Northwind account");

                                                Utilities.fbfmCreateAccount();
                                            } else {
                                                Utilities.launchPurchaseFlow(LVATabUtilities.productBeingPurchased);
                                            }

                                            purchaseButtonLL.removeAllViews();
                                            ProgressBar progressBar = new ProgressBar(LVATabUtilities.context);
                                            progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
                                            purchaseButtonLL.addView(progressBar);

                                            returnToAppAfterPurchaseComplete();
                                        }
                                    });
                                }

                            } else {
                                // Uses getContext() for the dialog, unlike the validation dialogs,
                                // which use the main activity.
                                new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                        .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                                        .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                                        .setPositiveButton(LVATabUtilities.getLocalizedString("OK"), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                            }

                        }
                    }
                });

                // Fields go in the fixed order name, email, password, with the button last,
                // whatever order they were built in.
                if (nameTextThumbnailView != null)
                    purchaseButtonLL.addView(nameTextThumbnailView);
                if (emailAddressTextThumbnailView != null)
                    purchaseButtonLL.addView(emailAddressTextThumbnailView);
                if (passwordTextThumbnailView != null)
                    purchaseButtonLL.addView(passwordTextThumbnailView);
                purchaseButtonLL.addView(getStartedButtonTV);
            }
        }

        return rootView;
    }

    /**
     * Inflates the shared field row, tints its icon with textHEX in SRC_IN mode so only the icon's
     * shape takes the color, and stores the EditText and clear icon in fields.
     */
    private View createEmailView() {
        View itemUser = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase_login, null);
        itemUser.setBackgroundColor(Color.TRANSPARENT);
        Drawable img = getResources().getDrawable(R.drawable.signup_email);
        img.setColorFilter(new PorterDuffColorFilter(textHEX, PorterDuff.Mode.SRC_IN));

        ImageView imgEmail = (ImageView) itemUser.findViewById(R.id.img_text_thumbnail);
        imgEmail.setImageDrawable(img);

        underlineView = itemUser.findViewById(R.id.underline_edt);
        underlineView.setBackgroundColor(textHEX);
        emailAddressET = (EditText) itemUser.findViewById(R.id.edit_text_content);
        emailAddressET.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailAddressET.setTextColor(textHEX);
        emailAddressET.setTypeface(LVATabUtilities.getCustomFont1());
        emailAddressET.setTextSize(16);
        // The same feature flag also lets isValidEmailAddress accept any non-blank text, so the
        // hint promises a username when the check allows one.
        if (ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()) {
            emailAddressET.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.username_or_email)));
        } else {
            emailAddressET.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.email)));
        }
        emailAddressET.setHintTextColor(textHEX);
        icClearEdt = (ImageView) itemUser.findViewById(R.id.icClear);
        // Hooks the clear icon to this field; icClearEdt is then overwritten by any later field.
        LVATabUtilities.setUpInputEdt(emailAddressET, icClearEdt);
        return itemUser;
    }

    /**
     * Same row layout as the email field, with a user icon; it sets the nameET field read by the
     * form handlers and saveEmailPassword.
     */
    private View createNameView() {
        View itemName = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase_login, null);
        itemName.setBackgroundColor(Color.TRANSPARENT);
        Drawable img = getResources().getDrawable(R.drawable.signup_user);
        img.setColorFilter(new PorterDuffColorFilter(textHEX, PorterDuff.Mode.SRC_IN));
        ImageView imgUser = (ImageView) itemName.findViewById(R.id.img_text_thumbnail);
        imgUser.setImageDrawable(img);
        underlineView = itemName.findViewById(R.id.underline_edt);
        underlineView.setBackgroundColor(textHEX);
        nameET = (EditText) itemName.findViewById(R.id.edit_text_content);
        nameET.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        nameET.setTextColor(textHEX);
        nameET.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.name)));
        nameET.setHintTextColor(textHEX);
        nameET.setTypeface(LVATabUtilities.getCustomFont1());
        nameET.setTextSize(16);
        icClearEdt = (ImageView) itemName.findViewById(R.id.icClear);
        LVATabUtilities.setUpInputEdt(nameET, icClearEdt);
        return itemName;
    }

    /**
     * Same row layout with a lock icon; it also sets up the show-password switch row kept only in
     * this layout.
     */
    private View createPasswordView() {
        View itemPassword = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase_login, null);
        itemPassword.setBackgroundColor(Color.TRANSPARENT);
        Drawable img = getResources().getDrawable(R.drawable.signup_lock);
        img.setColorFilter(new PorterDuffColorFilter(textHEX, PorterDuff.Mode.SRC_IN));
        ImageView imgPassword = (ImageView) itemPassword.findViewById(R.id.img_text_thumbnail);
        imgPassword.setImageDrawable(img);

        underlineView = itemPassword.findViewById(R.id.underline_edt);
        underlineView.setBackgroundColor(textHEX);

        passwordET = (EditText) itemPassword.findViewById(R.id.edit_text_content);
        passwordET.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordET.setTextColor(textHEX);
        passwordET.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.password)));
        passwordET.setHintTextColor(textHEX);
        // setInputType replaces the earlier value, so this masked password type is the one in
        // force.
        passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Puts the cursor at the end of the text, which is position 0 for the new empty field.
        passwordET.setSelection(passwordET.getText().length());
        passwordET.setTypeface(LVATabUtilities.getCustomFont1());
        passwordET.setTextSize(16);

        showPassword = (SwitchCompat) itemPassword.findViewById(R.id.switch_show_pass);
        lnSwitchBtn = (LinearLayout) itemPassword.findViewById(R.id.ln_switch_btn);
        txShowPass = (TextView) itemPassword.findViewById(R.id.tx_show_pass);
        txShowPass.setTextColor(textHEX);
        txShowPass.setText(LVATabUtilities.getLocalizedString(getString(R.string.show_password)));

        // The switch row depends on the sign-up password setting, even when this row is built for
        // the login form.
        if (LoginConfig.passwordRequiredForCreateAccount()) {
            lnSwitchBtn.setVisibility(View.VISIBLE);
            LVATabUtilities.setUpShowPasswordButton(showPassword, passwordET, buttonHEX);
        }
        icClearEdt = (ImageView) itemPassword.findViewById(R.id.icClear);
        LVATabUtilities.setUpInputEdt(passwordET, icClearEdt);
        return itemPassword;
    }

    /**
     * Both screen switches are delegated to the listener and do nothing when none is set.
     */
    private void showLoginScreen() {
        if(listener != null){
            listener.showLoginScreen();
        }
    }

    public void showAccountCreationScreen() {
        if(listener != null){
            listener.showSignUpScreen();
        }
    }

    /**
     * Builds a full-width button with a 4 dp rounded background in buttonHEX and all-caps centered
     * text in buttonFontHEX.
     */
    private TextView createPurchaseButton(String title) {
        GradientDrawable buttonShape = new GradientDrawable();
        buttonShape.setColor(buttonHEX);
        buttonShape.setCornerRadius(LVATabUtilities.dpToPx(4));

        TextView purchaseItemTV = new TextView(LVATabUtilities.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        purchaseItemTV.setLayoutParams(params);
        purchaseItemTV.setBackground(buttonShape);
        purchaseItemTV.setTextAppearance(LVATabUtilities.context, android.R.style.TextAppearance_DeviceDefault_Small);
        FontHandler.setupFont(purchaseItemTV, 5);
        purchaseItemTV.setAllCaps(true);
        purchaseItemTV.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        purchaseItemTV.setGravity(Gravity.CENTER);
        purchaseItemTV.setTextColor(buttonFontHEX);
        purchaseItemTV.setPadding(0, LVATabUtilities.dpToPx(16), 0, LVATabUtilities.dpToPx(16));

        // This is the same params object set above, so the 30 dp top margin takes effect without
        // calling setLayoutParams again.
        params = (LinearLayout.LayoutParams) purchaseItemTV.getLayoutParams();
        params.setMargins(0, LVATabUtilities.dpToPx(30), 0, 0);
        purchaseItemTV.setText(Html.fromHtml(title));

        return purchaseItemTV;
    }

    /**
     * The result code is not checked; any result with REQUEST_CODE_EMAIL updates the email box.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e("BRIDENO", "LVAPurchaseFragment onActivityResult");
        Log.e("BRIDENO", "requestCode - " + requestCode);
        Log.e("BRIDENO", "REQUEST_CODE_EMAIL - " + REQUEST_CODE_EMAIL);
        if (requestCode == REQUEST_CODE_EMAIL) {
            try {

                String accountName = "";

                try {
                    // With a null intent this throws and is caught, so accountName stays "" and
                    // the email box is cleared.
                    accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    Log.e("BRIDENO", "ACCOUNT NAME RETURNED - " + accountName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Throws, and is caught, when no email field was built on this screen.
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
     * Stores the product id in static LVATabUtilities.productBeingPurchased so the sign-up handler
     * can launch it after an account is created.
     */
    public void purchaseProduct(String productToPurchase) {
        LVATabUtilities.productBeingPurchased = productToPurchase;

        // When the billing helper exists, its flagEndAsync is called before any new purchase
        // starts.
        if (LVATabUtilities.iabHelper != null) {
            LVATabUtilities.iabHelper.flagEndAsync();
        }

        // A customer who is not logged in is sent to sign-up, and the purchase waits for that
        // form's button.
        if (!CheckoutApp.loggedIn()) {

            showAccountCreationScreen();

            return;
        }
        Utilities.launchPurchaseFlow(productToPurchase);
    }

    /**
     * Hands control back to the host after a purchase or login starts; nothing happens without a
     * listener.
     */
    private void returnToAppAfterPurchaseComplete() {
        if(listener != null) {
            listener.returnToAppAfterPurchaseComplete();
        }
    }

    /**
     * Used by the login error and no-connection dialogs to rebuild the current screen through the
     * listener.
     */
    private void reloadCurrentScreen() {

        if(listener != null) {
            listener.reloadCurrentScreen();
        }
    }

    /**
     * Builds one product row: HTML content on the left, a round buttonHEX icon tinted white, and
     * the localized price in buttonHEX.
     */
    public View createItemPurchase(String content, String price) {
        price = LVATabUtilities.getLocalizedString(price);
        View purchaseItemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase, null);
        purchaseItemView.setBackgroundColor(colorItemPurchase);
        TextView purchaseContent = (TextView) purchaseItemView.findViewById(R.id.tv_content);
        purchaseContent.setTextColor(textHEX);

        ImageView iconPurchase = (ImageView) purchaseItemView.findViewById(R.id.iv_purchase);
        ShapeDrawable sd = new ShapeDrawable(new OvalShape());
        sd.setIntrinsicWidth(LVATabUtilities.dpToPx(40));
        sd.getPaint().setColor(buttonHEX);
        iconPurchase.setBackground(sd);
        iconPurchase.setColorFilter(Color.parseColor("#ffffff"));

        TextView purchaseContentPrice = (TextView) purchaseItemView.findViewById(R.id.tv_price);
        // The 55 dp minimum width keeps short prices from shrinking their column.
        purchaseContentPrice.setMinWidth(LVATabUtilities.dpToPx(55));
        purchaseContentPrice.setTextColor(buttonHEX);
        purchaseContent.setText(Html.fromHtml(content));
        // An empty localized price leaves the price view with whatever text the layout gives it.
        if (!TextUtils.isEmpty(price)) {
            purchaseContentPrice.setText(price);
        }

        Log.e("BRIDENO", "Buy Parent Button Text - " + content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Rows are separated by 5 dp above and below.
        params.setMargins(0, LVATabUtilities.dpToPx(5), 0, LVATabUtilities.dpToPx(5));
        purchaseItemView.setLayoutParams(params);
        return purchaseItemView;
    }

    /**
     * Loads an image into roundedImageView sized to the view's width, from the URL when given,
     * else from the local resource id.
     */
    public void showImageItem(final String urlImage, final int idLocalImage, final RoundedImageView roundedImageView) {
        // A width of 0 means the view is not laid out yet. The method waits for the next pre-draw
        // and calls itself again, repeating until a width is known.
        if (roundedImageView.getWidth() == 0) {
            roundedImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so each wait triggers only one retry.
                    roundedImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    showImageItem(urlImage, idLocalImage, roundedImageView);
                    return true;
                }
            });
        } else {
            if (urlImage != null) {
                Glide.with(LVATabUtilities.context)
                        .load(urlImage)
                        .fitCenter()
                        .override(roundedImageView.getWidth(), Integer.MIN_VALUE)
                        .into(new DrawableImageViewTarget(roundedImageView));
            } else {
                // Only local images get CENTER_CROP here; URL images keep the view's current scale
                // type.
                roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(LVATabUtilities.context)
                        .load(idLocalImage)
                        .fitCenter()
                        .override(roundedImageView.getWidth(), Integer.MIN_VALUE)
                        .into(new DrawableImageViewTarget(roundedImageView));
            }


        }
    }

    /**
     * Turns the shared header views into the login form: the title, privacy note and sign-in link
     * are hidden, and the description shows the sign-in text. It then adds the required fields and
     * a continue button to purchaseButtonLL.
     */
    public void login(TextView videoTitleTV, TextView videoDescriptionTV, TextView description2TV, TextView alreadyHaveAnAccountTV, ViewGroup purchaseButtonLL) {

        videoDescriptionTV.setTextColor(textHEX);
        videoDescriptionTV.setText(Html.fromHtml(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.already_have_an_account)) + " <u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_in_here)) + "</u>."));

        // The sign-in text has a click listener that does nothing, so tapping it has no effect.
        videoDescriptionTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        videoDescriptionTV.setVisibility(View.VISIBLE);

        // The density is cast to int before it is multiplied. At density 2.75 the cast gives 2, so
        // the top padding is 30 px and the bottom 10 px.
        videoDescriptionTV.setPadding(0, ((int) LVATabUtilities.getScreenDensity()) * 15, 0, ((int) LVATabUtilities.getScreenDensity() * 5));
        description2TV.setVisibility(View.GONE);
        alreadyHaveAnAccountTV.setVisibility(View.GONE);

        videoTitleTV.setVisibility(View.GONE);

        View emailAddressTextThumbnailView = null;
        View passwordTextThumbnailView = null;
        View nameTextThumbnailView = null;

        // Fields are built only when LoginConfig requires them for login; views not built stay
        // null and are skipped when the form is assembled.
        if (LoginConfig.emailRequiredForLogin()) {
            emailAddressTextThumbnailView = createEmailView();
        }

        if (LoginConfig.passwordRequiredForLogin()) {

            passwordTextThumbnailView = createPasswordView();
        }

        if (LoginConfig.nameRequiredForLogin()) {

            nameTextThumbnailView = createNameView();
        }

        TextView getStartedButtonTV = createPurchaseButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.continue_text)));

        // Checks run in order name, email, password; the first failure shows a dialog and stops,
        // and the login starts only when all pass.
        getStartedButtonTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("BRIDENO", "Login! Email is - " + (emailAddressET != null ? emailAddressET.getText().toString() : ""));
                // A name of only spaces counts as missing, since the text is trimmed first.
                if (LoginConfig.nameRequiredForLogin() && nameET != null && nameET.getText().toString().trim().equals("")) {
                    new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_your_name)))
                            .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else if (LoginConfig.emailRequiredForLogin() && !isValidEmailAddress()) {
                    // The message names a username or email when the feature flag allows either.
                    String msg = ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()
                            ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_email_or_password_before_proceeding))
                            : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_email_before_proceeding));
                    new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setMessage(msg)
                            .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else if (LoginConfig.passwordRequiredForLogin() && passwordET.getText().toString().equals("")) {
                    // passwordET exists here because createPasswordView ran under the same
                    // passwordRequiredForLogin condition; the text is not trimmed before this
                    // empty check.
                    new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_your_password)))
                            .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else { //Everything checks out!

                    // Only fields that were built are saved; there is no empty-string fallback as
                    // in sign-up.
                    if (emailAddressET != null) {
                        Utilities.saveCustomerEmail(emailAddressET.getText().toString().trim());
                    }

                    if (passwordET != null) {
                        SharedPreferences.storePassword(LVATabUtilities.context, passwordET.getText().toString().trim());
                    }

                    if (nameET != null) {
                        SharedPreferences.saveUserName(LVATabUtilities.context, nameET.getText().toString().trim());
                    }

                    Log.e("BRIDENO", "Sending account creation!");

                    if (LVATabUtilities.isConnected()) { //Login to user account
                        // The fields were saved above, before this call; it receives only a
                        // callback.
                        LoginCustomer.customerLogin(new Callback<LoginResponse>() {
                            @Override
                            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                                // On a response, control returns to the host, then content is
                                // unlocked, rental statuses are refreshed and the keyboard is
                                // hidden.
                                returnToAppAfterPurchaseComplete();
                                Utilities.sendActionUnlockVideos();
                                LVATabUtilities.updateRentalIAPStatusesFromVidappServer();
                                LVATabUtilities.hideKeyboard();
                                // The success dialog appears only while the main activity exists,
                                // is not finishing and is in PLAY status.
                                if (LVATabUtilities.mainActivity != null && !LVATabUtilities.mainActivity.isFinishing() && LVATabUtilities.mainActivity.status == MainActivity.Status.PLAY) { //Only showing success if we're still in the app
                                    new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                            .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login_success)))
                                            .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.all_content_has_been_unlocked)))
                                            .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .show();
                                }
                            }

                            @Override
                            public void onFailure(Call<LoginResponse> call, Throwable t) {
                                Log.e("BRIDENO", "Login error - " + t.getMessage());
                                // The error dialog shows the exception message and, when present,
                                // its cause; OK rebuilds the screen through the listener.
                                ShowDialogMessage.showDialog(t.getMessage(), t.getCause() != null ? t.getCause().getMessage() : "", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Refresh the current page.
                                        reloadCurrentScreen();
                                    }
                                });
                            }
                        });

                        // The form is swapped for a spinner right after the call starts, before
                        // any reply, so the button cannot send a second login.
                        purchaseButtonLL.removeAllViews();
                        ProgressBar progressBar = new ProgressBar(LVATabUtilities.context);
                        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
                        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
                        purchaseButtonLL.addView(progressBar);

                    } else { //Not connected
                        // Without a connection nothing is sent; OK rebuilds the screen.
                        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                                .setPositiveButton(LVATabUtilities.getLocalizedString("OK"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        reloadCurrentScreen();
                                    }
                                })
                                .show();
                    }
                }
            }
        });

        // These values replace the 30 dp top margin from createPurchaseButton. At density 2 the
        // button is 100 px tall with a 100 px top margin and 40 px side margins.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getStartedButtonTV.getLayoutParams();
        layoutParams.height = (int) (LVATabUtilities.getScreenDensity() * 50);
        layoutParams.topMargin = (int) (LVATabUtilities.getScreenDensity() * 50);
        layoutParams.leftMargin = (int) (LVATabUtilities.getScreenDensity() * 20);
        layoutParams.rightMargin = (int) (LVATabUtilities.getScreenDensity() * 20);
        getStartedButtonTV.setLayoutParams(layoutParams);
        // Removes the container padding so the fields span its full width.
        purchaseButtonLL.setPadding(0, 0, 0, 0);

        // Fields are added in order name, email, password, with the button last.
        if (nameTextThumbnailView != null)
            purchaseButtonLL.addView(nameTextThumbnailView);

        if (emailAddressTextThumbnailView != null)
            purchaseButtonLL.addView(emailAddressTextThumbnailView);

        if (passwordTextThumbnailView != null)
            purchaseButtonLL.addView(passwordTextThumbnailView);
        purchaseButtonLL.addView(getStartedButtonTV);

    }

    /**
     * Blank text after trimming is always invalid. With the username-or-email flag on, any other
     * text passes, so "  jo  " is accepted; otherwise LVATabUtilities.isEmailValid decides.
     */
    private boolean isValidEmailAddress() {
        if (emailAddressET.getText().toString().trim().equals("")) {
            return false;
        } else {
            if (ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()) {
                return true;
            } else {
                if (LVATabUtilities.isEmailValid(emailAddressET.getText().toString().trim())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

}
