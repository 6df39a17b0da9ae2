package com.brideno.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.cast.framework.CastContext;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.features.CreateAccountFragment;
import com.brideno.core.features.PurchaseFragment;
import com.brideno.core.inappbilling.util.IabHelper;
import com.brideno.core.inappbilling.util.IabResult;
import com.brideno.core.inappbilling.util.Inventory;
import com.brideno.core.inappbilling.util.Purchase;
import com.brideno.core.inappbilling.util.SkuDetails;
import com.brideno.core.purchase_screen.AnimationInterface;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.core.purchase_screen.OnBroadScreenWithoutBrowseButton;
import com.brideno.core.purchase_screen.PurchaseScreen;
import com.brideno.core.purchase_screen.PurchaseScreen2;
import com.brideno.core.purchase_screen.SignInBeforeWatchVideo;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.core.video_tab.SubNavTab;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ListenerTermActions;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.masterproject.OnBoardingActivity;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.react.CalendarFragment;
import com.brideno.react.CalendarFragmentInsideNestScrollView;
import com.brideno.refactor.adapter.SubNavViewPagerAdapter;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;
import com.brideno.refactor.updateVersion.SuggestUpdateVersionFragment;
import com.brideno.refactor.webview.LVAWebTab;
import com.brideno.usecase.SavedSuccessPurchaseUseCase;
import com.brideno.utilities.UISystemHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import static com.brideno.core.LVATabUtilities.appProperties;
import static com.brideno.core.LVATabUtilities.checkGooglePlayAvailable;
import static com.brideno.core.LVATabUtilities.context;
import static com.brideno.core.LVATabUtilities.getAppId;
import static com.brideno.core.LVATabUtilities.getAppProperty;
import static com.brideno.core.LVATabUtilities.getDataSource;
import static com.brideno.core.LVATabUtilities.getLocalizedString;
import static com.brideno.core.LVATabUtilities.getProduct;
import static com.brideno.core.LVATabUtilities.getSourceChannelId;
import static com.brideno.core.LVATabUtilities.hideKeyboard;
import static com.brideno.core.LVATabUtilities.iabHelper;
import static com.brideno.core.LVATabUtilities.isConnected;
import static com.brideno.core.LVATabUtilities.mainActivity;
import static com.brideno.core.LVATabUtilities.playVideoFromFile;
import static com.brideno.core.LVATabUtilities.productBeingPurchased;
import static com.brideno.core.LVATabUtilities.vidAppProducts;
import static com.brideno.core.LVATabUtilities.vidAppTabs;
import static com.brideno.core.LVATabUtilities.vidAppVideos;
import static com.brideno.core.LVATabUtilities.volleyRequestQueue;
import static com.brideno.core.LVATabUtilities.welcomeScreenAlreadyLoaded;

/**
 * All members are static and read shared state through the statically imported LVATabUtilities
 * fields, so most methods expect mainActivity, context and the registries to be set before they
 * are called.
 */
public class Utilities {

