/*
 * Builds the full-screen purchase page for one ItemToPurchase. Setters supply the item, listener
 * and colours, then onCreateView inflates the content layout, styles its text with setUpView and
 * fills the button container with setUpBuyOrSubscribe. Each button is built by createItemPurchase
 * from a Product, and a tap calls purchaseProduct. That method records the product ID in
 * LVATabUtilities, sends users who are not logged in to the sign-up screen through the listener,
 * and otherwise starts the purchase flow. The setters must run before the view is created, and the
 * sign-in label opens FullScreenLoginFragment through FullScreenNavigator.
 */
package com.brideno.core.purchase_screen;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.TextResourceProvider;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.ArrayList;

public class FSPurchaseScreenChildFragment extends LVAFragment implements View.OnClickListener {
    private ItemToPurchase itemToPurchase;
    private ViewGroup viewGroup;
    private LinearLayout lnPurchaseBtn;
    private TextView txTitle, txDescription, txSubDescription, txPrivacyAndContract;
    private TextView txLogin;
    private PurchaseScreenInterface listener;
    /**
     * Colour ints that setColorHex fills; until it runs they stay 0, which Android reads as fully
     * transparent, so labels coloured with textHEX would be invisible.
     */
    private int buttonHEX, buttonFontHEX, backgroundHEX, textHEX;
    /**
     * Pixel sizes derived in setUpView from screen density; at density 2.0, for example,
     * cornerRadius is 14 and detailsButtonWidth is 80.
     */
    private int cornerRadius, buttonCornerRadius, closeButtonWidth, detailsButtonWidth, buttonMargin, buttonPadding, layoutMargin;
    /**
     * Matched in onActivityResult to pick out the result that carries an account name.
     */
    private static final int REQUEST_CODE_EMAIL = 1;
    public void setListener(PurchaseScreenInterface listener) {
        this.listener = listener;
    }

    /**
     * Must be called before onCreateView; while the item is null the fragment shows the generic
     * activity_main layout instead of the purchase page.
     */
    public void setItemToPurchase(ItemToPurchase item) {
        itemToPurchase = item;
    }

    /**
     * setUpView applies textHEX to every label and link, so this call has to come before the view
     * is created.
     */
    public void setColorHex(int buttonColour, int buttonFontColour, int backColour, int textColour) {
        buttonHEX = buttonColour;
        buttonFontHEX = buttonFontColour;
        backgroundHEX = backColour;
        textHEX = textColour;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("PurchaseScreen", "FSPurchaseScreenChildFragment onCreateView");
        // With no item there is nothing to offer, so a plain layout is returned and none of the
        // view fields are assigned.
        if (itemToPurchase == null)
            return (ViewGroup) inflater.inflate(R.layout.activity_main, container, false);

        return setUpPurchaseFragment(inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("BRIDENO", "LVAPurchaseFragment onActivityResult");
        Log.e("BRIDENO", "requestCode - " + requestCode);
        Log.e("BRIDENO", "REQUEST_CODE_EMAIL - " + REQUEST_CODE_EMAIL);

        // For REQUEST_CODE_EMAIL the returned account name is only read and logged; a null data
        // Intent throws inside the try and is caught, so the fragment stays up. All other request
        // codes are ignored.
        switch (requestCode) {
            case (REQUEST_CODE_EMAIL):
                try {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    Log.e("BRIDENO", "ACCOUNT NAME RETURNED - " + accountName);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Views are bound before setUpView and setUpBuyOrSubscribe run because both helpers read these
     * fields; the sign-in label is routed to this fragment's onClick.
     */
    public ViewGroup setUpPurchaseFragment(LayoutInflater inflater, ViewGroup container) {
        viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_purchase_fullscreen_child_content, container, false);

        txTitle = viewGroup.findViewById(R.id.text_title);
        txDescription = viewGroup.findViewById(R.id.text_purchase_description);
        lnPurchaseBtn = viewGroup.findViewById(R.id.ln_purchase_button);
        txSubDescription = viewGroup.findViewById(R.id.text_purchase_sub_description);
        txPrivacyAndContract = viewGroup.findViewById(R.id.text_purchase_privacy_and_contact);
        txLogin = viewGroup.findViewById(R.id.text_login);

        txLogin.setOnClickListener(this);

        setUpView();

        setUpBuyOrSubscribe();

        return viewGroup;
    }

    private void setUpBuyOrSubscribe() {
        // Subscriptions are added first, all other purchase buttons after them
        ArrayList<View> listItemPurchase = new ArrayList<>();
        // Buttons are added only when the item reports a purchasable parent, and an empty first ID
        // means no parents, which leaves the container untouched.
        if (itemToPurchase.parentProductAvailableForPurchase()) {
            String[] parentProducts = itemToPurchase.parentProducts();
            Boolean tabPageParent = false;
            Boolean parentAllowed = true;

            if (!parentProducts[0].equals("")) {
                // Padding is cleared only when buttons are about to be added, so an empty
                // container keeps its layout padding.
                lnPurchaseBtn.setPadding(0, 0, 0, 0);
                for (String parentID : parentProducts) {
                    Product parentProduct = LVATabUtilities.getProduct(parentID);

                    // The lower-cased ID is copied into a final local so each listener captures
                    // the ID of its own loop pass.
                    final String parentProductID = parentID.toLowerCase();
                    View view = createItemPurchase(parentProduct);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            purchaseProduct(parentProductID);
                        }
                    });
                    String parentProductType = parentProduct.getProductType();

                    // Example: IDs a (purchase), b (subscription), c (subscription) end up in the
                    // order b, c, a, because subscriptions are added inside the loop and the rest
                    // only in the loop below.
                    if (parentProductType.equals("subscription")) {
                        lnPurchaseBtn.addView(view);
                    } else {
                        listItemPurchase.add(view);
                    }
                }
            }
        }
        for (View view : listItemPurchase) {
            lnPurchaseBtn.addView(view);
        }
    }

