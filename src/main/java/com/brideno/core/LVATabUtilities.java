package com.brideno.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.core.details_video.VideoDownloadTask;
import com.brideno.core.inappbilling.util.IabHelper;
import com.brideno.event.Event;
import com.brideno.helper.Config;
import com.brideno.helper.DataProvider;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;

/**
 * Global state of the app (its configuration and the data loaded from the VidApp API) and the helpers the screens share.
 */
public final class LVATabUtilities {

    public static Context context;
    public static MainActivity mainActivity;
    public static RequestQueue volleyRequestQueue;

    public static Map<String, String> appProperties = new HashMap<>();
    public static Map<String, String> appBasicInfo = new HashMap<>();
    public static String appId = "";
    public static String dataSource = "VidApp";
    // empty (or null) means the strings are shown as they are
    public static Map<String, String> localizedStrings;

    public static Map<String, Tab> vidAppTabs = new HashMap<>();
    public static Map<String, Video> vidAppVideos = new HashMap<>();
    public static List<Product> vidAppProducts = new ArrayList<>();
    public static List<String> previewItems = new ArrayList<>();
    public static List<Tab> mainTabs = new ArrayList<>();
    public static List<Event> currentMonthEvents = new ArrayList<>();

    public static Map<String, String> currentViewProperties = new HashMap<>();
    public static ViewPager viewPager;
    public static IabHelper iabHelper;
    public static String productBeingPurchased = "";
    public static Map<String, VideoDownloadTask> videoDownloadTasks = new HashMap<>();

    public static boolean isDisplaySubtitle;
    public static boolean isChangedFavourites;
    public static boolean isChangedWatchList;
    public static boolean videoLoadingErrorAlreadyDisplayed;

    private static final String[] SOCIAL_MEDIA = {"Facebook", "Twitter", "Instagram", "YouTube"};
    private static final Map<String, Typeface> fonts = new HashMap<>();

    private LVATabUtilities() {
    }

    // ---- Configuration

    /** The optional raw resource {@code rawName} (java.util.Properties format); empty when it is not bundled. */
    public static Map<String, String> readPropertiesFile(String rawName) {
        Map<String, String> result = new HashMap<>();
        int resId = context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
        if (resId == 0) {
            return result;
        }
        Properties properties = new Properties();
        try (InputStream in = context.getResources().openRawResource(resId)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : properties.stringPropertyNames()) {
            result.put(name, properties.getProperty(name));
        }
        return result;
    }

    public static void setAppProperties(Map<String, String> properties) {
        appProperties.putAll(properties);
        appId = getAppProperty("AppId", appId);
    }

    // The legacy prepackaged configuration files join the app properties.
    public static void readIap() {
        appProperties.putAll(readPropertiesFile("iap"));
    }

    public static void readVimeo() {
        appProperties.putAll(readPropertiesFile("vimeo"));
    }

    public static void readIapBundles() {
        appProperties.putAll(readPropertiesFile("iap_bundles"));
    }

    public static void readIapUpgrades() {
        appProperties.putAll(readPropertiesFile("iap_upgrades"));
    }

    /** Never null: "" when the property is not set. */
    public static String getAppProperty(String key) {
        return getAppProperty(key, "");
    }

