/*
 * Resolves the app's UI colors, labels, URLs and feature flags from properties held by
 * LVATabUtilities. init() reads the color scheme into isDark, and many getters choose between
 * fixed dark and light values from it. Several colors are cached in static fields, where 0 means
 * not yet computed. Others ask GetPropertiesFromAPI first and fall back to GetPropertiesDefault on
 * any exception. Cached theme-dependent values are fixed at their first call, so init() has to run
 * before those getters to take effect.
 */
package com.brideno.helper;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;

public class GetPropertiesApp {

    /**
     * All the cached fields below use 0 as "unset", so a color that resolves to 0 (fully
     * transparent black) is computed again on every call.
     */
    @ColorInt
    private static int HIGHLIGHT_HEX;
    @ColorInt
    private static int NAV_BAR_HIGHLIGHT;
    @ColorInt
    private static int BACKGROUND_NAV_BAR;
    @ColorInt
    private static int TEXT_NORMAL;
    @ColorInt
    private static int PRIMARY_ITEM_HEX;
    @ColorInt
    private static int SECONDARY_ITEM_HEX;
    @ColorInt
    private static int TEXT_NO_VIDEO_COLOR;
    @ColorInt
    private static int TEXT_RUNNING_TIME;
    @ColorInt
    private static int BACKGROUND_RUNNING_TIME;
    @ColorInt
    private static int BACKGROUND_LEFT_MENU;

    public static boolean isDark;

    /**
     * Only the exact value "Dark" selects dark mode; a missing property map, a missing key or any
     * other value gives light.
     */
    public static void init() {

        String colorScheme = LVATabUtilities.appProperties != null && LVATabUtilities.appProperties.get("ColorScheme") != null ? LVATabUtilities.appProperties.get("ColorScheme") : "Light";
       if (colorScheme.equals("Dark"))
            isDark = true;
        else
            isDark = false;
    }
    @ColorInt
    public static int getColorScheme() {
        if (isDark)
            return  Color.BLACK;
        else {
            // One specific data source gets pure white; every other light-mode source gets the
            // near-white FEFEFE.
            if (LVATabUtilities.getDataSource().equals("Pivotshare"))
                return  Color.WHITE;
            else
                return  Color.parseColor("#FEFEFE");
        }
    }

    public static int getDisabledItemHEX() {
        if (!isDark)
            return Color.parseColor("#CECECE");
        else
            return Color.parseColor("#666666");
    }

    @ColorInt
    public static int getBackgroundHex() {
        // Any exception from the API-based lookup, not only a parse failure, falls back to the
        // default background.
        try {
            return GetPropertiesFromAPI.getBackgroundHexFromAPI();
        } catch (Exception e) {
            return GetPropertiesDefault.getBackgroundHex();
        }
    }

    @ColorInt
    public static int getColorFilter() {
        return GetPropertiesDefault.getColorFilter();
    }

    @ColorInt
    public static int getHighlightHEX() {
        // If the property is missing or doesn't parse, the field stays 0, so the lookup is tried
        // again on the next call.
        if (HIGHLIGHT_HEX == 0) {
            try {
                HIGHLIGHT_HEX = Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX"));
            } catch (Exception e) {
                HIGHLIGHT_HEX = 0;
            }
        }
        return HIGHLIGHT_HEX;
    }

    @ColorInt
    public static int getNavBarHighlight() {
        if (NAV_BAR_HIGHLIGHT == 0) {
            try {
                // An absent value or exactly FFFFFF gives white; any other value is parsed, and a
                // parse failure yields black and is cached.
                if (LVATabUtilities.getAppProperty("NavBarTitleHEX") != null && !LVATabUtilities.getAppProperty("NavBarTitleHEX").equals("FFFFFF"))
                    NAV_BAR_HIGHLIGHT = Color.parseColor("#" + LVATabUtilities.appProperties.get("NavBarTitleHEX"));
                else
                    NAV_BAR_HIGHLIGHT = Color.WHITE;
            } catch (Exception e) {
                NAV_BAR_HIGHLIGHT = Color.BLACK;
            }
        }
        return NAV_BAR_HIGHLIGHT;
    }

    @ColorInt
    public static int getBackgroundNavBar() {
        if (BACKGROUND_NAV_BAR == 0) {
            // A missing property produces the string #null, which parseColor rejects, so the catch
            // sets white.
            String color = "#" + LVATabUtilities.getAppProperty("NavBarBackgroundHEX");

            try {
                BACKGROUND_NAV_BAR = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                BACKGROUND_NAV_BAR = Color.WHITE;
            }
        }
        return BACKGROUND_NAV_BAR;
    }

    @ColorInt
    public static int getTextNormal() {
        // Reads isDark only on the first call; calling this before init() caches the light color
        // even if the scheme is dark.
        if (TEXT_NORMAL == 0) {
            TEXT_NORMAL = Color.parseColor(isDark ? "#FEFEFE" : "#484848");

        }
        return TEXT_NORMAL;
    }

