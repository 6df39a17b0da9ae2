/*
 * Reads and writes app settings and user data in one private preferences file named after the
 * package. The helpers differ in which shared handle they use: mainActivity, the static context or
 * a passed Context. Each returns a fixed fallback when its handle is null: false or "" for most
 * values, and true for the playback and download settings. The class name matches
 * android.content.SharedPreferences, so code that uses both must fully qualify one of them.
 */
package com.brideno.helper;

import static com.brideno.core.LVATabUtilities.context;
import static com.brideno.core.LVATabUtilities.mainActivity;

import android.content.Context;

public class SharedPreferences {

    private static final String PASSWORD_KEY = "password_key";
    private static String USER_IMAGE_URL = "user_image_url";
    private static String USER_NAME = "user_name";

    /**
     * Key names come from these private methods. Changing a returned string leaves values already
     * stored under the old key unread.
     */
    private static String CUSTOM_TEARMS_ACCEPTED() {
        return "custom_terms_accepted";
    }

    public static boolean isCustomTermsAccepted() {
        return getBoolean(CUSTOM_TEARMS_ACCEPTED());
    }

    public static void setCustomTermAccepted(boolean b) {
        storeBoolean(CUSTOM_TEARMS_ACCEPTED(), b);
    }

    public static void setShowedOnBoardScreenFirstTime(boolean showOnBoardScreen) {
        storeBoolean(SHOW_ONBOARDSCREEN_FIRST_TIME(), showOnBoardScreen);
    }

    public static boolean isShowedOnBoardScreenFirstTime() {
        return getBoolean(SHOW_ONBOARDSCREEN_FIRST_TIME());
    }

    private static String SHOW_ONBOARDSCREEN_FIRST_TIME() {
        return "show_onboardscreen_first_time";
    }

    /**
     * Writes go through apply, which updates memory at once and persists asynchronously. Nothing
     * is stored when mainActivity is null.
     */
    private static void storeBoolean(String key, boolean val) {
        if (mainActivity == null) return;

        mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(key, val).apply();
    }

    /**
     * Returns false both when mainActivity is null and when the key was never written, so a caller
     * cannot tell the two apart.
     */
    private static boolean getBoolean(String key) {
        if(mainActivity == null) return false;
        return mainActivity.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void storeString(String key, String value) {
        if (mainActivity == null) return;

        mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Guards on the static context rather than mainActivity, so reads depend only on context being
     * set. A missing key yields "".
     */
    public static String getString(String key) {
        if(context == null) return "";
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(key, "");
    }

    private static void storeInt(String key, int val) {
        if (mainActivity == null) return;

        mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putInt(key, val).apply();
    }

    /**
     * Yields -1 when mainActivity is null but 0 for a key never written, so those two cases stay
     * distinguishable.
     */
    private static int getInt(String key) {
        if (mainActivity == null) return -1;

        return mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE).getInt(key, 0);
    }

    private static final String ID_VIDEO_KEY = "id_video_key";

    /**
     * These go through the public string helpers, so the id is saved only when mainActivity is set
     * but can be read back with just context set.
     */
    public static void storeIdVideo(String idVideo) {
        storeString(ID_VIDEO_KEY, idVideo);
    }

    public static String getIdVideo() {
        return getString(ID_VIDEO_KEY);
    }

    /**
     * Stores one boolean per video under notification- followed by the video id, for example
     * notification-42.
     */
    public static void storeNotification(Context context, String vidId, boolean value) {
        if (context == null) return;

        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("notification-" + vidId, value).apply();
    }

    public static boolean getNotification(Context context, String vidId) {
        if(context == null) return false;
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("notification-" + vidId, false);
    }

    /**
     * A null password stores "". Anything else is stored only as the output of
     * AutoLoginCredential.encrypt.
     */
    public static void storePassword(Context context, String passwordWebview) {
        if (context == null) return;

        if (passwordWebview == null) {
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(PASSWORD_KEY, "").apply();
        } else {
            String encryptPassword = AutoLoginCredential.encrypt(passwordWebview);
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(PASSWORD_KEY, encryptPassword).apply();
        }
    }

    /**
     * The stored value, or "" if none, is always passed to AutoLoginCredential.decryptString, so
     * that method's handling of empty input decides what an unset password returns.
     */
    public static String getPassword(Context context) {
        if (context == null) return "";
        String passwordEncrypted = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(PASSWORD_KEY, "");
        return AutoLoginCredential.decryptString(passwordEncrypted);
    }


    /**
     * Event ids are kept as one string under events_calender, in whatever format setEventsVideo
     * was given.
     */
    public static String getEventVideo(Context context) {
        if (context == null) return "";
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("events_calender", "");
    }

    public static void setEventsVideo(String ids, Context context) {
        if (context == null) return;

        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("events_calender", ids).apply();
    }

    /**
     * The user name and avatar URL are stored as given. Reads return "" when unset or when the
     * context is null.
     */
    public static void saveUserName(Context context, String userName) {
        if (context == null) return;
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(USER_NAME, userName).apply();
    }

    public static String getUserName(Context context) {
        if (context == null) return "";
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(USER_NAME, "");
    }

    public static void saveUserAvatar(Context context, String url) {
        if (context == null) return;
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(USER_IMAGE_URL, url).apply();
    }

    public static String getAvatar(Context context) {
        if (context == null) return "";

        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(USER_IMAGE_URL, "");
    }

    public static String ACCESS_TOKEN = "accessToken";

    /**
     * Unlike the other accessors, these two have no null guard, so they need mainActivity to be
     * set.
     */
    public static String getAccessToken() {
        return mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE).getString(ACCESS_TOKEN, "");
    }