    public static String getAppProperty(String key, String defaultValue) {
        String value = appProperties.get(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getAppProperty(String key, int defaultStringId) {
        String value = appProperties.get(key);
        return TextUtils.isEmpty(value) ? getLocalizedString(context.getString(defaultStringId)) : value;
    }

    /** The tab's value of {@code key}, else the app's, else {@code defaultValue}. */
    public static String getPropertyTabAppDefault(String key, Map<String, String> tabProperties, String defaultValue) {
        String value = tabProperties.get(key);
        return TextUtils.isEmpty(value) ? getAppProperty(key, defaultValue) : value;
    }

    /** The prepackaged properties of a tab ("Tab{n}[_{m}[_{k}]]Key"), keyed without that prefix; -1 means not used. */
    public static Map<String, String> getTabProperties(int tab, int subTab, int subSubTab) {
        String prefix = "Tab" + tab + (subTab >= 0 ? "_" + subTab : "") + (subSubTab >= 0 ? "_" + subSubTab : "");
        Map<String, String> properties = new HashMap<>();
        for (Map.Entry<String, String> entry : appProperties.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(prefix) && key.length() > prefix.length() && Character.isLetter(key.charAt(prefix.length()))) {
                properties.put(key.substring(prefix.length()), entry.getValue());
            }
        }
        return properties;
    }

    public static String getLocalizedString(String text) {
        if (localizedStrings == null) {
            return text;
        }
        String localized = localizedStrings.get(text);
        return TextUtils.isEmpty(localized) ? text : localized;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getDataSource() {
        String source = appBasicInfo.get("DataSource");
        if (!TextUtils.isEmpty(source)) {
            dataSource = source;
        }
        return dataSource;
    }

    public static String getSourceChannelId() {
        return appBasicInfo.get("SourceChannelId");
    }

    /** The product with this id, or null. */
    public static Product getProduct(String productId) {
        for (Product product : vidAppProducts) {
            if (product.getProductId() != null && product.getProductId().equalsIgnoreCase(productId)) {
                return product;
            }
        }
        return null;
    }

    // ---- Device

    public static boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static float getScreenDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * getScreenDensity());
    }

    /** {width, height} in px. */
    public static int[] getScreenSize() {
        return LVAButtonGroup.getScreenSize(mainActivity);
    }