    @ColorInt
    public static int getColorText() {
        if (isDark)
            return Color.WHITE;

        return Color.BLACK;
    }

    @ColorInt
    public static int getPrimaryItemHEX() {
        // Whichever source succeeds on the first call is cached, so later API changes aren't seen
        // until the process restarts.
        if (PRIMARY_ITEM_HEX == 0) {
            try {
                PRIMARY_ITEM_HEX = GetPropertiesFromAPI.getPrimaryItemHEX();
            } catch (Exception e) {
                PRIMARY_ITEM_HEX = GetPropertiesDefault.getPrimaryItemHEX();
            }
        }
        return PRIMARY_ITEM_HEX;
    }

    @ColorInt
    public static int getSecondaryItemHEX() {
        if (SECONDARY_ITEM_HEX == 0) {
            try {
                SECONDARY_ITEM_HEX = GetPropertiesFromAPI.getSecondaryItemHEX();
            } catch (Exception e) {
                SECONDARY_ITEM_HEX = GetPropertiesDefault.getSecondaryItemHEX();
            }
        }
        return SECONDARY_ITEM_HEX;
    }


    @ColorInt
    public static int getPrimaryElevationHEX() {
        // Not cached, unlike the primary and secondary item colors, so the API is asked on every
        // call.
        try {
            return GetPropertiesFromAPI.getPrimaryElevationHEX();
        } catch (Exception e) {
            return GetPropertiesDefault.getPrimaryElevationHEX();
        }
    }

    @ColorInt
    public static int getSecondaryElevationHEX() {
        try {
            return GetPropertiesFromAPI.getSecondaryElevationHEX();
        } catch (Exception e) {
            return GetPropertiesDefault.getSecondaryElevationHEX();
        }
    }

    @ColorInt
    public static int getSelectedText() {
        if (isDark) {
            return Color.parseColor("#3E3E3E");
        } else {
            return Color.parseColor("#E7E7E7");
        }
    }

    @ColorInt
    public static int getLindSeparate() {
        if (isDark) {
            return Color.parseColor("#0a0a0a");
        } else {
            return Color.parseColor("#FEFEFE");
        }
    }

    public static int getBackGroundColorItemCollection() {
        if (isDark)
            return Color.parseColor("#141414");
        return Color.parseColor("#ffffff");
    }

    public static String getAndroidFeatureGraphicImage() {
        // Assumes appProperties is non-null, unlike init().
        String androidFeatureGraphic =  LVATabUtilities.appProperties.get("AndroidFeatureGraphic");
        if (androidFeatureGraphic == null)
            return null;
        else if (!androidFeatureGraphic.contains("http"))
            androidFeatureGraphic = "http://media.example/" + LVATabUtilities.getAppId() + "/images/" +  androidFeatureGraphic;
        return androidFeatureGraphic;
    }

    public static String getUrlFags() {
        String fagUrl = LVATabUtilities.getAppProperty("SidebarFAQURL");
        // Both null and empty strings fall through to the default FAQ page.
        if (!TextUtils.isEmpty(fagUrl))
            return fagUrl;
        else
            return "https://help.example/user-faq/";

    }

    public static String getUrlSupport() {
        String supportUrl = LVATabUtilities.getAppProperty("SidebarSupportURL");
        if (!TextUtils.isEmpty(supportUrl))
            return supportUrl;
        else
            return "https://help.example/user-support/";
    }

