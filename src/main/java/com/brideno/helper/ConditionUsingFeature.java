package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;

/**
 * The app's feature switches, read from the app properties.
 */
public class ConditionUsingFeature {

    /** The app's own terms must be accepted before watching or buying. */
    public static boolean allowUseTermsScreen() {
        return (allowUseLocalTerms() || !TextUtils.isEmpty(Config.getShowTermsLink()))
                && !SharedPreferences.isCustomTermsAccepted();
    }

    /** The terms text is bundled in the app (TermsScreenLocal) instead of the terms page. */
    public static boolean allowUseLocalTerms() {
        return isOn("CustomTermsLocal");
    }

    public static boolean allowOnBoardScreen() {
        String onboardingScreens = LVATabUtilities.appProperties.get("OnboardingScreens");
        return onboardingScreens != null && onboardingScreens.length() > 2
                && !SharedPreferences.isShowedOnBoardScreenFirstTime();
    }

    public static boolean allowResetPassword() {
        return !TextUtils.isEmpty(GetPropertiesApp.getUrlResetPassword());
    }

    /** MemberPress (WordPress) accounts also sign in with a user name. */
    public static boolean allowInputUserNameOrEmailIntoEmailBoxForLogInScreen() {
        return LVATabUtilities.getDataSource().equals("MemberPress");
    }

    /** The detail screens of the "ButtonsBelowPlayer…" and "ButtonsOnPlayer…" designs play the video in place. */
    public static boolean allowPlayVideoOnThumbnailDetailVideo() {
        return isDisplayButtonsBellowImage() || LVATabUtilities.getAppProperty("ItemDetailsDesign").startsWith("ButtonsOnPlayer");
    }

    public static boolean isDisplayButtonsBellowImage() {
        return LVATabUtilities.getAppProperty("ItemDetailsDesign").startsWith("ButtonsBelowPlayer");
    }

    public static boolean isShowFavoriteIconInSideDetailVideoScreen() {
        return isAvailable("FavoritesAvailable");
    }

    public static boolean isShowWatchListIconInSideDetailVideoScreen() {
        return isAvailable("WatchlistAvailable");
    }

    public static boolean isShowDownloadIconInSideDetailVideoScreen() {
        return isAvailable("DownloadsAvailable");
    }

    public static boolean isShowScheduleIconInSideDetailVideoScreen() {
        return isAvailable("SchedulingAvailable");
    }

    public static boolean isDisplayAudioTabInsideBrowseFragment() {
        return isOn("ShowAudioDownloadsTab");
    }

    public static boolean checkFavouritesIconIsHeart() {
        return isOn("FavoritesIconHeart");
    }

    public static boolean isCreaseNumberMainTabUp8WithTablet() {
        return isOn("ShowUpTo8TabsOnTablet");
    }

    public static boolean isOpenSupportOrFAQViaBrowser() {
        return isOn("OpenSupportInBrowser");
    }

    /** The filter keeps the items that have every selected tag (else any tag of each category). */
    public static boolean allowFilterMatchAllTagsSelected() {
        return isOn("FilterMatchAllTags");
    }

    public static boolean isSetupMux() {
        return isOn("MuxAnalytics");
    }

    private static boolean isOn(String property) {
        return LVATabUtilities.getAppProperty(property).equals("1");
    }

    // like "DownloadsAvailable" on the purchase screens: on unless set to "" or "0"
    private static boolean isAvailable(String property) {
        String value = LVATabUtilities.appProperties.get(property);
        return value == null || !(value.equals("") || value.equals("0"));
    }
}