    public static String getDeviceSizeCategory() {
        switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "undefined";
        }
    }

    /** Height in px of the bottom tab bar. */
    public static int getTabBarHeight() {
        View tabBar = mainActivity.findViewById(R.id.sliding_tabs);
        return tabBar == null ? 0 : tabBar.getHeight();
    }

    // ---- Fonts: the font files named by the app properties, bundled in the assets

    public static Typeface getCustomFont1() {
        return getFont("CustomFont1");
    }

    public static Typeface getCustomFont2() {
        return getFont("CustomFont2");
    }

    public static Typeface getDefaultFont() {
        return Typeface.DEFAULT;
    }

    private static Typeface getFont(String property) {
        String name = getAppProperty(property);
        if (name.isEmpty()) {
            return Typeface.DEFAULT;
        }
        if (!fonts.containsKey(name)) {
            Typeface typeface = Typeface.DEFAULT;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name.endsWith(".ttf") ? name : name + ".ttf");
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            fonts.put(name, typeface);
        }
        return fonts.get(name);
    }

    // ---- Views and keyboard

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    public static void hideKeyboard() {
        View view = mainActivity.getCurrentFocus();
        if (view != null) {
            hideSoftKeyboard(view);
        }
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** The clear icon shows while the field has text and empties it when tapped. */
    public static void setUpInputEdt(final EditText editText, final ImageView clearIcon) {
        clearIcon.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        clearIcon.setOnClickListener(v -> editText.setText(""));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public static void setUpShowPasswordButton(SwitchCompat showPassword, final EditText password, int color) {
        int[][] states = {{android.R.attr.state_checked}, {}};
        showPassword.setThumbTintList(new ColorStateList(states, new int[]{color, Color.LTGRAY}));
        showPassword.setTrackTintList(new ColorStateList(states, new int[]{color, Color.GRAY}));
        showPassword.setOnCheckedChangeListener((button, checked) -> {
            password.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            password.setSelection(password.getText().length());
        });
    }

    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** A round button of {@code width} px at the bottom of a RelativeLayout, showing the drawable of that name if bundled. */
    public static ImageButton createRoundButton(String drawableName, int width, int backgroundColor, int fillColor) {
        ImageButton button = new ImageButton(mainActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        button.setLayoutParams(params);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(backgroundColor);
        button.setBackground(circle);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int image = context.getResources().getIdentifier(drawableName.toLowerCase(), "drawable", context.getPackageName());
        if (image != 0) {
            button.setImageResource(image);
            button.setColorFilter(fillColor);
        }
        return button;
    }

    /** Social media links of an About tab: the tab properties FacebookURL, TwitterURL, InstagramURL, YouTubeURL. */
    public static int numberOfSocialMediaButtons(Map<String, String> tabProperties) {
        int count = 0;
        for (String name : SOCIAL_MEDIA) {
            if (!TextUtils.isEmpty(tabProperties.get(name + "URL"))) {
                count++;
            }
        }
        return count;
    }

    public static LinearLayout socialMediaButtonLayout(Map<String, String> tabProperties, int height) {
        LinearLayout layout = new LinearLayout(mainActivity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        for (String name : SOCIAL_MEDIA) {
            final String url = tabProperties.get(name + "URL");
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            ImageButton button = new ImageButton(mainActivity);
            button.setLayoutParams(new LinearLayout.LayoutParams(height, height));
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int icon = context.getResources().getIdentifier(name.toLowerCase(), "drawable", context.getPackageName());
            if (icon != 0) {
                button.setImageResource(icon);
            }
            button.setOnClickListener(v -> openBrowser(url));
            layout.addView(button);
        }
        return layout;
    }

    /** Drip content: an item whose drip period is not over shows "Coming soon" and explains itself when tapped. */
    public static void showOrHideComingSoon(View comingSoon, String childId, RelativeLayout mainRL) {
        if (DataProvider.isSetContainItemId(childId)) {
            View.OnClickListener onClickListener = v -> new AlertDialog.Builder(mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(getLocalizedString(mainActivity.getString(R.string.easy_tiger)))
                    .setMessage(getLocalizedString(mainActivity.getString(R.string.this_content_not_available)))
                    .setNegativeButton(getLocalizedString(mainActivity.getString(R.string.ok)), (dialog, which) -> dialog.cancel())
                    .show();
            comingSoon.setVisibility(View.VISIBLE);
            ((TextView) comingSoon).setText(getLocalizedString(mainActivity.getString(R.string.coming_soon)));
            comingSoon.setOnClickListener(onClickListener);
            mainRL.setOnClickListener(onClickListener);
        } else {
            comingSoon.setVisibility(View.GONE);
        }
    }

    // ---- Browser and Google Play

    public static void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A market:// link, opened in the web store when the Play Store app is missing. */
    public static void goToAppStoreViaUrl(String url) {
        try {
            openBrowser(url);
        } catch (ActivityNotFoundException e) {
            openBrowser(url.replace("market://", "https://play.google.com/store/apps/"));
        }
    }

    public static void goToAppStoreViaPackageName(String packageName) {
        goToAppStoreViaUrl("market://details?id=" + packageName);
    }

    public static void goToAppInAppStore(String packageName) {
        goToAppStoreViaPackageName(packageName);
    }

    public static void openAppInGooglePlay() {
        goToAppStoreViaPackageName(context.getPackageName());
    }

    public static void openMySubscriptionsInGooglePlay() {
        openBrowser("https://play.google.com/store/account/subscriptions?package=" + context.getPackageName());
    }

    public static boolean checkGooglePlayAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    // ---- Screens already shown

    public static boolean welcomeScreenAlreadyLoaded() {
        for (Fragment fragment : mainActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WelcomeScreen) {
                return true;
            }
        }
        return false;
    }

    public static boolean purchaseScreenAlreadyLoaded() {
        FragmentManager fm = mainActivity.getSupportFragmentManager();
        return fm.findFragmentByTag("PurchaseScreen") != null || fm.findFragmentByTag("PurchaseScreenWithoutFadeIn") != null;
    }

    public static boolean detailsScreenAlreadyLoaded() {
        return TabLayoutNavigator.findFragmentByTag("DetailsScreen") != null;
    }

    /** Removes the fragment tagged {@code tag} from the current tab; false when it is not there. */
    public static boolean checkAndRemoveSearchTab(String tag) {
        Fragment fragment = TabLayoutNavigator.findFragmentByTag(tag);
        if (fragment == null) {
            return false;
        }
        TabLayoutNavigator.removeFragment(fragment);
        return true;
    }

    public static void removeFragmentFromCurrentViewPagerTab(String tag) {
        TabLayoutNavigator.removeFragment(TabLayoutNavigator.findFragmentByTag(tag));
    }

    public static void detachAndAttachCurrentFragment() {
        Utilities.detachAndAttachCurrentFragment();
    }

    // ---- Purchases and accounts

    /** An item locked for a visitor who is not signed in: offers its purchase (or the sign-in). */
    public static void showPurchaseOption(IItem item) {
        Utilities.showPurchaseScreen(new ItemToPurchase(item.getType(), item.getItemId()));
    }

    public static Boolean isIAPPurchased(String productId) {
        return Utilities.isIAPPurchased(productId);
    }

    /** Re-reads the purchases (rentals included) that the VidApp server holds for the signed-in customer. */
    public static void updateRentalIAPStatusesFromVidappServer() {
        if (Utilities.userIsSignedIn() && mainActivity != null && mainActivity.getIntegrationVidApp() != null) {
            mainActivity.getIntegrationVidApp().getExternalPurchases();
        }
    }

    /** Sign-out: the purchases tied to the customer account go; those of the Google Play account stay. */
    public static void clearUnlockProducts() {
        for (Product product : vidAppProducts) {
            product.setPurchasedExternal(false);
        }
        Utilities.updatePurchasedValuesAndRefresh();
    }

    /** Sign-out of a Pivotshare app: every purchase belongs to the Pivotshare account. */
    public static void clearUnlockProductsForPivotshare() {
        for (Product product : vidAppProducts) {
            product.setPurchasedExternal(false);
            product.setPurchased(false);
        }
        Utilities.saveIAPPurchasedValues();
    }

    public static boolean isPivotshareUserLoggedIn() {
        return Utilities.userIsSignedIn();
    }

    // ---- Playback and downloads

    public static void playVideoFromFile(Video video, String source) {
        // PreviewVideoActivity plays the downloaded file itself (video.isDownloaded() == 2)
        Utilities.playVideoOnline(video, source);
    }

    public static String getUrlPDF(String fileOrUrl) {
        return Config.getUrlPDF(fileOrUrl);
    }

    /** Asks VHX for the video's mp4 file, then downloads it with {@code task}. */
    public static void downloadVHXVideo(String sourceId, final VideoDownloadTask task) {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, "https://api.vhx.tv/videos/" + sourceId + "/files?format=mp4", null,
                response -> {
                    try {
                        String url = response.getJSONObject(0).getJSONObject("_links").getJSONObject("source").getString("href");
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        videoDownloadTasks.remove(task.video.getVideoId());
                    }
                },
                error -> videoDownloadTasks.remove(task.video.getVideoId())) {
            @Override
            public Map<String, String> getHeaders() {
                return Collections.singletonMap("Authorization", IntegrationVHX.getVHXHttpBasicAuthCredentials());
            }
        };
        volleyRequestQueue.add(request);
    }

    /** Uscreen: the user picks the quality of the file to download. */
    public static void showQualityOptionDialog(Video video, final DownloadCallback callback) {
        final List<String> labels = new ArrayList<>();
        final List<String> urls = new ArrayList<>();
        String[] files = {video.getLDFileUrl(), video.getSDFileUrl(), video.getHDFileUrl()};
        int[] names = {R.string.quality_low, R.string.quality_standard, R.string.quality_high};
        for (int i = 0; i < files.length; i++) {
            if (!TextUtils.isEmpty(files[i])) {
                labels.add(getLocalizedString(mainActivity.getString(names[i])));
                urls.add(files[i]);
            }
        }
        if (urls.isEmpty()) {
            callback.getUrlDownload("");
            return;
        }
        final int[] selected = {0};
        ShowDialogMessage.showQualityOptionDialog(mainActivity, labels, 0,
                (dialog, which) -> callback.getUrlDownload(urls.get(selected[0])),
                (dialog, which) -> selected[0] = which);
    }
}