    public static void saveAccessToken(String token) {
        // commit writes to disk before returning, unlike the apply used elsewhere. Its success
        // flag is not checked.
        mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putString(ACCESS_TOKEN, token).commit();
    }


    private static final String DOWNLOAD_SETTING = "download_setting";

    private static final String ALLOW_AUTO_PLAY = "allow_auto_play";
    private static final String CONTINUE_VIDEO_IN_BACKGROUND_SETTING = "continue_video_in_background_setting";
    private static final String ALLOW_BACKGROUND_AUDIO_SETTING = "allow_background_audio_setting";


    public static void saveDownloadViaWifiSetting(Context context, boolean allow) {
        if (context == null) return;
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(DOWNLOAD_SETTING, allow).apply();
    }

    /**
     * These settings default to true both for a null context and for a key never written, so every
     * download, autoplay and background option starts enabled.
     */
    public static boolean getDownloadViaWifiSetting(Context context) {
        if (context == null) return true;
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(DOWNLOAD_SETTING, true);
    }

    public static boolean getAutoPlayValue(Context context) {
        if (context == null) return true;
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(ALLOW_AUTO_PLAY, true);
    }

    public static void setAutoPlay(Context context, boolean setting) {
        if (context == null) return;
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(ALLOW_AUTO_PLAY, setting).apply();
    }

    public static void saveContinueVideoInBackgroundSetting(Context context, boolean allow) {
        if (context == null) return;
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(CONTINUE_VIDEO_IN_BACKGROUND_SETTING, allow).apply();
    }

    public static boolean getContinueVideoInBackgroundSetting(Context context) {
        if (context == null) return true;
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(CONTINUE_VIDEO_IN_BACKGROUND_SETTING, true);
    }

    public static void saveAllowBackgroundAudioSetting(Context context, boolean allow) {
        if (context == null) return;
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(ALLOW_BACKGROUND_AUDIO_SETTING, allow).apply();
    }

    public static boolean getAllowBackgroundAudioSetting(Context context) {
        if (context == null) return true;
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(ALLOW_BACKGROUND_AUDIO_SETTING, true);
    }

}
