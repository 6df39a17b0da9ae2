/*
 * Builds the panel that lists purchase options for one item: a title, a description, a privacy
 * note, a sign-in link and one tappable row per parent product. The item, colors and listener must
 * be set before the view is created, because onCreateView reads itemToPurchase right away and the
 * rows use the color fields. setUpPurchaseFragment computes density-scaled sizes, fills the texts
 * from app properties and localized strings, then calls createItemPurchase for each product.
 * Subscription rows are added at once, while other rows are queued and appended after them. A tap
 * on a row goes to purchaseProduct, which sends a user who is not logged in to account creation
 * through the listener and otherwise starts the purchase flow.
 */
package com.brideno.core.purchase_screen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAButtonGroup;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.CheckoutApp;

import java.util.ArrayList;
import java.util.List;

public class PurchaseScreen2ChildFragment extends LVAFragment {

    /**
     * Receives login and sign-up requests; while it is null, those taps do nothing.
     */
    private PurchaseScreenInterface listener;
    /**
     * The only request code that onActivityResult handles.
     */
    private static final int REQUEST_CODE_EMAIL = 1;

    /**
     * Pixel sizes that setUpPurchaseFragment computes from screen density; until then they are 0.
     * At density 2.0, cornerRadius becomes 14 and closeButtonWidth becomes 80.
     */
    private int closeButtonWidth, detailsButtonWidth, buttonMargin, buttonPadding, buttonCornerRadius, layoutMargin, cornerRadius;
    /**
     * Packed color ints from setColorHex; until they are set they are 0, which Android treats as
     * fully transparent.
     */
    private int buttonHEX;
    private int buttonFontHEX;
    private int backgroundHEX;
    private int textHEX;
    /**
     * Row background color, chosen in onCreateView from the app's color scheme.
     */
    private int colorItemPurchase = 0;

    private ItemToPurchase itemToPurchase;

    public void setListener(PurchaseScreenInterface listener) {
        this.listener = listener;
    }

    public void setItemToPurchase(ItemToPurchase item) {
        this.itemToPurchase = item;
    }

    /**
     * Must be called before the view is created; each argument is used directly as a color int.
     */
    public void setColorHex(int mButtonHEX, int mButtonFontHEX, int mBackgroundHEX, int mTextHEX) {
        buttonHEX = mButtonHEX;
        buttonFontHEX = mButtonFontHEX;
        backgroundHEX = mBackgroundHEX;
        textHEX = mTextHEX;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("PurchaseScreen", "PurchaseScreen2ChildFragment onCreateView");
        // An item with no type gets the plain activity_main layout, and purchase setup is skipped
        // entirely.
        if (itemToPurchase.getItemType() == null) {
            ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.activity_main, container, false);

            return parent;
        }
        // The scheme defaults to Light; any other value, such as "Dark", selects #222222 for the
        // rows instead of #F5F5F5.
        String colorScheme = "Light";
        if (LVATabUtilities.appProperties.get("ColorScheme") != null) {
            colorScheme = LVATabUtilities.appProperties.get("ColorScheme");
        }
        String hex = "#F5F5F5";
        if (colorScheme != null && !colorScheme.equals("Light")) {
            hex = "#222222";
        }
        colorItemPurchase = Color.parseColor(hex);
        return setUpPurchaseFragment(inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public ViewGroup setUpPurchaseFragment(LayoutInflater inflater, ViewGroup container) {

        int[] screenSize = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity);

        int width = screenSize[0];
        int height = screenSize[1];

        // Each size is dp times density, truncated by the int cast, so 7 dp at density 1.5 is
        // 10.5, which becomes 10 px.
        cornerRadius = (int) (7 * LVATabUtilities.getScreenDensity());
        buttonCornerRadius = (int) (4 * LVATabUtilities.getScreenDensity());
        closeButtonWidth = (int) (40 * LVATabUtilities.getScreenDensity());
        detailsButtonWidth = (int) (40 * LVATabUtilities.getScreenDensity());
        buttonMargin = (int) (2 * LVATabUtilities.getScreenDensity());
        buttonPadding = (int) (8 * LVATabUtilities.getScreenDensity());
        layoutMargin = LVATabUtilities.dpToPx(15);

        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.fragment_purchase_child_content, container, false);
        LinearLayout llPurchaseButton = (LinearLayout) parent.findViewById(R.id.ll_purchase_button);
        TextView tvTitle = (TextView) parent.findViewById(R.id.text_video_title);
        TextView tvDescription = (TextView) parent.findViewById(R.id.text_purchase_description);
        TextView tvPrivacy = (TextView) parent.findViewById(R.id.text_purchase_privacy);
        TextView tvlogin = (TextView) parent.findViewById(R.id.text_purchase_login);