    /**
     * Free videos are exempt first, then purchased products are scanned. Example: a video whose
     * product id is "FREE" matches through toLowerCase and returns true without touching
     * vidAppProducts, and so does any video whose data source is "YouTube".
     */
    public static boolean isItemPurchased(String item_type, String item_id) {

        // An id missing from vidAppVideos, or a null product id, throws inside this try; the trace
        // is printed and the product scan below still decides the answer.
        try {
            if (item_type.equals("video")) {
                if (vidAppVideos.get(item_id).getProductId().toLowerCase().equals("free") || vidAppVideos.get(item_id).getProductId().toLowerCase().equals("0") || vidAppVideos.get(item_id).getDataSource().equals("YouTube")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Iterator it = vidAppProducts.iterator();
        while (it.hasNext()) {
            Product currentProduct = (Product) it.next();

            // A purchased subscription product from the data source named by
            // IntegrationPivotshare.PIVOT_SHARE grants access to any video it includes.
            if (item_type.equals("video") && currentProduct.getPurchased() && currentProduct.getDataSource().equals(IntegrationPivotshare.PIVOT_SHARE) && currentProduct.getProductType().equals(IntegrationPivotshare.SUBSCRIPTION) && currentProduct.includesItem(item_type, item_id)) {
                return true;
            }

            // Any other purchased product that includes the item by type and id grants access; the
            // first match in list order ends the scan.
            if (currentProduct.getPurchased() && currentProduct.includesItem(item_type, item_id)) {
                return true;
            }

        }

        // Reached when no exemption applies and no purchased product covers the item, which
        // includes the case of an empty vidAppProducts.
        return false;
    }

    /**
     * Returns true as soon as one product that is available for sale includes the item, whether or
     * not that product is already purchased. An empty product list gives false.
     */
    public static Boolean isItemPurchasable(String item_type, String item_id) {

        boolean purchasableValue = false;

        Iterator it = vidAppProducts.iterator();
        while (it.hasNext()) {
            Product currentProduct = (Product) it.next();

            if (currentProduct.isAvailableForSale() && currentProduct.includesItem(item_type, item_id)) {
                return true;
            }

        }

        return purchasableValue;
    }

    /**
     * The ids "0", "NULL" and "Free" count as purchased, compared case-sensitively, so "free" or
     * "null" go through the product scan instead.
     */
    public static Boolean isIAPPurchased(String productId) {
        boolean purchased = false;

        if (productId.equals("0") || productId.equals("NULL") || productId.equals("Free")) {
            purchased = true;
        } else {
            try {
                // Ids are compared ignoring case, and a product whose id is the given id plus a
                // trailing dot also counts. Example: given "Gold", a purchased product "gold."
                // returns true. Products with a null id are skipped.
                for (int i = 0; i < vidAppProducts.size(); i++) {
                    if (vidAppProducts.get(i).getProductId() != null && vidAppProducts.get(i).getProductId().toLowerCase().equals(productId.toLowerCase()) && vidAppProducts.get(i).getPurchased()) {
                        return true;
                    } else if (vidAppProducts.get(i).getProductId() != null && vidAppProducts.get(i).getProductId().toLowerCase().equals(productId.toLowerCase() + ".") && vidAppProducts.get(i).getPurchased()) {
                        return true;
                    }
                }
                // This check is used only when at least one product is a bundle. If bundle options
                // exist for this id, the answer is whether any of them is purchased, and false
                // otherwise. With no options the method falls through to the default.
                if (hasBundle() == true) {
                    if (productBundleOptions(productId).size() > 0) {
                        for (int i = 0; i < productBundleOptions(productId).size(); i++) {
                            if (isProductPurchased(productBundleOptions(productId).get(i)) == true) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return purchased;
    }

    /**
     * Returns true if any product has getIsIndividualPurchase equal to "0". A product with a null
     * value there throws NullPointerException.
     */
    public static Boolean hasBundle() {
        for (int i = 0; i < vidAppProducts.size(); i++) {
            if (vidAppProducts.get(i).getIsIndividualPurchase().equals("0")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the product id exactly, ignoring case, with no trailing-dot variant and no free ids.
     * Unlike isIAPPurchased, it does not consider bundles.
     */
    public static Boolean isProductPurchased(String productId) {
        for (int i = 0; i < vidAppProducts.size(); i++) {
            if (vidAppProducts.get(i).getProductId() != null && vidAppProducts.get(i).getProductId().toLowerCase().equals(productId.toLowerCase()) && vidAppProducts.get(i).getPurchased()) {
                return true;
            }
        }

        return false;
    }


    /**
     * Picks one of four outcomes from whether products are for sale, whether an external customer
     * id is saved, and whether the item's parent product is purchasable.
     */
    public static void purchaseVideo(ItemToPurchase item) {
        Log.e("VIDAPP", "purchaseVideo - " + item.getItemType() + " - " + item.getItemId());

        // With no products for sale and no saved external customer id, one specific app id shows
        // the full-screen purchase screen for this item, and every other app requires sign-up
        // first.
        if (appHasProductsAvailableForSale() == false && getExternalCustomerID().equals("")) {
            if (getAppId().equalsIgnoreCase("BrotherhoodShred")) {
                FullScreenPurchaseScreen.setItemToPurchase(item);
                showPurchaseFullScreen(null, "PurchaseScreenWithoutFadeIn");
            } else {
                forceUseSignUpBeforeWatchVideo();
            }
        } else if (!appHasProductsAvailableForSale()) {
            // With no products for sale but a saved customer id, a "no access" dialog appears only
            // while the main activity exists, is not finishing and is in PLAY status; otherwise
            // nothing happens.
            if (mainActivity != null) {
                if (!mainActivity.isFinishing()) {
                    if (mainActivity.status == MainActivity.Status.PLAY) {
                        new AlertDialog.Builder(mainActivity, 5).setTitle(getLocalizedString(mainActivity.getString(R.string.dont_have_access_to_this_video))).setMessage("").setNegativeButton(getLocalizedString(mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        }).show();
                    }
                }
            }
        } else if (!item.parentProductAvailableForPurchase()) {
            // Products are for sale but the item's parent product is not purchasable, so the
            // item's own product id is bought directly, provided it is non-empty and not "-1".
            if (!TextUtils.isEmpty(item.getProductId()) && !item.getProductId().equals("-1")) {
                if (iabHelper != null) {
                    // flagEndAsync clears the helper's in-progress marker, so a previous async
                    // operation still marked as running does not stop the new purchase flow from
                    // starting.
                    iabHelper.flagEndAsync();
                }

                String IAPIdEntered = item.getProductId();
                // The store SKU is the lowercased product id, e.g. "Video_12" becomes "video_12".
                // Unlike launchPurchaseFlow, no price tier is appended here.
                IAPIdEntered = IAPIdEntered.toLowerCase();
                Log.e("BRIDENO", "LAUNCH PURCHASE FLOW FOR INDIVIDUAL PURCHASE - " + IAPIdEntered);
                iabHelper.launchPurchaseFlow(mainActivity, IAPIdEntered, 10001, purchaseFinishedListener, "");
            } else {
                // An item with no usable product id gets a dialog saying the content cannot be
                // purchased.
                new AlertDialog.Builder(mainActivity, 5).setTitle(getLocalizedString(mainActivity.getString(R.string.sorry))).setMessage(getLocalizedString(mainActivity.getString(R.string.this_content_not_available_to_be_purchased))).setNegativeButton(getLocalizedString(mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                }).show();
            }
        } else {
            // When the parent product is purchasable, the item is stored statically before the
            // screen opens; showPurchaseFullScreen only creates a placeholder when that static
            // item is null.
            FullScreenPurchaseScreen.setItemToPurchase(item);
            showPurchaseFullScreen(null, "PurchaseScreenWithoutFadeIn");
        }
    }

    /**
     * Opens one of two purchase screen classes using the given colors, or shows a no-connection
     * dialog when offline.
     */
    @Deprecated
    public static void showPurchaseAlert(Video video, final int buttonHEX, int buttonFontHEX, int backgroundHEX, int textHEX, int size) {
        if (isConnected()) {
            // For the data sources matched by this regex, the screen receives the real video id.
            if (getDataSource().matches( "Pivotshare|MemberPress")) {
                PurchaseScreen2 purchaseScreen = new PurchaseScreen2();
                purchaseScreen.setItemToPurchase(new ItemToPurchase("video", video.getVideoId()));
                Log.d("BRIDENO", "Adding purchase fragment");
                purchaseScreen.buttonHEX = buttonHEX;
                purchaseScreen.buttonFontHEX = buttonFontHEX;
                purchaseScreen.backgroundHEX = backgroundHEX;
                purchaseScreen.textHEX = textHEX;
                FullScreenNavigator.open(purchaseScreen, "PurchaseScreen");
            } else {
                PurchaseScreen purchaseScreen = new PurchaseScreen();
                // Other sources use the placeholder id "-1111", and the video is put into
                // vidAppVideos under that key so the screen can resolve it. Any earlier
                // placeholder video is overwritten.
                purchaseScreen.setItemToPurchase(new ItemToPurchase("video", "-1111"));
                Log.d("BRIDENO", "Adding purchase fragment");
                purchaseScreen.buttonHEX = buttonHEX;
                purchaseScreen.buttonFontHEX = buttonFontHEX;
                purchaseScreen.backgroundHEX = backgroundHEX;
                purchaseScreen.textHEX = textHEX;
                vidAppVideos.put("-1111", video);

                FullScreenNavigator.open(purchaseScreen, "PurchaseScreen");
            }
        } else {
            new AlertDialog.Builder(mainActivity, 5).setTitle(getLocalizedString(mainActivity.getString(R.string.no_internet_connection))).setMessage(getLocalizedString(mainActivity.getString(R.string.internet_connection_required_to_play_video))).setNegativeButton(getLocalizedString(mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //do nothing
                }
            }).show();
        }

    };

    /**
     * The id argument becomes the navigator tag, and purchaseVideo passes
     * "PurchaseScreenWithoutFadeIn". Colors come from GetPropertiesApp except the button font,
     * which is always white.
     */
    public static void showPurchaseFullScreen(AnimationInterface listener, String id) {
        if (isConnected()) {
            FullScreenPurchaseScreen purchaseScreen = new FullScreenPurchaseScreen();
            Log.d("BRIDENO", "Adding purchase fragment");
            purchaseScreen.buttonHEX = GetPropertiesApp.getHighlightHEX();
            purchaseScreen.buttonFontHEX = Color.WHITE;
            purchaseScreen.backgroundHEX = GetPropertiesApp.getBackGroundColorItemCollection();
            purchaseScreen.textHEX = GetPropertiesApp.getColorText();
            purchaseScreen.setListener(listener);

            // When no item was set beforehand, a placeholder subscription video with id "-1111" is
            // created and registered, so the screen always has an item to show. An item set
            // earlier is reused unchanged.
            if (FullScreenPurchaseScreen.itemToPurchase == null) {
                Video tempVideo = new Video();
                tempVideo.setVideoId("-1111");
                tempVideo.setTitle("This video is part of a subscription");
                vidAppVideos.put("-1111", tempVideo);
                FullScreenPurchaseScreen.setItemToPurchase(new ItemToPurchase("video", "-1111"));
            }

            FullScreenNavigator.open(purchaseScreen, id);

        } else {
            new AlertDialog.Builder(mainActivity, 5).setTitle(getLocalizedString(mainActivity.getString(R.string.no_internet_connection))).setMessage(getLocalizedString(mainActivity.getString(R.string.check_connection_and_try_again))).setNegativeButton(getLocalizedString(mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //do nothing
                }
            }).show();
        }
    }


    /**
     * Returns whether the onboarding activity was started, so callers can fall back to another
     * screen. Its result comes back to mainActivity's onActivityResult with the given request
     * code.
     */
    public static boolean showLoginScreenLaunchApp(int code) {
        // Opens the onboarding screen when that feature is allowed.
        if (ConditionUsingFeature.allowOnBoardScreen()) {
            Intent intent = new Intent(mainActivity, OnBoardingActivity.class);
            mainActivity.startActivityForResult(intent, code);
            return true;
        }
        return false;
    }


    /**
     * Collects product ids that contain the given id, lowercased, followed by a dot. Example:
     * "Movie1" matches "movie1.rent48", while "MOVIE1.rent48" does not, because the product side
     * is not lowercased. Products must have non-null ids here.
     */
    public static List<String> rentalOptionsForProductID(String productId) {
        List<String> rentalOptions = new ArrayList<String>();

        Log.d("BRIDENO", "rentalOptionsForProductID - " + productId);

        for (int i = 0; i < vidAppProducts.size(); i++) {
            Log.d("BRIDENO", "Checking if (" + vidAppProducts.get(i).getProductId() + ") contains - " + productId.toLowerCase() + ".");
            // For the placeholder id "-1111", every product whose type is "subscription" is also
            // offered.
            if (vidAppProducts.get(i).getProductId().contains(productId.toLowerCase() + ".") || (productId.equals("-1111") && vidAppProducts.get(i).getProductType().equals("subscription"))) {
                rentalOptions.add(vidAppProducts.get(i).getProductId());
            }
        }

        return rentalOptions;
    }


    /**
     * Returns the ids of products that can unlock the video. A product counts as on sale unless
     * its readyForSale value is "no", "" or "never", so any other value, not only "yes", passes.
     */
    public static ArrayList<String> videoBundleOptions(String videoId) {
        Log.e("VIDAPP", "videoBundleOptions for " + videoId);


        List<String> products = new ArrayList<String>();

        Iterator it = vidAppProducts.iterator();
        while (it.hasNext()) {

            Product product = (Product) it.next();

            Log.e("BRIDENO", "Checking if video is in product - " + product.getProductType());

            if (product.getReadyForSale().equals("no") || product.getReadyForSale().equals("") || product.getReadyForSale().equals("never")) {
                continue;
            }
            // Products that share an id are listed once, so the result has no duplicate ids.
            if (products.contains(product.getProductId())) {
                //already added
                continue;
            }

            // For this data source, every product on sale is offered whatever it contains.
            if (getDataSource().equals("Pivotshare")) {

                products.add(product.getProductId());

            } else {

                // Otherwise the product must include the video. For the placeholder "-1111", any
                // product of type email-capture or subscription also qualifies.
                if ((product.includesItem("video", videoId) == true) || (videoId.equals("-1111") && product.getProductType().matches("email-capture|subscription") == true)) {
                    products.add(product.getProductId());
                }

            }

        }

        // The cast holds because products was created as an ArrayList above.
        ArrayList<String> arrayList = (ArrayList<String>) products;
        return arrayList;
    }


    /**
     * Same rules as videoBundleOptions, generalised to any item type: products on sale, listed
     * once, that include the item or, for "-1111", are email-capture or subscription products.
     */
    public static ArrayList<String> itemBundleOptions(String type, String id) {
        Log.e("VIDAPP", "itemBundleOptions for " + type + " - " + id);

        List<String> products = new ArrayList<String>();

        Iterator it = vidAppProducts.iterator();
        while (it.hasNext()) {

            Product product = (Product) it.next();

            Log.e("BRIDENO", "Checking if video is in product - " + product.getProductType());

            if (product.getReadyForSale().equals("no") || product.getReadyForSale().equals("") || product.getReadyForSale().equals("never")) {
                continue;
            }
            if (products.contains(product.getProductId())) {
                //already added
                continue;
            }

            if (getDataSource().equals("Pivotshare")) {

                products.add(product.getProductId());

            } else {

                if ((product.includesItem(type, id) == true) || (id.equals("-1111") && product.getProductType().matches("email-capture|subscription") == true)) {
                    products.add(product.getProductId());
                }

            }

        }

        return (ArrayList<String>) products;
    }

    /**
     * Minimum gap in milliseconds between two taps that isClickableValid accepts.
     */
    private static final long CLICK_TIME_INTERVAL = 2000; //milis

    /**
     * Starts at class load time, so taps within the first 2000 ms after the class is first used
     * are rejected.
     */
    private static long mLastClickTime = System.currentTimeMillis();

    /**
     * Debounces taps by returning true, and recording the time, only when at least 2000 ms have
     * passed since the last accepted tap. Example: with a tap accepted at 10000, a call at 11500
     * returns false and leaves the mark alone, and a call at 12000 returns true. Rejected taps do
     * not extend the window.
     */
    public static boolean isClickableValid() {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime < CLICK_TIME_INTERVAL) {
            return false;

        }
        mLastClickTime = now;
        return true;

    }

    /**
     * Returns every tab that lists the id as a child item. A tab is added once per matching item,
     * so a tab holding two items for the same child appears twice.
     */
    public static ArrayList<Tab> getParentTab(String tabOrVideoId) {
        ArrayList<Tab> parentTabs = new ArrayList<>();
        // Iterates over a copy of vidAppTabs so changes to the shared map during the loop cannot
        // disturb iteration. ConcurrentHashMap rejects null keys and values, so the copy throws if
        // vidAppTabs holds any.
        Map<String, Tab> mData = new ConcurrentHashMap<>(vidAppTabs);
        for (Map.Entry<String, Tab> tab : mData.entrySet()) {
            Tab tabValue = tab.getValue();
            if (tabValue.getTabItems().isEmpty()) {
                continue;
            }
            Map<String, TabItem> tabItems = tabValue.getTabItems();
            for (Map.Entry<String, TabItem> item : tabItems.entrySet()) {
                if (item.getValue().getChildId().equals(tabOrVideoId)) {
                    parentTabs.add(tabValue);
                }
            }
        }
        mData.clear();

        return parentTabs;
    }


    /**
     * Finds products on sale whose tab or collection items contain a video with the given product
     * id, either directly or one level down. Its only shown caller is isIAPPurchased, which
     * catches the exceptions a missing tab raises here.
     */
    public static ArrayList<String> productBundleOptions(String videoProductId) {


        Log.d("VIDAPP", "productBundleOptions for " + videoProductId);


        List<String> productBundleOptions = new ArrayList<String>();

        for (int i = 0; i < vidAppProducts.size(); i++) {

            if (vidAppProducts.get(i).getReadyForSale().equals("no") || vidAppProducts.get(i).getReadyForSale().equals("") || vidAppProducts.get(i).getReadyForSale().equals("never")) {
                continue;
            }
            // Products without items never contribute.
            if (vidAppProducts.get(i).getProductItems().size() > 0) {
                // For this data source, any product on sale that has items is included without
                // inspecting them.
                if (vidAppProducts.get(i).getDataSource().equals("VHX")) {

                    //VHX products do NOT have specific products assigned to collections, etc.
                    productBundleOptions.add(vidAppProducts.get(i).getProductId());

                } else {
                    for (Map.Entry<String, ProductItem> entry : vidAppProducts.get(i).getProductItems().entrySet()) {

                        // Only tab and collection items are examined; items of other types are
                        // ignored.
                        if ((entry.getValue().getType().equals("tab")) || (entry.getValue().getType().equals("collection"))) {
                            if (entry.getValue().getType().equals("collection") && vidAppTabs.get(entry.getValue()) == null) {
                                continue;
                            }
                            // Looks up the tab named by the item's child id. A child id missing
                            // from vidAppTabs throws NullPointerException.
                            for (Map.Entry<String, TabItem> entryTabItem : vidAppTabs.get(entry.getValue().getChildId()).getTabItems().entrySet()) {

                                // A direct video child matches on its own product id, compared
                                // exactly.
                                if (entryTabItem.getValue().getType().equals("video")) {
                                    if (entryTabItem.getValue().getProductId() != null && entryTabItem.getValue().getProductId().equals(videoProductId)) {
                                        productBundleOptions.add(vidAppProducts.get(i).getProductId());
                                    }
                                } else {

                                    // Non-video children are treated as tabs and their items are
                                    // scanned once more, so the search goes two levels deep and no
                                    // further. A product is added once per matching video, e.g.
                                    // two matching videos give its id twice.
                                    for (Map.Entry<String, TabItem> entryTabItemInternal : vidAppTabs.get(entryTabItem.getValue().getChildId()).getTabItems().entrySet()) {

                                        if (entryTabItemInternal.getValue().getProductId() != null && entryTabItemInternal.getValue().getProductId().equals(videoProductId)) {
                                            productBundleOptions.add(vidAppProducts.get(i).getProductId());
                                        }

                                    }

                                }

                            }
                        }

                    }
                }

            }

        }

        return (ArrayList<String>) productBundleOptions;
    }


    /**
     * Lazily computed summaries of vidAppProducts; null means not yet computed. Each getter below
     * fills its flag on first use and keeps it until resetStaticVariable.
     */
    private static Boolean appHasProductsAvailableForSale;
    private static Boolean appOffersBuyToOwnPurchases;
    private static Boolean appOffersSubscriptionPurchases;
    private static Boolean appOnlyOffersBuyToOwnPurchases;

    // Clears the cached product availability flags so they are computed again.
    public static void resetStaticVariable() {
        appHasProductsAvailableForSale = null;
        appOffersBuyToOwnPurchases = null;
        appOffersSubscriptionPurchases = null;
        appOnlyOffersBuyToOwnPurchases = null;
    }

    /**
     * Becomes true if any product is ready for sale ("yes") with type subscription or purchase;
     * email-capture products do not count. The loop runs through the whole list even after a
     * match.
     */
    public static boolean appHasProductsAvailableForSale() {
        if (appHasProductsAvailableForSale == null) {
            appHasProductsAvailableForSale = false;
            for (int i = 0; i < vidAppProducts.size(); i++) {
                if ((vidAppProducts.get(i).getReadyForSale().equals("yes") && vidAppProducts.get(i).getProductType().equals("subscription")) || (vidAppProducts.get(i).getReadyForSale().equals("yes") && vidAppProducts.get(i).getProductType().equals("purchase"))) {
                    appHasProductsAvailableForSale = true;
                }
            }
        }

        return appHasProductsAvailableForSale;
    }

    /**
     * Becomes true if any product ready for sale has type "purchase".
     */
    public static boolean appOffersBuyToOwnPurchases() {
        if (appOffersBuyToOwnPurchases == null) {
            appOffersBuyToOwnPurchases = false;
            for (int i = 0; i < vidAppProducts.size(); i++) {
                if (vidAppProducts.get(i).getReadyForSale().equals("yes") && vidAppProducts.get(i).getProductType().equals("purchase")) {
                    appOffersBuyToOwnPurchases = true;
                }
            }
        }

        return appOffersBuyToOwnPurchases;
    }

    /**
     * Becomes true if any product ready for sale has type "subscription".
     * subscriptionBundlesOnOffer gives the same answer without caching.
     */
    public static boolean appOffersSubscriptionPurchases() {
        if (appOffersSubscriptionPurchases == null) {
            appOffersSubscriptionPurchases = false;
            for (int i = 0; i < vidAppProducts.size(); i++) {
                if (vidAppProducts.get(i).getReadyForSale().equals("yes") && vidAppProducts.get(i).getProductType().equals("subscription")) {
                    appOffersSubscriptionPurchases = true;
                }
            }
        }

        return appOffersSubscriptionPurchases;
    }

    /**
     * Starts true and turns false at the first product ready for sale whose type is not
     * "purchase". With nothing for sale it stays true, so an empty catalogue counts as buy-to-own
     * only.
     */
    public static boolean appOnlyOffersBuyToOwnPurchases() {
        if (appOnlyOffersBuyToOwnPurchases == null) {
            appOnlyOffersBuyToOwnPurchases = true;
            for (int i = 0; i < vidAppProducts.size(); i++) {
                if (vidAppProducts.get(i).getReadyForSale().equals("yes") && !vidAppProducts.get(i).getProductType().equals("purchase")) {
                    appOnlyOffersBuyToOwnPurchases = false;
                    break;
                }
            }
        }

        return appOnlyOffersBuyToOwnPurchases;
    }

    /**
     * Null videos are ignored. PDFs and YouTube items are handed to playSpecialType first. A video
     * with download state 2 plays from its file unless a Cast session is active, in which case it
     * streams like any other video.
     */
    public static void playVideo(Video video, String source) {
        if (video == null) {
            return;
        }
        Log.e("BRIDENO", "isDownloaded - " + video.isDownloaded());
        Log.e("BRIDENO", "VIDEO_DOWNLOADED - 2");
        if (playSpecialType(video)) {
            return;
        }
        // 2 marks a fully downloaded video
        if (video.isDownloaded() == 2) {
            Log.e("BRIDENO", "Playing downloaded video.");
            // The Cast framework depends on Google Play services, so it is queried only when they
            // are available. If CastContext throws, the local file is played.
            if (checkGooglePlayAvailable()) {
                try {
                    // While casting, the video is streamed instead of played from the file
                    if (CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession() != null) {
                        playVideoOnline(video, source);
                    } else {
                        playVideoFromFile(video, source);
                    }
                } catch (Exception e) {
                    playVideoFromFile(video, source);
                }
            } else {
                playVideoFromFile(video, source);
            }
        } else {
            playVideoOnline(video, source);
        }
    }

    /**
     * Returns true when it has opened a viewer itself, so the caller stops. An original filename
     * ending in ".pdf", in any case, opens the PDF viewer with an auto-download URL, and a YouTube
     * data source opens the YouTube fragment with the source id. A null original filename throws.
     */
    public static boolean playSpecialType(Video video) {
        if (video.getOriginalFilename().toLowerCase().endsWith(".pdf")) {
            PDFViewerActivity.openPDFViewerWithIntentAutoDownload(mainActivity, video.getVideoId(), Config.getUrlPDF(video.getOriginalFilename()));
            return true;
        }
        if (video.getDataSource().equals("YouTube")) {
            YouTubeFragment youTubeFragment = new YouTubeFragment();
            youTubeFragment.setVideoId(video.getSourceId());
            FullScreenNavigator.open(youTubeFragment, "YouTubeFragment");
            return true;
        }
        return false;
    }

    /**
     * PreviewVideoActivity.getIntent may return null, and then nothing is started.
     */
    public static void playVideoOnline(Video video, String source) {
        Log.e("BRIDENO", "Streaming video.");
        Intent intent = PreviewVideoActivity.getIntent(mainActivity, source, video.getVideoId(), video.getTabId());
        if (intent != null) {
            mainActivity.startActivity(intent);
        }
    }

    /**
     * Default focus listener that pauses the shared audio player only on permanent focus loss;
     * transient losses are not handled.
     */
    private static AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (AudioPlayerImpl.getInstance().isPlaying()) {
                        AudioPlayerImpl.getInstance().pause();
                    }
            }
        }
    };

    /**
     * Requests permanent focus on the music stream, which asks other apps' players to stop.
     * Without a listener, the default one above pauses this app's audio player when focus is later
     * lost.
     */
    public static void requestAnotherAudioPause(AudioManager.OnAudioFocusChangeListener listener) {
        if (listener == null) {
            listener = focusChangeListener;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Opens the screen for a tab id according to its template. About tabs (name "About" or
     * template id "4") and Website tabs (name "Website" or id "5") open as tab fragments. Anything
     * else needs its items loaded first.
     */
    public static void openCollectionDetials(String tabOrVideoId) {

        Tab tab = vidAppTabs.get(tabOrVideoId);
        if (tab != null && (tab.getTemplateName().equals("About") || tab.getTemplateId().equals("4"))) {

            // Each branch runs isClickableValid, so a repeat call within 2000 ms opens nothing.
            if (isClickableValid()) {
                AboutTab aboutTab = AboutTab.newInstance(tabOrVideoId);
                TabLayoutNavigator.add(aboutTab, aboutTab.getClass().getName() + tabOrVideoId);
            }
        } else if (tab != null && (tab.getTemplateName().equals("Website") || tab.getTemplateId().equals("5"))) {
            if (isClickableValid()) {
                LVAWebTab lvaWebTab = LVAWebTab.newInstance(tabOrVideoId);
                TabLayoutNavigator.add(lvaWebTab, "WebTab" + tabOrVideoId);
            }
        } else if (isClickableValid()) {
            // Content that is not loaded shows a toast. A null tab whose content counts as loaded
            // opens nothing.
            if (Utilities.vidAppVideosAreLoaded(tabOrVideoId) == false) {
                if (context != null) {
                    Toast.makeText(context, R.string.we_could_not_load_your_video, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (tab != null) {
                    // Order matters: a tab with a details-description dropdown opens the workout
                    // overview full screen even if it is also modular. Modular tabs come next, and
                    // the rest open as a collection or video tab. Tab fragments are tagged with
                    // class name plus id, giving each tab id its own entry.
                    if (tab != null && tab.isDetailsDescriptionDropdownAdapter()) {
                        FullScreenNavigator.open(OverviewWorkoutTab.newInstance(tab.getTabId()), "OverviewWO");
                    } else if (tab.isModular()) {
                        ModularTab modularTab = ModularTab.newInstance(tab.getTabId());
                        TabLayoutNavigator.add(modularTab, modularTab.getClass().getName() + tabOrVideoId);
                    } else {
                        LVAFragment lvaFragment = CollectionOrVideoTab.newInstance(tab, false, -1);
                        TabLayoutNavigator.add(lvaFragment, lvaFragment.getClass().getName() + tabOrVideoId);
                    }
                }
            }
        }
    }

    /**
     * Two data sources always count as loaded. Otherwise the loop returns on its first entry, so
     * only the first item in the tab's map decides: a tab or collection child, or a video child
     * already in vidAppVideos, gives true, and anything else gives false.
     */
    public static boolean vidAppVideosAreLoaded(String tabId) {
        if (getDataSource().equals("Pivotshare") || getDataSource().equals("VHX")) {
            return true;
        } else {
            Tab tab = vidAppTabs.get(tabId);
            if (tab != null && tab.getTabItems() != null && !tab.getTabItems().isEmpty()) {
                Map<String, TabItem> tabItemMap = tab.getTabItems();
                // Example: if the first entry is a video not yet in vidAppVideos, the result is
                // false even when later entries are loaded. Which entry comes first depends on the
                // map's iteration order.
                for (final Map.Entry<String, TabItem> entry : tabItemMap.entrySet()) {
                    //It is all fine if it is either a tab or a collection, we should be good to go.
                    if (entry.getValue().getType().equals("tab") || entry.getValue().getType().equals("collection")) {
                        return true;
                    } else {
                        //If it IS a video, we need to check if that video has been loaded into vidAppVideos
                        if (vidAppVideos.get(entry.getValue().getChildId()) != null) {
                            return true;
                        }
                    }
                    return false;
                }
            }else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true only when the tab's LockedUntilSignIn property is exactly "1". A missing
     * property or a null tab throws inside the try, and the method returns false after printing
     * the trace.
     */
    public static Boolean tabIsLockedUntilSignIn(Tab tab) {

        try {
            if (tab.getProperties().get("LockedUntilSignIn").equals("1")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sign-in state comes from CheckoutApp.loggedIn.
     */
    public static Boolean userIsSignedIn() {
        return CheckoutApp.loggedIn();
    }

    /**
     * Each label getter returns the app property named after it when that property is non-empty,
     * used as is without localisation; otherwise it returns the built-in string passed through
     * getLocalizedString.
     */
    public static String getVideoDetailsScreenAboutLabel() {
        if (!TextUtils.isEmpty(getAppProperty("CustomVideoAboutLabel"))) {
            return getAppProperty("CustomVideoAboutLabel");
        } else {
            return getLocalizedString(mainActivity.getString(R.string.about));
        }
    }

    public static String getVideoDetailsScreenResourcesLabel() {
        if (!TextUtils.isEmpty(getAppProperty("CustomVideoResourcesLabel"))) {
            return getAppProperty("CustomVideoResourcesLabel");
        } else {
            return getLocalizedString(mainActivity.getString(R.string.resources));
        }
    }

    public static String getVideoDetailsScreenCommentsLabel() {
        if (!TextUtils.isEmpty(getAppProperty("CustomVideoCommentsLabel"))) {
            return getAppProperty("CustomVideoCommentsLabel");
        } else {
            return getLocalizedString(mainActivity.getString(R.string.comments));
        }
    }

    public static String getVideoDetailsScreenUpNextLabel() {
        if (!TextUtils.isEmpty(getAppProperty("CustomVideoUpNextLabel"))) {
            return getAppProperty("CustomVideoUpNextLabel");
        } else {
            return getLocalizedString(mainActivity.getString(R.string.up_next));
        }
    }

    public static String getVideoDetailsScreenChaptersLabel() {
        if (!TextUtils.isEmpty(getAppProperty("CustomVideoChaptersLabel"))) {
            return getAppProperty("CustomVideoChaptersLabel");
        } else {
            return getLocalizedString(mainActivity.getString(R.string.chapters_label));
        }
    }

    /**
     * Collection screen labels follow the same rule with the CustomCollection property prefix; the
     * about, resources, comments and up-next defaults are shared with the video details screen.
     */
    public static String getCollectionsScreenCollectionsLabel() {
        if (!TextUtils.isEmpty(getAppProperty("CustomCollectionCollectionsLabel"))) {
            return getAppProperty("CustomCollectionCollectionsLabel");
        } else {
            return getLocalizedString(mainActivity.getString(R.string.collections_label));
        }
    }

    public static String getCollectionsScreenAboutLabel() {
        if (!TextUtils.isEmpty(getAppProperty("CustomCollectionAboutLabel"))) {
            return getAppProperty("CustomCollectionAboutLabel");
        } else {
            return getLocalizedString(mainActivity.getString(R.string.about));
        }
    }

    public static String getCollectionsScreenVideoLabel() {
        if (!TextUtils.isEmpty(getAppProperty("CustomCollectionVideosLabel"))) {
            return getAppProperty("CustomCollectionVideosLabel");
        } else {
            return getLocalizedString(mainActivity.getString(R.string.videos_label));
        }
    }

    public static String getCollectionsScreenResourceLabel() {
        if (!TextUtils.isEmpty(getAppProperty("CustomCollectionResourceLabel"))) {
            return getAppProperty("CustomCollectionResourceLabel");
        } else {
            return getLocalizedString(mainActivity.getString(R.string.resources));
        }
    }

    public static String getCollectionsScreenCommentsLabel() {
        if (!TextUtils.isEmpty(getAppProperty("CustomCollectionCommentsLabel"))) {
            return getAppProperty("CustomCollectionCommentsLabel");
        } else {
            return getLocalizedString(mainActivity.getString(R.string.comments));
        }
    }

    public static String getCollectionsScreenUpNextLabel() {
        if (!TextUtils.isEmpty(getAppProperty("CustomCollectionUpNextLabel"))) {
            return getAppProperty("CustomCollectionUpNextLabel");
        } else {
            return getLocalizedString(mainActivity.getString(R.string.up_next));
        }
    }

    /**
     * Returns a listener whose accept and decline callbacks do nothing, for callers that must
     * supply one.
     */
    public static ListenerTermActions getListenerTermActions() {
        return new ListenerTermActions() {
            @Override
            public void onClickAccept(String term) {
            }

            @Override
            public void onClickDecline(String term) {
            }
        };
    }

    /**
     * Posts every purchased product to the server through savePurchase, using the id from
     * getProductIdWithPriceTierAppendedForSubscriptions and the product's stored store purchase.
     * savePurchase needs that purchase to be non-null.
     */
    public static void fbfmCreateAccount() {
        for (int i = 0; i < vidAppProducts.size(); i++) {
            if (vidAppProducts.get(i).getPurchased()) {
                Log.e("BRIDENO", "Creating FBFM account for productId " + vidAppProducts.get(i).getProductIdWithPriceTierAppendedForSubscriptions());
                Log.e("BRIDENO", "Creating FBFM account for " + vidAppProducts.get(i).getProductIdWithPriceTierAppendedForSubscriptions());
                savePurchase(vidAppProducts.get(i).getProductIdWithPriceTierAppendedForSubscriptions(), vidAppProducts.get(i).getGooglePlayPurchase());
            }
        }
    }

    /**
     * With products for sale, opens the older purchase screen for the placeholder "-1111" and
     * registers a matching placeholder video. Otherwise it opens a login screen that returns to
     * the current screen on success.
     */
    public static void showPurchaseSubscriptionAlert() {

        if (appHasProductsAvailableForSale()) {
            final String colorScheme;
            // ColorScheme defaults to "Light" when absent; only "Dark" switches the background and
            // text colors.
            if (appProperties.get("ColorScheme") != null) {
                colorScheme = appProperties.get("ColorScheme");
            } else {
                colorScheme = "Light";
            }

            PurchaseScreen purchaseScreen = new PurchaseScreen();
            // HighlightHEX must be a hex color without the leading '#'. Color.parseColor throws
            // IllegalArgumentException on anything it cannot parse, including "#null" when the
            // property is missing.
            purchaseScreen.buttonHEX = Color.parseColor("#" + appProperties.get("HighlightHEX"));
            purchaseScreen.buttonFontHEX = -1;

            purchaseScreen.backgroundHEX = colorScheme.equals("Dark") ? Color.parseColor("#141414") : -1;
            purchaseScreen.textHEX = colorScheme.equals("Dark") ?  -1 : -16777216;;

            purchaseScreen.setItemToPurchase(new ItemToPurchase("video", "-1111"));
            Video tempVideo = new Video();
            tempVideo.setVideoId("-1111");
            tempVideo.setTitle("This video is part of a subscription");
            vidAppVideos.put("-1111", tempVideo);

            FullScreenNavigator.open(purchaseScreen, "PurchaseScreen");
        } else {
            FullScreenLoginFragment fullScreenLoginFragment = FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI();
            FullScreenNavigator.open(fullScreenLoginFragment, "LoginFragment");
        }
    }

    ;

    /**
     * Returns true if any product ready for sale is a subscription; unlike
     * appOffersSubscriptionPurchases, it is recomputed on every call.
     */
    public static Boolean subscriptionBundlesOnOffer() {
        Iterator it = vidAppProducts.iterator();
        while (it.hasNext()) {

            Product product = (Product) it.next();

            if (product.getReadyForSale().equals("yes") && product.getProductType().equals("subscription")) {
                return true;
            }

        }

        return false;
    }

    /**
     * Returns false at the first product ready for sale whose type is not "subscription". An empty
     * list, or one with nothing for sale, returns true.
     */
    public static Boolean onlySubscriptionBundlesOnOffer() {
        Iterator it = vidAppProducts.iterator();
        while (it.hasNext()) {

            Product product = (Product) it.next();

            if (product.getReadyForSale().equals("yes") && !product.getProductType().equals("subscription")) {
                return false;
            }

        }

        return true;
    }

    /**
     * For one data source, compared ignoring case, the general login path runs, which shows an
     * access dialog instead when the user is already signed in. Other data sources open the
     * sign-in screen that returns to the current screen on success.
     */
    public static void forceUseSignUpBeforeWatchVideo() {
        if (getDataSource().equalsIgnoreCase("Pivotshare")) {
            showLoginScreen();
        } else {
            SignInBeforeWatchVideo fragment = SignInBeforeWatchVideo.newInstanceBackToScreenWhenSuccessAPI();
            FullScreenNavigator.open(fragment, "forceUseSignUpBeforeWatchVideo");
        }
    }

    /**
     * Scans vidAppVideos in order and returns the id of the first video whose source id matches.
     * Null or unmatched ids give "", so callers test with isEmpty rather than for null.
     */
    public static String getVideoIdFromSourceId(String sourceId) {
        if (sourceId == null) {
            return "";
        } else {
            for (Video video : vidAppVideos.values()) {
                if (sourceId.equals(video.getSourceId())) {
                    return video.getVideoId();
                }
            }
        }

        return "";
    }

    /**
     * Callback pair delivering a response string on success or failure.
     */
    public interface ListenerResponse {
        void success(String response);

        void fail(String response);
    }

    /**
     * Runs on the UI thread because it touches fragments. Every calendar fragment among the tab
     * fragments is reloaded. The first calendar nested in a sub-navigation tab is reloaded and
     * then run returns at once, which skips the remaining tabs and the full-screen step below.
     */
    public static void reloadReact() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < TabLayoutNavigator.getLengthFragments(); i++) {
                    Fragment fragment = TabLayoutNavigator.getFragments()[i];
                    if (fragment != null && fragment instanceof CalendarFragment) {
                        CalendarFragment calendarFragment = (CalendarFragment) fragment;
                        calendarFragment.reloadReact();
                    }

                    if (fragment != null && fragment instanceof SubNavTab) {
                        // find children fragment in NavTab
                        SubNavTab subNavTab = (SubNavTab) fragment;
                        SubNavViewPagerAdapter subNavViewPagerAdapter = (SubNavViewPagerAdapter) subNavTab.getAdapter();
                        if (subNavViewPagerAdapter != null) {
                            // Copies the adapter's fragment array into a list before iterating
                            // over it.
                            ArrayList<Fragment> listFragmentInNavTab = new ArrayList<>(java.util.Arrays.asList(subNavViewPagerAdapter.getItemFragment()));
                            for (int j = 0; j < listFragmentInNavTab.size(); j++) {
                                Fragment itemFragmentInNavTab = listFragmentInNavTab.get(j);
                                if (itemFragmentInNavTab != null && itemFragmentInNavTab instanceof CalendarFragmentInsideNestScrollView) {
                                    CalendarFragmentInsideNestScrollView calendarFragmentInsideNestScrollView = (CalendarFragmentInsideNestScrollView) itemFragmentInNavTab;
                                    calendarFragmentInsideNestScrollView.reloadReact();
                                    return;
                                }
                            }
                        }
                    }
                }

                // Reached only when no nested calendar was found; the current full-screen fragment
                // is reloaded if it is a React fragment.
                LVAFragment currentFragment = FullScreenNavigator.getCurrentFragment();
                if (currentFragment != null) {
                    if (currentFragment.isReactFragment()) {
                        currentFragment.reloadReact();
                    }
                }
            }
        });
    }

    /**
     * Same walk as reloadReact, calling updateEventForCalendar, and it also stops at the first
     * nested calendar. There is no full-screen step here.
     */
    public static void updateEventForCalendar() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < TabLayoutNavigator.getLengthFragments(); i++) {
                    Fragment fragment = TabLayoutNavigator.getFragments()[i];
                    if (fragment != null && fragment instanceof CalendarFragment) {
                        CalendarFragment calendarFragment = (CalendarFragment) fragment;
                        calendarFragment.updateEventForCalendar();
                    }

                    if (fragment != null && fragment instanceof SubNavTab) {
                        // find children fragment in NavTab
                        SubNavTab subNavTab = (SubNavTab) fragment;
                        SubNavViewPagerAdapter subNavViewPagerAdapter = (SubNavViewPagerAdapter) subNavTab.getAdapter();
                        if (subNavViewPagerAdapter != null) {
                            ArrayList<Fragment> listFragmentInNavTab = new ArrayList<>(java.util.Arrays.asList(subNavViewPagerAdapter.getItemFragment()));
                            for (int j = 0; j < listFragmentInNavTab.size(); j++) {
                                Fragment itemFragmentInNavTab = listFragmentInNavTab.get(j);
                                if (itemFragmentInNavTab != null && itemFragmentInNavTab instanceof CalendarFragmentInsideNestScrollView) {
                                    CalendarFragmentInsideNestScrollView calendarFragmentInsideNestScrollView = (CalendarFragmentInsideNestScrollView) itemFragmentInNavTab;
                                    calendarFragmentInsideNestScrollView.updateEventForCalendar();
                                    return;
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Returns the tab id of the first tab in vidAppTabs whose source id matches, or "" for a null
     * or unmatched id.
     */
    public static String getTabIdFromSourceId(String sourceId) {
        if (sourceId == null) {
            return "";
        } else {
            for (Map.Entry<String,Tab> videoEntry : vidAppTabs.entrySet()) {
                if (sourceId.equals(videoEntry.getValue().getSourceId())) {
                    return videoEntry.getValue().getTabId();
                }
            }
        }

        return "";
    }

    /**
     * Counts products ready for sale whose SubscriptionTrial is not "0" and that have a trial
     * period. Only whether the count is above zero matters: then the custom subscribe text is
     * returned, localized, or the built-in free-trial text; otherwise the get-started text.
     */
    public static String getStartFreeTrialButtonText() {

        Iterator it;
        Product product;
        int freeTrailProducts = 0;
        it = vidAppProducts.iterator();
        while (it.hasNext()) {
            product = (Product) it.next();
            if (product.getReadyForSale().equals("yes") && !product.getSubscriptionTrial().equals("0") && product.hasTrialPeriod()) {
                freeTrailProducts++;
            }
        }

        if (freeTrailProducts > 0) {
            String buttonText = getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_SubscribeButtonText");
            if (!TextUtils.isEmpty(buttonText)) {
                return getLocalizedString(buttonText);
            } else {
                return getLocalizedString(mainActivity.getString(R.string.start_free_trial));
            }
        }else {
            return getLocalizedString(mainActivity.getString(R.string.get_started));
        }
    }

    /**
     * Returns true when a subscription ready for sale has a trial period. Unlike
     * getStartFreeTrialButtonText, the SubscriptionTrial string is not consulted, and
     * non-subscription products never count.
     */
    public static boolean isHaveFreeProduct() {
        Iterator it;
        Product product;
        it = vidAppProducts.iterator();
        while (it.hasNext()) {
            product = (Product) it.next();
            if (product.getReadyForSale().equals("yes") && product.getProductType().equals("subscription") && product.hasTrialPeriod()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With products for sale, stores the item statically for FullScreenPurchaseScreen and opens
     * the onboarding-style purchase screen for its id under the same tag purchaseVideo uses.
     * Otherwise it takes the login path.
     */
    public static void showPurchaseScreen(ItemToPurchase itemToPurchase) {
        if (appHasProductsAvailableForSale()) {
            FullScreenPurchaseScreen.setItemToPurchase(itemToPurchase);
            FullScreenNavigator.open(OnBroadScreenWithoutBrowseButton.newInstance(itemToPurchase.getItemId()), "PurchaseScreenWithoutFadeIn");
        } else {
            showLoginScreen();
        }
    }

    /**
     * Signed-in users get a dialog saying they lack access, whose button only closes it. Everyone
     * else gets the login screen that returns to the current screen on success.
     */
    public static void showLoginScreen() {
        if (userIsSignedIn()) {
            ShowDialogMessage.showDialog(getLocalizedString(mainActivity.getString(R.string.sorry)), getLocalizedString(mainActivity.getString(R.string.you_dont_seem_to_have_access_to_this_video)),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
        } else {
            FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null), "Login");
        }
    }

    public static String getCurrentDateTime(){
        // Formats the current time in the default time zone using US symbols. The day is not
        // padded (d), and the hour is on a 12-hour clock (hh) with no AM/PM marker, so 3 AM and 3
        // PM both print as 03. Three y letters still print the full year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-d hh:mm:ss zz", Locale.US);
        Calendar instance = Calendar.getInstance();
        Date date = instance.getTime();
        return sdf.format(date);
    }

    /**
     * Tries the id as a video first, then as a tab. When neither yields products, it returns the
     * shared vidAppProducts list itself, not a copy, so changes to the result change the registry.
     */
    public static List<Product> getProductOfTabItem(String purchaseId){

        List<Product> products = getProductsOfVideo(purchaseId);
        if (products.size() > 0){
            return products;
        }

        products = getProductOfATab(purchaseId);
        if (products.size() == 0){
            products = vidAppProducts;
        }

        return products;
    }

    /**
     * @param videoId video id of video
     * @return Product that have product id is same productId of video get from server
     */
    private static List<Product> getProductsOfVideo(String videoId){
        Video video = vidAppVideos.get(videoId);
        List<Product> products = new ArrayList<>();
        if (video != null) {
            String productIdOfVideo = video.getProductId();
            // An empty or "-1" product id means the video has no product and the list stays empty.
            // Matching is exact and case-sensitive, and every product with that id is returned.
            if (!TextUtils.isEmpty(productIdOfVideo) && !productIdOfVideo.equals("-1")) {
                for (Product product : vidAppProducts) {
                    if (product.getProductId().equals(productIdOfVideo)) {
                        products.add(product);
                    }
                }
            }
        }
        return products;
    }


    /**
     * @param tabId id of tab
     * @return products that tabId in product chilrend
     */
    private static List<Product> getProductOfATab(String tabId){
        List<Product> products = new ArrayList<>();

        // A product is included if one of its items has type "all" in any case, or is a tab or
        // collection whose recursive child ids contain the id. The break after "all" ends that
        // product's item scan, but a product with two matching tab items is added twice.
        for (Product product: vidAppProducts) {
            for (ProductItem productItem: product.getProductItems().values()) {
                String type = productItem.getType();
                if (type.toLowerCase().equals("all")){
                    products.add(product);
                    break;
                }
                if (type.matches("tab|collection")){
                    Tab tab = vidAppTabs.get(productItem.getChildId());
                    if (tab != null && tab.getAllChildIdsRecursive().contains(tabId)){
                        products.add(product);
                    }
                }
            }
        }

        return products;
    }
    /**
     * Returns the first video whose source id equals the argument, or null. A video with a null
     * source id in the map makes this throw, unlike getVideoIdFromSourceId, which compares from
     * the argument's side.
     */
    public static Video getVideoBySourceId(String sourceId) {
        for(Map.Entry<String, Video> videoEntry : vidAppVideos.entrySet()){
            Video videoValue = videoEntry.getValue();
            if (videoValue.getSourceId().equals(sourceId)){
                return videoValue;
            }
        }
        return  null;
    }

    public static String getCustomerEmail() {
        // Customer email and external customer id live in the preferences file named after the
        // package, opened with mode 0 (private). Missing keys read as "".
        return context.getSharedPreferences(context.getPackageName(), 0).getString("CustomerEmail", "");
    }

    public static void saveCustomerEmail(String email) {
        // commit writes synchronously on the calling thread, so the value is on disk when this
        // returns.
        context.getSharedPreferences(context.getPackageName(), 0).edit().putString("CustomerEmail", email).commit();
    }

    public static String getExternalCustomerID() {
        // An empty value means no server-side customer record is known; purchaseVideo and
        // recordPurchasedProduct branch on this.
        return context.getSharedPreferences(context.getPackageName(), 0).getString("CustomerID", "");
    }

    public static void saveExternalCustomerID(String customerId) {
        context.getSharedPreferences(context.getPackageName(), 0).edit().putString("CustomerID", customerId).commit();
    }

    /**
     * Sends a global broadcast with the unlock action, then local broadcasts that make the
     * download and audio lists reload.
     */
    public static void sendActionUnlockVideos() {
        Log.e("BRIDENO", "Sending action to unlock videos!");
        Intent intent = new Intent();
        intent.setAction("com.brideno.core.UNLOCKVIDEOS");
        context.sendBroadcast(intent);
        reloadDownloadFragment();
        reloadAudioFragment();
    }

    /**
     * Broadcasts the same action string as sendActionUnlockVideos and triggers the same two
     * reloads.
     */
    public static void sendActionLockVideos() {
        Log.e("BRIDENO", "Sending action to lock videos!");
        Intent intent = new Intent();
        intent.setAction("com.brideno.core.UNLOCKVIDEOS");
        context.sendBroadcast(intent);
        reloadDownloadFragment();
        reloadAudioFragment();
    }

    /**
     * Source product ids are searched across every product before product ids are, so a source-id
     * match on one product wins over a product-id match on another.
     */
    public static Product getProductFromSourceId(String sourceId) {
        for (Product product : vidAppProducts) {
            if (product.getSourceProductId().equals(sourceId)) {
                return product;
            }
        }
        for (Product product : vidAppProducts) {
            if (product.getProductId().equals(sourceId)) {
                return product;
            }
        }
        return null;
    }

    /**
     * Each product's purchased flag becomes the store flag OR the external flag, e.g. store false
     * and external true gives true. The merge comes before the broadcasts and the save, so
     * receivers and the stored values see the new state.
     */
    public static void updatePurchasedValuesAndRefresh() {
        for (int i = 0; i < vidAppProducts.size(); i++) {
            Product product = vidAppProducts.get(i);
            product.setPurchased(product.getPurchasedGooglePlay() || product.getPurchasedExternal());
        }
        sendActionUnlockVideos();
        saveIAPPurchasedValues();
        sendActionRefreshBrowse();
    }

    /**
     * Uses mainActivity as the broadcast context, while the other reload helpers use context.
     */
    public static void reloadDownloadFragment() {
        if (mainActivity != null) {
            LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(new Intent("action_download"));
        }
    }

    public static void reloadAudioFragment() {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_download_audio"));
        }
    }

    /**
     * Local broadcast that asks the watch list screen to reload.
     */
    public static void reloadWatchListFragment() {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_watchlist"));
        }
    }

    /**
     * Local broadcast that asks the favourites screen to reload.
     */
    public static void reloadFavoritesFragment() {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_favorites"));
        }
    }

    /**
     * A details screen tagged "DetailsScreen" may sit in either navigator; each one found is
     * refreshed.
     */
    public static void refreshDetailsScreen() {
        Log.e("BRIDENO", "refreshDetailsScreen");
        LVAFragment fullScreenDetails = FullScreenNavigator.findFragmentByTag("DetailsScreen");
        if (fullScreenDetails != null) {
            FullScreenNavigator.refreshFragment(fullScreenDetails);
        }
        Fragment tabDetails = TabLayoutNavigator.findFragmentByTag("DetailsScreen");
        if (tabDetails != null) {
            TabLayoutNavigator.refreshFragment(tabDetails);
        }
    }

    /**
     * Collects videos with download state 2. The same video can sit under several map keys, so
     * entries are de-duplicated by video id and each video appears once.
     */
    public static Video[] getDownloadedVideos() {
        Log.d("BRIDENO", "getDownloadedVideos");
        ArrayList<Video> downloadedVideos = new ArrayList<>();
        for (Map.Entry<String, Video> videoEntry : vidAppVideos.entrySet()) {
            System.out.println(videoEntry.getKey() + " = " + videoEntry.getValue());
            Video video = videoEntry.getValue();
            if (video.isDownloaded() == 2) {
                Boolean alreadyAdded = false;
                for (Video addedVideo : downloadedVideos) {
                    if (addedVideo.getVideoId().equals(video.getVideoId())) {
                        alreadyAdded = true;
                    }
                }
                if (!alreadyAdded) {
                    downloadedVideos.add(video);
                }
            }
        }
        return downloadedVideos.toArray(new Video[0]);
    }

    /**
     * Without a context no toast is shown.
     */
    public static void showMaximumDownloadMessage() {
        if (context == null) {
            return;
        }
        Toast.makeText(context, getLocalizedString(context.getString(R.string.maximum_download_message)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the source product ids, not the product ids, of purchased products; the set drops
     * duplicates.
     */
    public static Set<String> getListProductIdIsPurchased(List<Product> products) {
        Set<String> productIdIsPurchased = new HashSet<String>();
        for (Product product : products) {
            if (product.getPurchased()) {
                productIdIsPurchased.add(product.getSourceProductId());
            }
        }
        return productIdIsPurchased;
    }

    /**
     * Deletes, from the app's private files directory, the "downloads" and "mp3" folders and every
     * entry named after a known video id; everything else is kept.
     */
    public static void deleteAllDownload() {
        File appDirectory = context.getFilesDir();
        if (appDirectory.exists() && appDirectory.isDirectory() && appDirectory.listFiles() != null) {
            for (final File directory : appDirectory.listFiles()) {
                Video video = vidAppVideos.get(directory.getName());
                if (directory.getName().equals("downloads") || directory.getName().equals("mp3") || video != null) {
                    deleteRecursive(directory);
                }
            }
        }
    }

    /**
     * Children are deleted before their parent because File.delete fails on a directory that is
     * not empty. Entries named after a video id are passed to Video.deleteVideo instead of being
     * deleted directly.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        Video video = vidAppVideos.get(fileOrDirectory.getName());
        if (video != null) {
            video.deleteVideo(context);
        } else {
            fileOrDirectory.delete();
        }
    }

    /**
     * Maps subtitle file extensions to MIME types, case-sensitively, so "a.VTT" gives null. ".ssa"
     * and ".ass" share one type, and empty or unknown names give null.
     */
    public static String getMimeTypes(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        if (fileName.endsWith(".vtt")) {
            return "text/vtt";
        }
        if (fileName.endsWith(".srt")) {
            return "application/x-subrip";
        }
        if (fileName.endsWith(".ttml")) {
            return "application/ttml+xml";
        }
        if (!fileName.endsWith(".ssa") && !fileName.endsWith(".ass")) {
            return null;
        }
        return "text/x-ssa";
    }

    public static void hideSystemUI(Activity activity) {
        // The system bars are hidden only in landscape orientation; in portrait this does nothing.
        if (activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            UISystemHelper.hideSystemUI(activity);
        }
    }

    public static void showSystemUI(Activity activity) {
        if (activity == null) {
            return;
        }
        UISystemHelper.showSystemUI(activity);
    }

    /**
     * A BitmapDrawable returns its own bitmap, not a copy, so the caller should not recycle it.
     * Other drawables are drawn at their intrinsic size; a drawable without one reports -1, and
     * createBitmap then throws.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a bitmap the size of the source with a blurred shadow behind the shape. Example: a
     * 100x100 source with offsets 4 and 4 is scaled to 96x96 at the origin, and the shadow reaches
     * the last 4 pixels on the right and bottom.
     */
    public static Bitmap addShadow(Drawable drawable, int shadowColor, int blurRadius, float offsetX, float offsetY) {
        Bitmap source = drawableToBitmap(drawable);
        int height = source.getHeight();
        int width = source.getWidth();
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Matrix scaleToFit = new Matrix();
        // The shape is fitted, centred, into the area reduced by the offsets, which leaves room
        // for the shifted shadow inside the same bounds.
        scaleToFit.setRectToRect(new RectF(0.0F, 0.0F, source.getWidth(), source.getHeight()), new RectF(0.0F, 0.0F, width - offsetX, height - offsetY), Matrix.ScaleToFit.CENTER);
        Matrix shifted = new Matrix(scaleToFit);
        shifted.postTranslate(offsetX, offsetY);
        Canvas maskCanvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskCanvas.drawBitmap(source, scaleToFit, paint);
        // Keep only the part of the shape not covered by its shifted copy
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // SRC_OUT keeps the newly drawn shifted copy only where the unshifted shape was not
        // already in the mask, leaving the edge strip that sticks out beyond the shape.
        maskCanvas.drawBitmap(source, shifted, paint);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(shadowColor);
        paint.setMaskFilter(blurMaskFilter);
        paint.setFilterBitmap(true);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(result);
        // The mask is drawn in shadowColor with a normal blur of blurRadius, then the unshifted
        // shape is drawn on top with no paint.
        resultCanvas.drawBitmap(mask, 0.0F, 0.0F, paint);
        resultCanvas.drawBitmap(source, scaleToFit, null);
        // Only the temporary mask is recycled, because source may be the drawable's own bitmap.
        mask.recycle();
        return result;
    }

    public static void sendActionRefreshBrowse() {
        if (context == null) {
            return;
        }
        // Local broadcast with action "watchlist", which asks browse screens to refresh.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("watchlist"));
    }


    /**
     * A failed purchase is only logged. On success the SKU and purchase are recorded, then
     * returnToAppAfterPurchaseComplete runs, even when the purchase object is null.
     */
    public static IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.e("BRIDENO", "result.getResponse() - " + result.getResponse());
            Log.e("BRIDENO", "result.getMessage() - " + result.getMessage());

            if (result.isFailure()) {
                Log.e("BRIDENO", "Purchase failed (" + result.getResponse() + ") with message - " + result.getMessage());
                return;
            } else if (result.isSuccess()) {
                Log.e("BRIDENO", "Success!");
                if (purchase != null) {
                    recordPurchasedProduct(purchase.getSku(), purchase);
                    Log.e("BRIDENO", "purchaseFinishedListener - " + purchase.getSku());
                }

                //We successfully purchased an item. Let's update
                returnToAppAfterPurchaseComplete();
            }
        }
    };

    /**
     * Creates the helper once with the GooglePlayPublicKey app property, then starts setup; a
     * successful setup goes on to query the inventory. Exceptions are printed and sent to the
     * crash reporter.
     */
    public static void initializeIabHelper() {
        try {
            if (iabHelper == null) {
                iabHelper = new IabHelper(context, getAppProperty("GooglePlayPublicKey"));
            }
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.d("BRIDENO", "MainActivity - In-app Billing setup failed: " + result);
                    } else {
                        Log.d("BRIDENO", "MainActivity - In-app Billing is set up OK");

                        // Stop if the helper was disposed while the setup was running.
                        if (iabHelper == null) return;

                        queryInventory();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("BRIDENO", "Error setting up iabHelper");
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        }
    }

    /**
     * Saves the refresh time, then asks the store about sellable SKUs; the answer arrives in
     * gotInventoryListener. The rental status refresh from the server runs in its own try, so a
     * failure above does not stop it.
     */
    public static void queryInventory() {
        Log.e("BRIDENO", "Utilities queryInventory");

        try {
            mainActivity.getSharedPreferences(mainActivity.getPackageName(), 0).edit().putInt("DateInAppPurchasesLastUpdated", (int) new Date().getTime()).apply();

            // Create a list that contains the SKUs
            List<String> skuList = new ArrayList<String>();
            for (int i = 0; i < vidAppProducts.size(); i++) {
                // SKUs are the lowercased ids from
                // getProductIdWithPriceTierAppendedForSubscriptions, taken in list order and
                // capped at 19. Later products are not queried, so the listener finds no details
                // for them and marks them not for sale.
                if (vidAppProducts.get(i).getReadyForSale().toLowerCase().equals("yes") && skuList.size() < 19) {
                    skuList.add(vidAppProducts.get(i).getProductIdWithPriceTierAppendedForSubscriptions().toLowerCase());
                }
            }


            try {
                // flagEndAsync clears a stale in-progress marker so the async query can start.
                iabHelper.flagEndAsync();
                iabHelper.queryInventoryAsync(true, skuList, gotInventoryListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            LVATabUtilities.updateRentalIAPStatusesFromVidappServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each product: update the price and sale status, set the store purchased flag, and for a
     * purchased product possibly post it to the server. Exceptions are caught per product, so one
     * bad product does not stop the rest.
     */
    static IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            for (int i = 0; i < vidAppProducts.size(); i++) {
                Product currentProduct = vidAppProducts.get(i);
                try {
                    String productIdToCheck = currentProduct.getProductIdWithPriceTierAppendedForSubscriptions();
                    productIdToCheck = productIdToCheck.toLowerCase();
                    String IAPIdWithoutPriceTier = currentProduct.getProductId();
                    Log.e("BRIDENO", "Getting details for - " + productIdToCheck + " - " + IAPIdWithoutPriceTier);
                    // Details found under either form keep the product on sale, but the price is
                    // read only under the price-tier form. A failure there is printed by the inner
                    // catch and the product keeps its old price.
                    if (inventory.hasDetails(productIdToCheck) || inventory.hasDetails(IAPIdWithoutPriceTier)) {
                        try {
                            SkuDetails skuDetails = inventory.getSkuDetails(productIdToCheck);
                            currentProduct.setPrice(skuDetails.getPrice());
                            Log.e("BRIDENO", "Price for " + productIdToCheck + " is " + skuDetails.getPrice() + ".");
                            Log.e("BRIDENO", "Title for " + productIdToCheck + " is " + skuDetails.getDescription() + ".");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Products the store has no details for are taken off sale, so later
                        // checks that need readyForSale "yes" skip them.
                        currentProduct.setReadyForSale("no");
                    }
                    // Did the user purchase the item?
                    Purchase iabPurchase = inventory.getPurchase(productIdToCheck);
                    Boolean purchased = (iabPurchase != null);
                    if (iabPurchase == null) {
                        iabPurchase = inventory.getPurchase(IAPIdWithoutPriceTier);
                        purchased = (iabPurchase != null);
                    }
                    Log.e("BRIDENO", "Setting Google Play purchased value to - " + purchased);
                    currentProduct.setPurchasedGooglePlay(purchased);

                    if (purchased) {
                        Log.e("BRIDENO", "Purchased this IAP");
                        currentProduct.setGooglePlayPurchase(iabPurchase);
                        Log.e("BRIDENO", "Order ID - " + iabPurchase.getOrderId());
                        // iabPurchase is reassigned above, so it is not effectively final and the
                        // callback below can only capture this final copy.
                        final Purchase finalIabPurchase = iabPurchase;
                        SavedSuccessPurchaseUseCase.isSaveSuccessPurchase(iabPurchase.getOrderId(), new SavedSuccessPurchaseUseCase.EmptyResponse() {
                            @Override
                            public void onCallBack(boolean isSuccess) {
                                Log.e("BRIDENO", "SavedSuccessPurchaseUseCase CallBack");
                                if (isSuccess) {
                                    Log.e("BRIDENO", "Empty response");

                                    // The purchase is posted only when the use case reports
                                    // success for the order id and a customer email or external id
                                    // is stored.
                                    if (TextUtils.isEmpty(getCustomerEmail()) && TextUtils.isEmpty(getExternalCustomerID())) {
                                        Log.e("BRIDENO", "NOT saving purchase");
                                    } else {
                                        Log.e("BRIDENO", "Saving purchase");
                                        savePurchase(currentProduct.getProductIdWithPriceTierAppendedForSubscriptions(), finalIabPurchase);
                                    }
                                }
                            }
                        });

                    } else {
                        Log.e("BRIDENO", "Did NOT purchase this IAP");
                    }


                    // For one specific app id with no stored email, each purchased product starts
                    // a thread. That thread waits until mainActivity.isDoneSetup becomes true,
                    // clears productBeingPurchased and opens the account creation screen.
                    if (purchased && getAppId().equals("freshbodyfitmind") && getCustomerEmail().equals("")) {

                        Thread setAlarmThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (mainActivity.isDoneSetup == false) {
                                    //wait for mainActivity to be done setup
                                }
                                productBeingPurchased = "";
                                FullScreenNavigator.open(new CreateAccountFragment(), "FBFMAccountCreationScreen");
                            }
                        });
                        setAlarmThread.start();


                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


            Log.e("BRIDENO", "Query purchase - Google Play - COMPLETE.");

            // After all products are handled, signed-in users continue with getExternalPurchases
            // on the activity's integration, when one exists. Signed-out users merge flags and
            // refresh at once through updatePurchasedValuesAndRefresh.
            if (Utilities.userIsSignedIn()) {
                if (mainActivity != null) {
                    if (mainActivity.getIntegrationVidApp() != null) {
                        mainActivity.getIntegrationVidApp().getExternalPurchases();
                    }
                }
            } else {
                Utilities.updatePurchasedValuesAndRefresh();
            }

        }
    };

    /**
     * Subscriptions are bought under the id plus "." plus the price tier, e.g. "gold" with tier
     * "3" becomes "gold.3"; the id is not lowercased here. Other products go through the one-time
     * flow unless productBeingPurchased names an email-capture product, in which case nothing
     * starts. Exceptions, such as a product that is not found, are only printed.
     */
    public static void launchPurchaseFlow(String IAPIdEntered) {
        Log.e("BRIDENO", "launchPurchaseFlow - " + IAPIdEntered);

        try {
            Product product = getProduct(IAPIdEntered);
            if (product.getProductType().equals("subscription")) {
                String skuName = IAPIdEntered + "." + getProduct(IAPIdEntered).getPriceTier();
                Log.e("BRIDENO", "Updated product ID to " + skuName + " because it's a subscription!");
                iabHelper.launchSubscriptionPurchaseFlow(mainActivity, skuName, 10001, purchaseFinishedListener, "");
            } else {
                product = getProduct(productBeingPurchased);
                if (product == null || !product.getProductType().equals("email-capture")) {
                    iabHelper.launchPurchaseFlow(mainActivity, IAPIdEntered, 10001, purchaseFinishedListener, "");
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Stores each product's purchased flag under "StoredPurchasedValue" plus the product id. Each
     * product gets its own edit, and apply writes asynchronously.
     */
    public static void saveIAPPurchasedValues() {
        //Save status of purchases
        for (int i = 0; i < vidAppProducts.size(); i++) {
            context.getSharedPreferences(context.getPackageName(), 0).edit().putBoolean("StoredPurchasedValue" + vidAppProducts.get(i).getProductId(), vidAppProducts.get(i).getPurchased()).apply();
            Log.d("BRIDENO", "Purchased value for " + vidAppProducts.get(i).getProductId() + " saved as - " + vidAppProducts.get(i).getPurchased());
        }
    }

    public static void detachAndAttachCurrentFragment() {
        Log.e("BRIDENO", "detachAndAttachCurrentFragment");
        // Delegates to the tab navigator's refresh of its current fragment.
        TabLayoutNavigator.refreshFragment();
    }

    /**
     * Opens the welcome purchase screen first, then the update suggestion, in that order; each
     * opens only when its own condition holds.
     */
    public static void showStartScreen() {
        showPurchaseOptionLauchApp();
        showSuggestedAppVersion();
    }

    private static void showSuggestedAppVersion() {
        // Shown only when the current version is strictly below the minimum suggested version.
        if (GetPropertiesApp.getCurrentVersionApp() < GetPropertiesApp.getMinimumSuggestedAppVersion()) {
            FullScreenNavigator.open(SuggestUpdateVersionFragment.newInstance());
        }
    }

    private static void showPurchaseOptionLauchApp() {
        String customerEmail = Utilities.getCustomerEmail();

        // Only when no customer email is stored: one data source always gets the welcome purchase
        // screen, and the others only when the OnboardingScreens property is longer than two
        // characters, e.g. "[]" (length 2) does not qualify but "[1]" does. The tag is the one
        // returnToAppAfterPurchaseComplete removes.
        if ((customerEmail == null || customerEmail.equals(""))) {
            if (getDataSource().equals("Pivotshare")) {
                FullScreenNavigator.open(PurchaseFragment.newInstanceForWelcome(), "newInstanceNotBoardCast");
            } else if (appProperties.get("OnboardingScreens") != null && appProperties.get("OnboardingScreens").length() > 2) {
                FullScreenNavigator.open(PurchaseFragment.newInstanceForWelcome(), "newInstanceNotBoardCast");
            }
        }
    }

    /**
     * Writes the tab id onto the video in vidAppVideos before opening, so later lookups of that
     * video see the tab it was opened from. A null video or tab, or a video missing from the map,
     * throws NullPointerException, which is caught, and no screen opens.
     */
    public static void showDetailsScreen(Video video, Tab tab) {
        try {
            vidAppVideos.get(video.getVideoId()).setTabId(tab.getTabId());
            BaseVideoDetailScreenFragment videoDetails = BaseVideoDetailScreenFragment.newInstance(video.getVideoId());
            videoDetails.updateTabId(tab.getTabId());
            // The "DetailsScreen" tag is the one refreshDetailsScreen searches for.
            FullScreenNavigator.open(videoDetails, "DetailsScreen");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * For "subs" purchases, everything from the last dot on is removed, e.g. "gold.3" becomes
     * "gold"; one-time purchases come back unchanged. A subscription SKU with no dot makes
     * substring throw, since lastIndexOf returns -1.
     */
    public static String stripPriceTierFromProductIdIfNecessary(Purchase iabPurchase) {
        String purchasedProductId = iabPurchase.getSku();

        if (iabPurchase.getItemType().equals("subs")) { //If this is a subscription
            //Strip off the price tier
            purchasedProductId = purchasedProductId.substring(0, purchasedProductId.lastIndexOf("."));
        }
        return purchasedProductId;
    }

    /**
     * Saves, marks and reports a completed purchase in three steps, each independent of the
     * others' failures.
     */
    public static void recordPurchasedProduct(String productId, Purchase googlePlayInAppPurchase) {
        Log.e("BRIDENO", "Recording purchased product - " + productId);

        try {
            String purchasedProductIds;
            if (googlePlayInAppPurchase != null) {
                // The stripped id is lowercased before being stored; a null purchase stores an
                // empty entry.
                purchasedProductIds = stripPriceTierFromProductIdIfNecessary(googlePlayInAppPurchase).toLowerCase();
            } else {
                purchasedProductIds = "";
            }
            // AlreadyMadeAPurchase is set even when the purchase is null.
            mainActivity.getSharedPreferences(mainActivity.getPackageName(), 0).edit().putBoolean("AlreadyMadeAPurchase", true).apply();
            mainActivity.getSharedPreferences(mainActivity.getPackageName(), 0).edit().putInt("DateInAppPurchasesLastUpdated", (int) new Date().getTime()).apply();
            String existingPurchasedProducts = context.getSharedPreferences(context.getPackageName(), 0).getString("PurchasesAlreadyMade", "");
            Log.d("BRIDENO", "existingPurchasedProducts BEFORE - " + existingPurchasedProducts);
            if (!existingPurchasedProducts.equals("")) {
                // PurchasesAlreadyMade grows as a comma-separated list with the newest entry last,
                // e.g. "a,b" plus "c" gives "a,b,c". Duplicates are kept, and an empty new entry
                // gives "a,b,".
                purchasedProductIds = existingPurchasedProducts + "," + purchasedProductIds;
            }
            Log.d("BRIDENO", "existingPurchasedProducts AFTER - " + purchasedProductIds);
            context.getSharedPreferences(context.getPackageName(), 0).edit().putString("PurchasesAlreadyMade", purchasedProductIds).apply();
        } catch (Exception e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        }

        try {
            // Flags the product in memory straight away, so access checks pass without waiting for
            // another inventory query.
            Product product = getProduct(stripPriceTierFromProductIdIfNecessary(googlePlayInAppPurchase));
            if (product != null) {
                product.setPurchased(true);
                product.setPurchasedGooglePlay(true);
            }
        } catch (Exception e) {
            // No purchase or no matching product: nothing to mark as purchased.
        }

        if (googlePlayInAppPurchase != null) {
            // With no saved external customer id a new customer record is posted; otherwise the
            // product is added to the existing customer.
            if (getExternalCustomerID().equals("")) {
                savePurchase(productId, googlePlayInAppPurchase);
            } else {
                addProductToExistingCustomer(productId, googlePlayInAppPurchase);
            }
        }
    }

    /**
     * Finds the product by the stripped id, falling back to the raw SKU, and returns after logging
     * if neither exists. The ProductId sent is the caller's productId argument, not the resolved
     * id. The purchase must be non-null.
     */
    public static void savePurchase(String productId, Purchase googlePlayInAppPurchase) {
        Log.e("BRIDENO", "savePurchase");

        //Determine product ID
        String purchasedProductId = stripPriceTierFromProductIdIfNecessary(googlePlayInAppPurchase);

        Product product = getProduct(purchasedProductId);

        if (product == null) {
            product = getProduct(googlePlayInAppPurchase.getSku());
            if (product == null) {
                Log.e("BRIDENO", "Purchased product could not be found!");
                return;
            }
        }

        purchasedProductId = productId;

        String appId = getAppId();
        String purchaseType = product.getProductType();
        String origTranId = googlePlayInAppPurchase.getOrderId();
        String token = googlePlayInAppPurchase.getToken();
        String bundleId = context.getPackageName();
        String dataSource = product.getDataSource();
        String productID = purchasedProductId;
        String sourceProductId = product.getSourceProductId();
        String sourceChannelId = getSourceChannelId();
        String email = getCustomerEmail();
        String name = SharedPreferences.getUserName(context);
        String secret = SharedPreferences.getPassword(context);
        String priceUSD = product.getPriceUSD();

        String subscriptionTrialDays = "0";

        Log.e("BRIDENO", "Purchased product subscription trial - " + product.getSubscriptionTrial());

        // Trial codes "1w", "2w" and "1m" map to 7, 14 and 30 days; any other code sends "0".
        if (product.getSubscriptionTrial().equals("1w")) {
            subscriptionTrialDays = "7";
        } else if (product.getSubscriptionTrial().equals("2w")) {
            subscriptionTrialDays = "14";
        } else if (product.getSubscriptionTrial().equals("1m")) {
            subscriptionTrialDays = "30";
        }
        Log.e("BRIDENO", "Purchased product subscription days - " + subscriptionTrialDays);

        // The purchase date uses the device's default time zone and locale in yyyy-MM-dd form.
        String purchaseDateString = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());

        Log.e("BRIDENO", "appId - " + appId);
        Log.e("BRIDENO", "platform - " + "Android");
        Log.e("BRIDENO", "purchaseType - " + purchaseType);
        Log.e("BRIDENO", "origTranId - " + origTranId);
        Log.e("BRIDENO", "token - " + token);
        Log.e("BRIDENO", "bundleId - " + bundleId);
        Log.e("BRIDENO", "dataSource - " + dataSource);
        Log.e("BRIDENO", "productID - " + productID);
        Log.e("BRIDENO", "sourceProductId - " + sourceProductId);
        Log.e("BRIDENO", "sourceChannelId - " + sourceChannelId);
        Log.e("BRIDENO", "email - " + email);
        Log.e("BRIDENO", "name - " + name);
        Log.e("BRIDENO", "secret - <hidden>");
        Log.e("BRIDENO", "purchaseDateString - " + purchaseDateString);
        Log.e("BRIDENO", "priceUSD - " + priceUSD);
        Log.e("BRIDENO", "subscriptionTrialDays - " + subscriptionTrialDays);


        // New customers are posted to the app's customers endpoint, with the API key sent as a
        // header below.
        String url = IntegrationVidApp.apiBaseURL + appId + "/customers";

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("AppId", appId);
        jsonParams.put("Platform", "Android");
        jsonParams.put("PurchaseType", purchaseType);
        jsonParams.put("OriginalTransactionId", origTranId);
        jsonParams.put("Token", token);
        jsonParams.put("BundleId", bundleId);
        jsonParams.put("DataSource", dataSource);
        jsonParams.put("ProductId", productID);
        jsonParams.put("SourceProductId", sourceProductId);
        jsonParams.put("SourceChannelId", sourceChannelId);
        jsonParams.put("Email", email);
        jsonParams.put("Name", name);
        jsonParams.put("Secret", secret);
        jsonParams.put("PurchaseDateString", purchaseDateString);
        jsonParams.put("TrialDays", subscriptionTrialDays);
        jsonParams.put("SubscriptionTrialDays", subscriptionTrialDays);
        jsonParams.put("PriceUSD", priceUSD);
        jsonParams.put("PurchaseCurrency", priceUSD);

        // When offline, nothing is sent or queued; the purchase reaches the server only if
        // savePurchase is called again later, such as from the inventory callback.
        if (isConnected()) {
            JsonObjectRequest myReq = new JsonObjectRequest(Method.POST,
                    url,
                    new JSONObject(jsonParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("BRIDENO", "Successfully post a purchase - " + response.toString());
                            try {
                                Log.e("VIDAPP", "Saving sourceCustomerId - " + response.getString("SourceCustomerId"));
                                // Saving the returned customer id sends later
                                // recordPurchasedProduct calls down the
                                // addProductToExistingCustomer path. A response without
                                // SourceCustomerId throws JSONException before the token is saved
                                // and before the unlock broadcast.
                                Utilities.saveExternalCustomerID(response.getString("SourceCustomerId"));
                                if (response.has("AccessToken")) {
                                    Log.e("VIDAPP", "Saving access token");
                                    SharedPreferences.saveAccessToken(response.getString("AccessToken"));
                                }

                                Log.e("VIDAPP", "Updating calendar (if there is one).");
                                sendActionUnlockVideos();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("BRIDENO", "Failed to post a purchase - " + error.toString());
                            error.printStackTrace();
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("content-type", "application/json");
                    headers.put("accept", "application/json");
                    headers.put("x-api-key", IntegrationVidApp.apiKey);
                    return headers;
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // The body is decoded with the platform default charset and parsed as a
                        // JSON object; a body that is not a JSON object becomes a VolleyError for
                        // the error listener.
                        String jsonString = new String(response.data);
                        JSONObject jsonResponse = new JSONObject(jsonString);

                        Map<String, String> headers = response.headers;

                        long now = System.currentTimeMillis();
                        // Builds a cache entry with the response's ETag, server date and headers,
                        // so Volley can store the response under this request.
                        Cache.Entry cacheEntry = new Cache.Entry();
                        cacheEntry.data = response.data;
                        cacheEntry.etag = headers.get("ETag");
                        cacheEntry.ttl = now + 118719488L;
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headers.get("Date"));
                        cacheEntry.responseHeaders = headers;

                        return Response.success(jsonResponse, cacheEntry);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return Response.error(new VolleyError("Error parsing network response"));
                    }
                }

                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {
                    return super.parseNetworkError(volleyError);
                }
            };

            // Any cached response for this URL is removed before the request is sent.
            if (volleyRequestQueue.getCache().get(url) != null) { // If we have a cache value, remove it before we refresh
                volleyRequestQueue.getCache().remove(url);
            }

            // DefaultRetryPolicy takes the timeout in milliseconds, the retry count and the
            // backoff multiplier: one retry, with its timeout grown by the multiplier from 31000
            // to 62000 ms.
            myReq.setRetryPolicy(new DefaultRetryPolicy(31000, 1, 1));

            volleyRequestQueue.add(myReq);
        }

    }

    /**
     * PUTs the product onto the saved customer's products endpoint. The product must be found by
     * the stripped id, since there is no raw-SKU fallback as in savePurchase. Unlike savePurchase,
     * no SourceChannelId or PurchaseCurrency is sent and Volley's default retry policy applies.
     */
    public static void addProductToExistingCustomer(String productId, Purchase googlePlayInAppPurchase) {
        //Determine product ID
        String purchasedProductId = stripPriceTierFromProductIdIfNecessary(googlePlayInAppPurchase);

        Product product = getProduct(purchasedProductId);

        String appId = getAppId();
        String purchaseType = product.getProductType();
        String origTranId = googlePlayInAppPurchase.getOrderId();
        String token = googlePlayInAppPurchase.getToken();
        String bundleId = context.getPackageName();
        String dataSource = product.getDataSource();
        String productID = productId;
        String sourceProductId = product.getSourceProductId();
        String email = getCustomerEmail();
        String name = SharedPreferences.getUserName(context);
        String secret = SharedPreferences.getPassword(context);
        String priceUSD = product.getPriceUSD();

        String subscriptionTrialDays = "0";

        Log.e("BRIDENO", "Purchased product subscription trial - " + product.getSubscriptionTrial());

        if (product.getSubscriptionTrial().equals("1w")) {
            subscriptionTrialDays = "7";
        } else if (product.getSubscriptionTrial().equals("2w")) {
            subscriptionTrialDays = "14";
        } else if (product.getSubscriptionTrial().equals("1m")) {
            subscriptionTrialDays = "30";
        }
        Log.e("BRIDENO", "Purchased product subscription days - " + subscriptionTrialDays);

        String purchaseDateString = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());

        Log.e("BRIDENO", "appId - " + appId);
        Log.e("BRIDENO", "platform - " + "Android");
        Log.e("BRIDENO", "purchaseType - " + purchaseType);
        Log.e("BRIDENO", "origTranId - " + origTranId);
        Log.e("BRIDENO", "token - " + token);
        Log.e("BRIDENO", "bundleId - " + bundleId);
        Log.e("BRIDENO", "dataSource - " + dataSource);
        Log.e("BRIDENO", "productID - " + productID);
        Log.e("BRIDENO", "sourceProductId - " + sourceProductId);
        Log.e("BRIDENO", "email - " + email);
        Log.e("BRIDENO", "name - " + name);
        Log.e("BRIDENO", "secret - <hidden>");
        Log.e("BRIDENO", "purchaseDateString - " + purchaseDateString);
        Log.e("BRIDENO", "priceUSD - " + priceUSD);
        Log.e("BRIDENO", "subscriptionTrialDays - " + subscriptionTrialDays);


        // The customer id is read from preferences again when the URL is built.
        String url = IntegrationVidApp.apiBaseURL + appId + "/customers/" + getExternalCustomerID() + "/products";

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("AppId", appId);
        jsonParams.put("Platform", "Android");
        jsonParams.put("PurchaseType", purchaseType);
        jsonParams.put("OriginalTransactionId", origTranId);
        jsonParams.put("Token", token);
        jsonParams.put("BundleId", bundleId);
        jsonParams.put("DataSource", dataSource);
        jsonParams.put("ProductId", productID);
        jsonParams.put("SourceProductId", sourceProductId);
        jsonParams.put("Email", email);
        jsonParams.put("Name", name);
        jsonParams.put("Secret", secret);
        jsonParams.put("PurchaseDateString", purchaseDateString);
        jsonParams.put("TrialDays", subscriptionTrialDays);
        jsonParams.put("SubscriptionTrialDays", subscriptionTrialDays);
        jsonParams.put("PriceUSD", priceUSD);

        if (isConnected()) {
            JsonObjectRequest myReq = new JsonObjectRequest(Method.PUT,
                    url,
                    new JSONObject(jsonParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("BRIDENO", "Successfully put a product to a customer - " + response.toString());
                            try {
                                Log.e("BRIDENO", "Saving access token");
                                // Only the access token is taken from the response; the stored
                                // customer id is left as it is.
                                SharedPreferences.saveAccessToken(response.getString("AccessToken"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("BRIDENO", "Failed to post a purchase - " + error.toString());
                            error.printStackTrace();
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("content-type", "application/json");
                    headers.put("accept", "application/json");
                    headers.put("x-api-key", IntegrationVidApp.apiKey);
                    return headers;
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data);
                        JSONObject jsonResponse = new JSONObject(jsonString);

                        Map<String, String> headers = response.headers;

                        long now = System.currentTimeMillis();
                        Cache.Entry cacheEntry = new Cache.Entry();
                        cacheEntry.data = response.data;
                        cacheEntry.etag = headers.get("ETag");
                        cacheEntry.ttl = now + 118719488L;
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headers.get("Date"));
                        cacheEntry.responseHeaders = headers;

                        return Response.success(jsonResponse, cacheEntry);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return Response.error(new VolleyError("Error parsing network response"));
                    }
                }

                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {
                    return super.parseNetworkError(volleyError);
                }
            };

            if (volleyRequestQueue.getCache().get(url) != null) { // If we have a cache value, remove it before we refresh
                volleyRequestQueue.getCache().remove(url);
            }

            volleyRequestQueue.add(myReq);
        }

    }

    /**
     * Posts a login tracking record that includes the device's ANDROID_ID. Offline calls are
     * dropped, responses are only logged, and standard JsonObjectRequest parsing applies.
     */
    public static void saveSubscriberLogin(String email, String dataSource, String sourceCustomerId, String customerId) {
        String url = IntegrationVidApp.apiBaseURL + getAppId() + "/login/tracking";

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("AppId", getAppId());
        jsonParams.put("Platform", "Android");
        jsonParams.put("Email", email);
        jsonParams.put("DataSource", dataSource);
        jsonParams.put("SourceCustomerId", sourceCustomerId);
        jsonParams.put("CustomerId", customerId);
        jsonParams.put("Device", "Android");
        jsonParams.put("DeviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

        if (isConnected()) {
            JsonObjectRequest myReq = new JsonObjectRequest(Method.POST,
                    url,
                    new JSONObject(jsonParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("BRIDENO", "Successfully save a subscriber login - " + response.toString());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("BRIDENO", "Failed to save subscriber login - " + error.toString());
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("content-type", "application/json");
                    headers.put("accept", "application/json");
                    headers.put("x-api-key", IntegrationVidApp.apiKey);
                    return headers;
                }

                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {
                    return super.parseNetworkError(volleyError);
                }
            };

            volleyRequestQueue.add(myReq);
        }
    }

    public static void returnToAppAfterPurchaseComplete() {
        // When the welcome screen was loaded, back is pressed once before the full-screen stack is
        // checked.
        if (welcomeScreenAlreadyLoaded()) {
            mainActivity.onBackPressed();
        }
        LVAFragment currentFragment = FullScreenNavigator.getCurrentFragment();
        if (currentFragment != null) {
            Log.e("BRIDENO", "Navigator current fragment - " + currentFragment.getTag());
            // The welcome purchase screen opened by showPurchaseOptionLauchApp is removed only
            // when it is the current full-screen fragment.
            if (currentFragment.getTag() != null && currentFragment.getTag().equals("newInstanceNotBoardCast")) {
                FullScreenNavigator.removeFragment(FullScreenNavigator.findFragmentByTag("newInstanceNotBoardCast"));
            }
        }
        hideKeyboard();
        // The cached offer flags are cleared before the unlock broadcast, so anything that reacts
        // to it and calls the offer checks gets freshly computed values.
        resetStaticVariable();
        sendActionUnlockVideos();
    }

}