    private void setUpView() {
        // Each size is dp times the screen density, truncated to int; 7 dp at density 2.625 gives
        // 18 px.
        cornerRadius = (int) (7 * LVATabUtilities.getScreenDensity());
        buttonCornerRadius = (int) (4 * LVATabUtilities.getScreenDensity());
        closeButtonWidth = (int) (40 * LVATabUtilities.getScreenDensity());
        detailsButtonWidth = (int) (40 * LVATabUtilities.getScreenDensity());
        buttonMargin = (int) (2 * LVATabUtilities.getScreenDensity());
        buttonPadding = (int) (8 * LVATabUtilities.getScreenDensity());
        layoutMargin = LVATabUtilities.dpToPx(15);

        viewGroup.setBackgroundColor(Color.TRANSPARENT);

        txTitle.setTextColor(textHEX);
        txDescription.setTextColor(textHEX);
        txSubDescription.setTextColor(textHEX);
        txPrivacyAndContract.setTextColor(textHEX);
        txLogin.setTextColor(textHEX);

        FontHandler.setupFont(txTitle, 3);
        FontHandler.setupFont(txDescription, 15);
        FontHandler.setupFont(txSubDescription, 4);
        FontHandler.setupFontForRest(txPrivacyAndContract);
        FontHandler.setupFontForRest(txLogin);

        // getBoolean returns false for a missing key, so absent flags count as not offered;
        // without any arguments the app-wide Utilities flags choose the title and description
        // instead.
        if (getArguments() != null) {
            boolean hasBTO = getArguments().getBoolean("is_buy_to_own_purchase");
            boolean hasSub = getArguments().getBoolean("is_subscription_purchase");

            txTitle.setText(TextResourceProvider.getTitleCustomPurchaseScreen2(hasBTO, hasSub));
            txDescription.setText(TextResourceProvider.getDescriptionCustomPurchaseScreen2(hasBTO, hasSub));
        } else {
            txTitle.setText(TextResourceProvider.getTitleCustomPurchaseScreen2(Utilities.appOnlyOffersBuyToOwnPurchases(), Utilities.appOffersSubscriptionPurchases()));

            txDescription.setText(TextResourceProvider.getDescriptionCustomPurchaseScreen2(Utilities.appOnlyOffersBuyToOwnPurchases(), Utilities.appOffersSubscriptionPurchases()));
        }

        // The label shows the app title followed by the localized subscription text only when
        // subscription bundles are on offer; otherwise it is emptied.
        if (Utilities.subscriptionBundlesOnOffer()) {
            String subDesc = LVATabUtilities.getAppProperty("AndroidTitle") + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.subscription_text));
            txSubDescription.setText(subDesc);
        } else {
            txSubDescription.setText("");
        }

        // Each visible phrase is localized on its own and then wrapped in markup, so translation
        // never touches the tags. The result is the agreement sentence, a line break, underlined
        // terms and privacy links joined by a localized "and", then a bold help line with a
        // contact link.
        String privacyTxt = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.by_subscribing_you_agree_to_our)) + "<br/>"
                + "<a href=\"https://appmaker.example/terms-and-conditions/\"><u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.terms_of_service)) + "</u></a>"
                + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.and)) + " "
                + "<a href=\"https://appmaker.example/privacy-policy/\"><u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.privacy_policy)) + "</u></a>."
                + "<br/><br/><b>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.need_help)) + "<a href=\"https://appmaker.example/contact-us/\"><u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.contact_us)) + "</u></a></b>";
        txPrivacyAndContract.setText(Html.fromHtml(privacyTxt));
        txPrivacyAndContract.setClickable(true);
        // Html.fromHtml only styles the anchors; this movement method is what makes the link spans
        // respond to taps.
        txPrivacyAndContract.setMovementMethod(LinkMovementMethod.getInstance());
        // Links share the text colour, so only their underline sets them apart.
        txPrivacyAndContract.setLinkTextColor(textHEX);

        // Only the sign-in phrase is underlined, but the whole label takes the tap through
        // onClick.
        String loginTxt = LVATabUtilities.getLocalizedString(getString(R.string.already_have_an_account)) + " <u>" + LVATabUtilities.getLocalizedString(getString(R.string.sign_in_here)) + "</u>";
        txLogin.setText(Html.fromHtml(loginTxt));

        // In landscape the title is inset by twice detailsButtonWidth on both sides, for example
        // 160 px each side at density 2.0.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            txTitle.setPadding(detailsButtonWidth * 2, 0, detailsButtonWidth * 2, 0);
        }
    }

    /**
     * A new drawable is made on each call so that buttons do not share one drawable's state. If
     * the highlight colour cannot be parsed, the NumberFormatException leads to a red fill so the
     * button stays visible.
     */
    public GradientDrawable getGradientButtonBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(4));

        try {
            gradientDrawable.setColor(GetPropertiesApp.getHighlightHEX());
        } catch (NumberFormatException e) {
            gradientDrawable.setColor(Color.RED);
        }

        return gradientDrawable;
    }

    /**
     * "email-capture" shows the display name with "Free", and "purchase" shows the display name
     * and store price. "subscription" uses the final display name, falling back to the group name,
     * plus a price with a localized period, a description and trial text. Any other type leaves
     * every text empty.
     */
    public View createItemPurchase(Product parentProduct) {
        String displayText = "", priceText = "", productType = parentProduct.getProductType(), itemDescription = "", duration_time = "";
        if (productType.equals("email-capture")) {
            displayText = parentProduct.getDisplayName();
            priceText = "Free";
        } else if (productType.equals("purchase")) {
            displayText = parentProduct.getDisplayName();
            priceText = parentProduct.getPrice();
        } else if (productType.equals("subscription")) {
            displayText = parentProduct.getFinalDisplayName();
            if (TextUtils.isEmpty(displayText)) {
                displayText = parentProduct.getSubscriptionGroup();
            }

            String subDuration = parentProduct.getSubscriptionDuration();
            // Only 1m, 3m, 6m and 1y match; any other duration leaves price and description empty.
            // Example: "3m" at price 4.99 gives "4.99 " followed by the localized three_month
            // string.
            switch (subDuration) {
                case "1m":
                    priceText = String.format("%s %s", parentProduct.getPrice(), LVATabUtilities.getLocalizedString(getString(R.string.a_month)));
                    itemDescription = LVATabUtilities.getLocalizedString("Monthly Subscription");
                    break;
                case "3m":
                    priceText = String.format("%s %s", parentProduct.getPrice(), LVATabUtilities.getLocalizedString(getString(R.string.three_month)));
                    itemDescription = LVATabUtilities.getLocalizedString("3 Monthly Subscription");
                    break;
                case "1y":
                    priceText = String.format("%s %s", parentProduct.getPrice(), LVATabUtilities.getLocalizedString(getString(R.string.a_year)));
                    itemDescription = LVATabUtilities.getLocalizedString("Annual Subscription");
                    break;
                case "6m":
                    priceText = String.format("%s %s", parentProduct.getPrice(), LVATabUtilities.getLocalizedString(getString(R.string.six_months)));
                    itemDescription = LVATabUtilities.getLocalizedString("6 Monthly Subscription");
                    break;
            }
            duration_time = LVATabUtilities.getLocalizedString(parentProduct.getTrialDisplay());
        }
        // Inflating with a null parent drops the root's XML layout parameters, which is why they
        // are set by hand further down.
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase_fullscreen, null);
        view.setBackground(getGradientButtonBackground());

        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setTextColor(Color.WHITE);
        tvContent.setTextSize(14);
        FontHandler.setupFont(tvContent, 10);

        TextView tvPrice = view.findViewById(R.id.tv_price);
        tvPrice.setMinWidth(LVATabUtilities.dpToPx(55));
        tvPrice.setTextColor(Color.WHITE);
        FontHandler.setupFont(tvPrice, 3);

        TextView txItemDescription = view.findViewById(R.id.tx_description);
        txItemDescription.setTextColor(Color.WHITE);
        txItemDescription.setTextSize(12);
        FontHandler.setupFontForRest(txItemDescription);

        TextView tvDuration = view.findViewById(R.id.duration_time);
        FontHandler.setupFont(tvDuration, 15);

        // With no trial text the label is GONE, so it takes no space in the button.
        if (!TextUtils.isEmpty(duration_time)) {
            tvDuration.setText(duration_time);
            tvDuration.setVisibility(View.VISIBLE);
        } else {
            tvDuration.setVisibility(View.GONE);
        }

        tvContent.setText(displayText);

        // An empty price or description leaves the layout's own text in place rather than blanking
        // it.
        if (!TextUtils.isEmpty(priceText)) {
            tvPrice.setText(priceText);
        }

        if (!TextUtils.isEmpty(itemDescription)) {
            txItemDescription.setText(itemDescription);
        }

        Log.e("BRIDENO", "Buy Parent Button Text - " + displayText);

        // These params are full width, wrapped height and 12 dp above and below; LinearLayout
        // honours them when the view is added to lnPurchaseBtn.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, LVATabUtilities.dpToPx(12), 0, LVATabUtilities.dpToPx(12));
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * The product ID is stored in the shared field before any branch, so it is already set when a
     * logged-out user is sent to sign up. Logged-out users never reach launchPurchaseFlow.
     */
    public void purchaseProduct(String productID) {
        Log.e("BRIDENO", "Purchase product!");
        LVATabUtilities.productBeingPurchased = productID;
        if (LVATabUtilities.iabHelper != null)
            LVATabUtilities.iabHelper.flagEndAsync();

        if (!CheckoutApp.loggedIn()) {
            showAccountCreationScreen();
            return;
        }

        Utilities.launchPurchaseFlow(productID);
    }

    /**
     * Without a listener this does nothing, so the tap that led here has no visible effect.
     */
    public void showAccountCreationScreen() {
        if (listener != null)
            listener.showSignUpScreen();
    }

    public void showLoginScreen() {
        if (listener != null)
            listener.showLoginScreen();
    }

    @Override
    public void onClick(View v) {
        // Only the sign-in label is registered with this listener; the login fragment is opened
        // with a null animation listener under the navigator tag shown.
        if (v.getId() == R.id.text_login) {
            FullScreenLoginFragment fragment = FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null);
            FullScreenNavigator.open(fragment, "LoginWithoutFadeIn");
        }
    }
}