        // Side padding applies by default and is cleared further down when parent products exist,
        // so that rows span the full width.
        llPurchaseButton.setPadding(layoutMargin, 0, layoutMargin, 0);

        tvTitle.setText(itemToPurchase.getTitle());
        tvTitle.setTextColor(textHEX);
        // In landscape the title is indented by twice detailsButtonWidth on each side, for example
        // 80 px per side at density 1.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tvTitle.setPadding(detailsButtonWidth * 2, 0, detailsButtonWidth * 2, 0);
        }
        tvDescription.setTextColor(textHEX);
        tvDescription.setText(LVATabUtilities.getLocalizedString("Which option would you like to purchase?"));

        tvPrivacy.setTextColor(textHEX);
        // An empty or "0" DownloadsAvailable value gives the streaming-only wording; a missing
        // property or any other value gives the stream-and-download wording.
        if (LVATabUtilities.appProperties.get("DownloadsAvailable") != null &&
                (LVATabUtilities.appProperties.get("DownloadsAvailable").equals("") ||
                        LVATabUtilities.appProperties.get("DownloadsAvailable").equals("0"))) {
            // If app providing streaming, modify text
            tvPrivacy.setText(LVATabUtilities.getLocalizedString("Once purchased, this video will be " +
                    "available to stream to any Android device."));
        } else {
            // If app provides streaming & downloads, modify text
            tvPrivacy.setText(LVATabUtilities.getLocalizedString("Once purchased, this video will be " +
                    "available to stream and download to any Android device."));
        }
        // String.matches needs the whole data source string to equal MemberPress or Pivotshare; a
        // partial match does not count.
        if (LVATabUtilities.getDataSource().matches("MemberPress|Pivotshare")) {
            tvlogin.setVisibility(View.VISIBLE);
            tvlogin.setTextColor(textHEX);
            tvlogin.setText(Html.fromHtml(LVATabUtilities.getLocalizedString(
                    LVATabUtilities.mainActivity.getString(R.string.already_have_an_account)) +
                    " <u>" + LVATabUtilities.getLocalizedString(
                    LVATabUtilities.mainActivity.getString(R.string.sign_in)) + "</u>."));
            tvlogin.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PurchaseScreen2ChildFragment.this.showLoginScreen();
                }
            });
        }
        List<String> rentalProductIDs = Utilities.rentalOptionsForProductID(itemToPurchase.getProductId());
        Boolean rentalAvailable = (rentalProductIDs.size() > 0);
        SharedPreferences mPreferenceManager =
                LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE);
        Boolean madePurchase = mPreferenceManager.getBoolean("AlreadyMadeAPurchase", false);
        // Rows are built only when the item reports a parent product and the first parent ID is
        // non-empty; otherwise no purchase rows are shown.
        Boolean parentProductAvailable = itemToPurchase.parentProductAvailableForPurchase();
        ArrayList<View> v = new ArrayList<>();
        if (parentProductAvailable) {
            String[] parentProducts = itemToPurchase.parentProducts();
            // Both flags change in one direction only, so after the last product the heading
            // reflects every product. A product list with no subscription leaves the original
            // title and description untouched.
            Boolean onlySubscriptions = true;
            Boolean hasSubscription = false;
            if (!parentProducts[0].equals("")) {
                llPurchaseButton.setPadding(0, 0, 0, 0);
                for (int i = 0; i < parentProducts.length; i++) {
                    Product product = LVATabUtilities.getProduct(parentProducts[i]);
                    String purchaseText = "";
                    if (product.getProductType().equals("subscription")) {
                        hasSubscription = true;
                        String buyText = LVATabUtilities.getLocalizedString(product.getSubscriptionDisplay());
                        // Check if free trial available, modify text to display free trial (if set)
                        if (!product.getSubscriptionTrial().equals("0")) {
                            buyText = buyText + " (" + LVATabUtilities.getLocalizedString(product.getTrialDisplay()) + ")";
                        }
                        // The product's display name goes on a second, smaller line;
                        // createItemPurchase renders this markup with Html.fromHtml.
                        buyText = buyText + "<br /><small>" + product.getDisplayName() + "</small>";
                        purchaseText = buyText;
                    } else {
                        // If has permanent-purchase option, modify text!
                        onlySubscriptions = false;
                        purchaseText = product.getDisplayName();
                    }
                    // A per-iteration final copy, so each click listener keeps its own lowercased
                    // SKU.
                    final String parentProductID = parentProducts[i].toLowerCase();
                    View item_view = createItemPurchase(purchaseText, product.getPrice());
                    item_view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            PurchaseScreen2ChildFragment.this.purchaseProduct(parentProductID);
                        }
                    });
                    // Subscriptions go straight into the layout, and other products wait in v so
                    // they appear below every subscription.
                    if (product.getProductType().equals("subscription")) {
                        llPurchaseButton.addView(item_view);
                    } else {
                        v.add(item_view);
                    }
                    /*
                    * Text Subscription Only
                    * */
                    try {
                        // Only subscriptions so far: the title and description use the custom
                        // SubscriptionOnly texts, or the localized defaults when those properties
                        // are empty.
                        if (hasSubscription && onlySubscriptions) {
                            String text1;
                            String text2;
                            if (LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text1").equals("")) {
                                text1 = LVATabUtilities.getLocalizedString(
                                        LVATabUtilities.mainActivity.getString(R.string.subscribe_now));
                            } else {
                                text1 = LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text1");
                            }
                            if (LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text2").equals("")) {
                                // The default text2 holds a %@ placeholder, which is later
                                // replaced by the localized AndroidTitle.
                                text2 = LVATabUtilities.getLocalizedString(
                                        LVATabUtilities.mainActivity.getString(R.string.for_unlimited_access_to_the)
                                ) + " %@"
                                        + LVATabUtilities.getLocalizedString(
                                        LVATabUtilities.mainActivity.getString(R.string.vid_app)) + ".";

                            } else {
                                text2 = LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text2");
                            }
                            tvTitle.setText(LVATabUtilities.getLocalizedString(text1));
                            // The %@ placeholder is replaced after localization, so a custom Text2
                            // can place the app title anywhere.
                            tvDescription.setText(
                                    LVATabUtilities.getLocalizedString(text2).replace("%@", LVATabUtilities.getLocalizedString(
                                            LVATabUtilities.appProperties.get("AndroidTitle"))
                                    )
                            );
                        } else if (hasSubscription) {

                            // Subscriptions mixed with one-off products get the
                            // subscribe-or-purchase wording instead.
                            tvTitle.setText(LVATabUtilities.getLocalizedString(
                                    LVATabUtilities.mainActivity.getString(R.string.subscribe_or_purchase))
                            );
                            tvDescription.setText(LVATabUtilities.getLocalizedString(
                                    LVATabUtilities.mainActivity.getString(R.string.video_can_be_purchased_or_unlocked))
                            );
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Non-subscription options are added after the subscriptions
        for (View view : v) {
            // Appends the non-subscription rows that were held back in the loop.
            llPurchaseButton.addView(view);
        }
        // The sign-in link is set up for every data source, whatever the branch above did.
        tvlogin.setVisibility(View.VISIBLE);
        tvlogin.setTextColor(textHEX);
        tvlogin.setText(Html.fromHtml(LVATabUtilities.getLocalizedString(
                LVATabUtilities.mainActivity.getString(R.string.already_have_an_account)) +
                " <u>" + LVATabUtilities.getLocalizedString(
                LVATabUtilities.mainActivity.getString(R.string.sign_in)) + "</u>."));
        tvlogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PurchaseScreen2ChildFragment.this.showLoginScreen();
            }
        });
        // The background color is applied last, on the root of the inflated layout.
        parent.setBackgroundColor(backgroundHEX);
        return parent;
    }

    /**
     * Asks the listener to show login; with no listener set, this does nothing.
     */
    public void showLoginScreen() {
        if (listener != null) listener.showLoginScreen();
    }

    /**
     * Sends the user to sign-up through the listener; purchaseProduct uses this when the user is
     * not logged in.
     */
    public void showAccountCreationScreen() {
        if (listener != null) listener.showSignUpScreen();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only logs: for REQUEST_CODE_EMAIL it prints the authAccount extra. A null intent throws,
        // and the exception is caught and its stack trace printed.
        Log.e("BRIDENO", "LVAPurchaseFragment onActivityResult");
        Log.e("BRIDENO", "requestCode - " + requestCode);
        Log.e("BRIDENO", "REQUEST_CODE_EMAIL - " + REQUEST_CODE_EMAIL);
        switch (requestCode) {
            case REQUEST_CODE_EMAIL:
                try {
                    Log.e("BRIDENO", "ACCOUNT NAME RETURNED - " + intent.getStringExtra("authAccount"));
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Stores the SKU in the shared static productBeingPurchased before branching, so it is
     * recorded even when the user is first sent to create an account. flagEndAsync is called only
     * when the shared helper exists.
     */
    public void purchaseProduct(String sku) {
        Log.e("BRIDENO", "Purchase product!");
        LVATabUtilities.productBeingPurchased = sku;
        if (LVATabUtilities.iabHelper != null) {
            LVATabUtilities.iabHelper.flagEndAsync();
        }
        if (!CheckoutApp.loggedIn()) {
            this.showAccountCreationScreen();
        } else {
            Utilities.launchPurchaseFlow(sku);
        }
    }

    /**
     * Builds one purchase row: HTML-rendered content text, a price in the button color, and an
     * icon tinted white over an oval in the button color.
     */
    public View createItemPurchase(String contentText, String price) {
        String priceText = LVATabUtilities.getLocalizedString(price);
        // Inflating with a null root drops the layout's XML root parameters, which is why the
        // parameters are set explicitly at the end.
        View item_view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase, null);
        item_view.setBackgroundColor(colorItemPurchase);

        TextView tv_content = (TextView) item_view.findViewById(R.id.tv_content);
        tv_content.setTextColor(textHEX);

        ImageView iv_purchase = (ImageView) item_view.findViewById(R.id.iv_purchase);

        // The oval's intrinsic width follows closeButtonWidth, so this must run after
        // setUpPurchaseFragment has computed the sizes.
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.setIntrinsicWidth(closeButtonWidth);
        drawable.getPaint().setColor(buttonHEX);

        iv_purchase.setBackground(drawable);
        iv_purchase.setColorFilter(Color.parseColor("#ffffff"));

        TextView tv_price = (TextView) item_view.findViewById(R.id.tv_price);
        // A minimum width makes short prices still take at least 55 dp.
        tv_price.setMinWidth(LVATabUtilities.dpToPx(55));
        tv_price.setTextColor(buttonHEX);

        tv_content.setText(Html.fromHtml(contentText));
        // An empty localized price leaves the price view with whatever text the layout defines.
        if (!TextUtils.isEmpty(priceText)) {
            tv_price.setText(priceText);
        }

        Log.e("BRIDENO", "Buy Parent Button Text - " + contentText);
        LinearLayout.LayoutParams linearLayout_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // A 5 dp gap above and below separates the stacked rows.
        linearLayout_params.setMargins(0, LVATabUtilities.dpToPx(5), 0, LVATabUtilities.dpToPx(5));
        item_view.setLayoutParams(linearLayout_params);
        return item_view;
    }
}