    /**
     * The custom property wins when non-empty; otherwise the bundled string resource is passed
     * through getLocalizedString. The label getters below all follow this pattern.
     */
    public static String getFavoritesLabel() {
        String label =  LVATabUtilities.getAppProperty("CustomFavoritesLabel");
        if (!TextUtils.isEmpty(label))
            return label;

        return  LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.favourites));
    }

    public static String getWatchlistLabel() {
        String label =  LVATabUtilities.getAppProperty("CustomWatchlistLabel");
        if (!TextUtils.isEmpty(label))
            return label;

        return  LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.my_list));
    }

    public static String getDownloadsLabel() {
        String label =  LVATabUtilities.getAppProperty("CustomDownloadsLabel");
        if (!TextUtils.isEmpty(label))
            return label;

        return  LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.downloads));
    }
    public static String getAudioDownloadLabel() {
        String label =  LVATabUtilities.getAppProperty("CustomAudioDownloadsLabel");
        if (!TextUtils.isEmpty(label))
            return label;

        return  LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.audio_download_label));
    }

    public static String getProfileLabel() {
        String label =  LVATabUtilities.getAppProperty("CustomProfileLabel");
        if (!TextUtils.isEmpty(label))
            return label;

        return  LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.profile));
    }

    public static String getFAQLabel() {
        String label =  LVATabUtilities.getAppProperty("CustomFAQLabel");
        if (!TextUtils.isEmpty(label))
            return label;

        return  LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.faqs));
    }

    public static String getSupportLabel() {
        String label =  LVATabUtilities.getAppProperty("CustomSupportLabel");
        if (!TextUtils.isEmpty(label))
            return label;

        return  LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.support));
    }

    public static Integer getCurrentVersionApp() {
        return 48;
    }

    public static Boolean sendProgressTrackingUpdates() {
        // Only the exact string 1 enables tracking; values such as true or 2 give false.
        if ("1".equals(LVATabUtilities.getAppProperty("SendProgressTrackingUpdates")))
            return true;
        else
            return false;
    }

    public static Boolean supportsSchedulingAndTracking() {
        // True as soon as any main tab uses the Calendar View template.
        for (Tab tab : LVATabUtilities.mainTabs) {
            if (tab .getTemplateName().equals("Calendar View")) {
                return true;
            }
        }
        return false;
    }

    public static float getMinimumRequiredAppVersion() {
        // The property defaults to 0, so when it is absent no minimum version is required; 1.5
        // parses to 1.5f and text that isn't a number gives 0f.
        String version = LVATabUtilities.getAppProperty("MinimumRequiredAndroidAppVersion", "0");
        try {
            return Float.parseFloat(version);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static float getMinimumSuggestedAppVersion() {
        String version = LVATabUtilities.getAppProperty("MinimumSuggestedAndroidAppVersion", "0");
        try {
            return Float.parseFloat(version);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static boolean isColorDark(int color){
        // Relative luminance runs from 0 (black) to 1 (white); black gives 0 and so counts as
        // dark, while white gives 1 and doesn't.
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    public static int getTextColorNoVideo() {
        if (TEXT_NO_VIDEO_COLOR == 0)
            TEXT_NO_VIDEO_COLOR = Color.parseColor("#A1A1A1");
        return TEXT_NO_VIDEO_COLOR;
    }

    public static int getIconColor() {
        // Resolves the color resource through LVATabUtilities.context, so that context has to be
        // set before this is called.
        if (isDark)
            return LVATabUtilities.context.getResources().getColor(R.color.icon_color_empty_dark);
        else
            return LVATabUtilities.context.getResources().getColor(R.color.icon_color_empty);
    }

    public static int getBackgroundLeftMenu() {
        if (BACKGROUND_LEFT_MENU == 0) {
            // Like getTextNormal, the dark or light value is chosen once, at the first call.
            BACKGROUND_LEFT_MENU = Color.parseColor(isDark ? "#141414" : "#FEFEFE");
        }
        return BACKGROUND_LEFT_MENU;
    }

    public static String getUrlResetPassword() {
        return LVATabUtilities.getAppProperty("ResetPasswordURL");
    }

    @ColorInt
    public static int getTextColorLabelRunningTime() {
        if (TEXT_RUNNING_TIME == 0)
            TEXT_RUNNING_TIME = Color.parseColor("#FEFEFE");

        return TEXT_RUNNING_TIME;
    }
    @ColorInt
    public static int getBackgroundColorLabelRunningTime() {
        if (BACKGROUND_RUNNING_TIME == 0)
            BACKGROUND_RUNNING_TIME = Color.parseColor("#99000000");

        return BACKGROUND_RUNNING_TIME;
    }

    public static int getCustomPlayButtonColor() {
        // An empty or missing property gives white; otherwise the stored hex digits are parsed
        // with a # prefix.
        return !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPlayButtonColor")) ?
                Color.parseColor("#" + LVATabUtilities.getAppProperty("CustomPlayButtonColor"))  : Color.WHITE;
    }

    public static int getBgTabBarColor() {
        try {
            return GetPropertiesFromAPI.getBgTabBarColor();
        } catch (Exception e) {
            return GetPropertiesDefault.getBgTabBarColor();
        }
    }

    @ColorInt
    public static int getBackgroundDescription() {
        return isDark ? Color.parseColor("#101010") : Color.WHITE;
    }

    public static int getBgWorkoutButton() {
        try {
            return GetPropertiesFromAPI.getBgWorkoutButton();
        } catch (Exception e) {
            return GetPropertiesDefault.getBgWorkoutButton();
        }
    }

    public static int getTabBarTintHEX() {
        try {
            return GetPropertiesFromAPI.getTabBarTintHEX();
        } catch (Exception e) {
            return GetPropertiesDefault.getTabBarTintHEX();
        }

    }

    public static boolean isHideItemStamps() {
        String value = LVATabUtilities.getAppProperty("HideItemCountOnCollectionThumbnails");
        // Only the exact value 1 hides the stamps; a missing property shows them.
        return value !=null && value.equals("1");
    }
}
