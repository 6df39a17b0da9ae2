/*
 * Builds an "About" tab as a fragment: an optional round main image, a row of social media buttons
 * and an HTML description shown in a WebView. onCreateView first sizes the image and the button
 * height, then works out the margins from the device size category and orientation, and only then
 * calls createDetailsPane, which reads those same margin fields to place the WebView. If the image
 * fails to load, a process-wide static flag is set and the tab is rebuilt without it. onResume and
 * onPause use two flags so that the first time the tab is shown it is refreshed once.
 */
package com.brideno.core;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.webview.FormatFontContentWeb;
import com.makeramen.roundedimageview.RoundedImageView;

public class AboutTab extends LVAFragment implements LVAButtonTouchHandlerInterface {

    /**
     * Set on the first onResume that requests a refresh, and cleared by onPause only when no
     * refresh is in progress; together with the next field it stops the refresh from repeating.
     */
    private boolean TAB_REFRESHED;

    /**
     * True from the refresh request in onResume until the next onResume, so a pause in between
     * does not clear TAB_REFRESHED.
     */
    private boolean TAB_IN_MIDDLE_OF_REFRESH = false;

    /**
     * Side length of the square main image in pixels; 0 means no image, which makes every
     * "mainImageHeight / 2" term in the layout maths vanish.
     */
    private int mainImageHeight = 0;
    /**
     * topMargin, bottomMargin and horizontalMargin are pixel values written by onCreateView and
     * read by createDetailsPane, so they must be set before the details pane is built.
     */
    private int topMargin;
    private int bottomMargin;
    private int horizontalMargin;

    private int socialMediaButtonHeight = 0;

    private boolean isBottomMargin = true;

    public void setBottomMargin(boolean bottomMargin) {
        isBottomMargin = bottomMargin;
    }

    /**
     * Static, so once any main image fails to load, every AboutTab in the process skips the image
     * until the class is reloaded.
     */
    private static Boolean errorShowingMainImageSoDontShow = false;

    /**
     * Stores the view name under the "tabId" key of the arguments bundle.
     */
    public static AboutTab newInstance(String viewName) {

        Bundle arguments = new Bundle();
        arguments.putString("tabId", viewName);

        AboutTab fragment = new AboutTab();

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The tab is looked up by this id in the shared LVATabUtilities.vidAppTabs map; with no
        // match, the bare inflated layout is returned unfilled.
        String tabID = getTabId();

        Log.d("BRIDENO", "AboutTab onCreateView");

        Tab tab = LVATabUtilities.vidAppTabs.get(tabID);

        int screenWidth = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity)[0];
        int screenHeight = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity)[1];

        FrameLayout aboutTabRoot = (FrameLayout) inflater.inflate(R.layout.fragment_about_plain_small,  container, false);
        if(tab == null) return aboutTabRoot;

        ImageView mainImage = (ImageView) aboutTabRoot.findViewById(R.id.mainImage) ;
        ViewGroup detailsPane = (ViewGroup) aboutTabRoot.findViewById(R.id.detailsPane);

        // The image is shown only when the "MainImage" property is present and non-empty, and no
        // earlier load has failed.
        if((tab != null && tab.getProperties() != null && tab.getProperties().get("MainImage") != null && !tab.getProperties().get("MainImage").equals("")) && !errorShowingMainImageSoDontShow) {
            // Large categories get a 100 dp image, all others 75 dp, scaled by screen density; for
            // example, density 3 gives 225 px on a normal device.
            if(LVATabUtilities.getDeviceSizeCategory() != "small" && LVATabUtilities.getDeviceSizeCategory() != "normal" && LVATabUtilities.getDeviceSizeCategory() != "undefined") {
                mainImageHeight = (int) (100 * LVATabUtilities.getScreenDensity());
            } else {
                mainImageHeight = (int) (75 * LVATabUtilities.getScreenDensity());
            }

            Log.d("BRIDENO", "mainImageHeight - " + mainImageHeight);

            // if the height of the button is more than half the width of the image, then make the height of the button equal to half the width of the image
            socialMediaButtonHeight = (int)((screenWidth / 2 - horizontalMargin - (mainImageHeight / 2)) / 4.2);
            Log.e("BRIDENO", "socialMediaButtonHeight 1 - " + socialMediaButtonHeight);
            Log.e("BRIDENO", "socialMediaButtonHeight 2 - " + mainImageHeight / 2);
            socialMediaButtonHeight = Math.min(socialMediaButtonHeight, mainImageHeight / 2);

            // Width and height are both set to the same side, and with a corner radius of the full
            // side plus setOval the image is drawn as a circle with a one-density-pixel gray
            // border.
            mainImage.getLayoutParams().width = mainImageHeight;
            mainImage.getLayoutParams().height = mainImageHeight;

            RoundedImageView roundImage = ((RoundedImageView)mainImage);
            roundImage.setCornerRadius(mainImageHeight);
            roundImage.setOval(true);
            roundImage.setBorderWidth(LVATabUtilities.getScreenDensity() * 1);
            roundImage.setBorderColor(Color.GRAY);

            final Tab finalTab = tab;

            // The URL is built from the tab's app id and the MainImage file name; fitCenter scales
            // the picture to fit inside the square.
            RequestBuilder<Drawable> d = Glide.with(LVATabUtilities.context)
                    .load("http://cdn.example/" + tab.getAppId() + "/images/" + tab.getProperties().get("MainImage"))
                    .fitCenter();

            // On failure the static flag is set and the fragment at position - 1 is refreshed, so
            // the rebuilt tab takes the no-image branch; a non-numeric position makes parseInt
            // throw. Returning false from both callbacks leaves Glide's own handling in place.
            d.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    errorShowingMainImageSoDontShow = true;

                    TabLayoutNavigator.refreshFragment((Integer.parseInt(finalTab.getPosition()) - 1));
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(mainImage);

        } else {

            // Zero size collapses the image view, and the later half-height terms add nothing.
            mainImageHeight = 0;

            mainImage.getLayoutParams().width = 0;
            mainImage.getLayoutParams().height = 0;

            Log.d("BRIDENO", "mainImageHeight - " + mainImageHeight);

            // Without an image the button height is a fifth of half the screen width, capped at 40
            // dp; for example, width 1080, margin 0 and density 3 give min(108, 120) = 108.
            socialMediaButtonHeight = (int)((screenWidth / 2 - horizontalMargin) / 5);
            int socialMediaButtonHeightBasedOnDeviceDensity = (int)(40 * LVATabUtilities.getScreenDensity());
            socialMediaButtonHeight = Math.min(socialMediaButtonHeight, socialMediaButtonHeightBasedOnDeviceDensity);

        }

        LinearLayout socialButtonsAndAboutVideoLayout = (LinearLayout) aboutTabRoot.findViewById(R.id.socialButtonsAndAboutVideoLL);

        // topMargin ends up as the vertical centre of the image; the image itself is later placed
        // at topMargin - mainImageHeight / 2, and a top-aligned button row at topMargin -
        // buttonHeight / 2, so both are centred on the same line. Example: image 200, button 60
        // gives topMargin 120, image top 20, row top 90.
        if (LVATabUtilities.getDeviceSizeCategory() != "small" && LVATabUtilities.getDeviceSizeCategory() != "normal" && LVATabUtilities.getDeviceSizeCategory() != "undefined") {

            Log.e("BRIDENO", "Large device.");

            // The margins of 20 and 30 are raw pixels, not converted from dp.
            horizontalMargin = 20;

            if(mainImageHeight > 0) {
                topMargin = (mainImageHeight / 2) + 20;

                bottomMargin = LVATabUtilities.dpToPx(10);
                if(isBottomMargin) {
                    bottomMargin += 0;
                }

                ((RelativeLayout.LayoutParams) socialButtonsAndAboutVideoLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                ((RelativeLayout.LayoutParams) socialButtonsAndAboutVideoLayout.getLayoutParams()).topMargin = (topMargin - (socialMediaButtonHeight / 2));
            } else {
                // With no image on a large device, the row is pinned to the bottom; the margin is
                // 10 dp + h/2 - h/2, which is 10 dp.
                topMargin = (mainImageHeight / 2) + 20;

                bottomMargin = LVATabUtilities.dpToPx(10) + (socialMediaButtonHeight / 2);

                if(isBottomMargin) {
                    bottomMargin += 0;
                }

                ((RelativeLayout.LayoutParams) socialButtonsAndAboutVideoLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((RelativeLayout.LayoutParams) socialButtonsAndAboutVideoLayout.getLayoutParams()).bottomMargin = (bottomMargin - (socialMediaButtonHeight / 2));


            }


        } else {
            Log.e("BRIDENO", "Small device.");

            // On small or normal devices topMargin starts at 10 dp, and only portrait, or
            // landscape with an image, adds half the image height.
            horizontalMargin = 30;
            topMargin = LVATabUtilities.dpToPx(10);
            bottomMargin = 0;

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                topMargin += mainImageHeight / 2;
                bottomMargin = LVATabUtilities.dpToPx(10) + (socialMediaButtonHeight / 2);

                if(isBottomMargin) {
                    bottomMargin += 0;
                }

                ((RelativeLayout.LayoutParams) socialButtonsAndAboutVideoLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((RelativeLayout.LayoutParams) socialButtonsAndAboutVideoLayout.getLayoutParams()).bottomMargin = (bottomMargin - (socialMediaButtonHeight / 2));

            } else {
                // In landscape with an image, the row is top-aligned on the image's centre line;
                // without one, it falls back to the bottom pinning used in portrait.
                if(mainImageHeight > 0) {
                    topMargin += mainImageHeight / 2;

                    ((RelativeLayout.LayoutParams) socialButtonsAndAboutVideoLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    ((RelativeLayout.LayoutParams) socialButtonsAndAboutVideoLayout.getLayoutParams()).topMargin = (topMargin - (socialMediaButtonHeight / 2));

                } else {
                    bottomMargin = LVATabUtilities.dpToPx(10) + (socialMediaButtonHeight / 2);

                    if(isBottomMargin) {
                        bottomMargin += 0;
                    }

                    ((RelativeLayout.LayoutParams) socialButtonsAndAboutVideoLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    ((RelativeLayout.LayoutParams) socialButtonsAndAboutVideoLayout.getLayoutParams()).bottomMargin = (bottomMargin - (socialMediaButtonHeight / 2));


                }
            }

        }


        // Must stay after the margin branches, since createDetailsPane reads topMargin,
        // bottomMargin, horizontalMargin and mainImageHeight.
        detailsPane.addView(createDetailsPane(tab));

        RelativeLayout socialButtonsRoot = (RelativeLayout) aboutTabRoot.findViewById(R.id.socialButtonsRL);

        // Buttons are added only when the tab's properties yield at least one social media button;
        // the row starts half an image width from the left edge.
        if(tab != null && LVATabUtilities.numberOfSocialMediaButtons(tab.getProperties()) > 0) {
            Log.d("BRIDENO", "Adding social media buttons");

            LinearLayout socialMediaButtons = LVATabUtilities.socialMediaButtonLayout(tab.getProperties(),socialMediaButtonHeight);
            ((RelativeLayout.LayoutParams)socialMediaButtons.getLayoutParams()).leftMargin = mainImageHeight / 2;
            ((RelativeLayout.LayoutParams)socialMediaButtons.getLayoutParams()).rightMargin = horizontalMargin;
            ((RelativeLayout.LayoutParams)socialMediaButtons.getLayoutParams()).width = horizontalMargin * LVATabUtilities.numberOfSocialMediaButtons(tab.getProperties()) * socialMediaButtonHeight;

            socialButtonsRoot.addView(socialMediaButtons);
        }

        ((RelativeLayout.LayoutParams)mainImage.getLayoutParams()).topMargin = topMargin - (mainImageHeight / 2);

            return aboutTabRoot;

    }

    /**
     * Rebuilds the fragment so that the sizes and margins are recalculated for the new orientation
     * and screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        Log.d("BRIDENO", "About Tab Config Changed!");

        FullScreenNavigator.refreshFragment(AboutTab.this);

    }

    /**
     * Returns a RelativeLayout that holds either a centred placeholder text, when the tab's
     * "AboutDesc" property is null, or a coloured backing TextView with the description WebView on
     * top. A null tab leaves html as an empty string, so an empty WebView is built rather than the
     * placeholder.
     */
    public View createDetailsPane(Tab tab) {

        RelativeLayout details = new RelativeLayout(LVATabUtilities.mainActivity);
        details.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebView wv = new WebView(LVATabUtilities.mainActivity);
        wv.getSettings().setStandardFontFamily("Roboto");

        String html = "";
        if(tab != null) {
            html = tab.getProperties().get("AboutDesc");
        }

        // in case there is no description, show a placeholder message instead
        if (html == null) {

            TextView tv = new TextView(LVATabUtilities.mainActivity);
            tv.setClickable(true);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(GetPropertiesApp.getColorText());
            tv.setTypeface(LVATabUtilities.getCustomFont1());
            tv.setBackgroundColor(GetPropertiesApp.getColorScheme());

            tv.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.there_is_no_content_to_load)));

            details.addView(tv);
            return details;
        }

        int screenWidth = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity)[0];
        int screenHeight = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity)[1];
        // Placeholder words in the description HTML are replaced with sizes derived from screen
        // height; for example, width 720 and height 1280 give a title of round(89.6) = 90, a body
        // of round(47.36) = 47 and an image width of 110.
        if(screenWidth < 1000) {
            html = html.replace("htmlTitleTextSize","" + (int)Math.round(0.07 * screenHeight));
            html = html.replace("htmlBodyTextSize","" + (int)Math.round(0.037 * screenHeight));
            html = html.replace("imageWidth","110");
        }
        else {

            html = html.replace("htmlTitleTextSize","" + (int)Math.round(0.125 * screenHeight));
            html = html.replace("htmlBodyTextSize","" + (int)Math.round(0.065 * screenHeight));
            html = html.replace("imageWidth","200");
        }
        // Strips a fixed uploads path prefix, so image references become relative to the base URL
        // passed to loadDataWithBaseURL.
        html = html.replace("/wp-content/themes/alittlevideostore/uploads/","");

        int fontSize = 16;

        int deltaFontSize = 0;

        if(LVATabUtilities.getDeviceSizeCategory().equals("small")) {
            deltaFontSize = Math.min(screenWidth, screenHeight);
        } else {
            deltaFontSize = Math.min(screenWidth, screenHeight);
        }

        SpannableString spannable_string = new SpannableString(html);
        Linkify.addLinks(spannable_string, Linkify.ALL);
        // When FormatFontContentWeb reports that the content declares a font family, it reformats
        // the text; otherwise finalHtml wraps it with the body font path, the 16 size and the
        // shared colour.
        if(FormatFontContentWeb.isFontFamily(spannable_string.toString())){
            String formatFontContentWeb = new FormatFontContentWeb(getActivity().getApplicationContext()).formatFontContentWeb(spannable_string.toString(), EditContentHtmlSpannableString.color);
            wv.loadDataWithBaseURL("http://app-content.example", formatFontContentWeb, "text/html", "UTF-8", null);
        } else {
            String fontBody = FontHandler.getStringPathBody1();
            wv.loadDataWithBaseURL("http://app-content.example", EditContentHtmlSpannableString.finalHtml(spannable_string.toString(),fontBody, fontSize, EditContentHtmlSpannableString.color), "text/html", "UTF-8", null);
        }

        RelativeLayout.LayoutParams wvParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The WebView starts 10 px below the bottom of the image: with margin 20, topMargin 120
        // and image 200, the margins are left 40, top 230, right 40.
        wvParam.setMargins(20 + horizontalMargin,10 + topMargin + (mainImageHeight / 2),20 + horizontalMargin,10 + bottomMargin);
        wv.setLayoutParams(wvParam);
        wv.setBackgroundColor(GetPropertiesApp.getColorScheme());
        // LOAD_NO_CACHE makes the WebView load its resources without using the cache.
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Added before the WebView so it is drawn underneath, filling the margin-inset area with
        // the scheme colour and ending 5 px lower than bottomMargin.
        TextView tv = new TextView(LVATabUtilities.context);
        RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvParam.setMargins(horizontalMargin,topMargin,horizontalMargin,bottomMargin - 5);
        tv.setLayoutParams(tvParam);
        tv.setBackgroundColor(GetPropertiesApp.getColorScheme());

        details.addView(tv);
        details.addView(wv);
        details.setBackgroundColor(GetPropertiesApp.getColorScheme());
        return details;
    }

    @Override
    public void processButtonTouch(String button) {

    }

    @Override
    public void onResume() {

        Log.d("BRIDENO", "AboutTab onResume");

        super.onResume();


        // The first resume sets both flags and requests a refresh; the following resume only
        // clears the in-progress flag, so the refresh happens once per showing.
        if(!TAB_REFRESHED && !TAB_IN_MIDDLE_OF_REFRESH) {
            // being opened up for first time
            TAB_REFRESHED = true;
            TAB_IN_MIDDLE_OF_REFRESH = true;
            FullScreenNavigator.refreshFragment(this);

        } else {

            TAB_IN_MIDDLE_OF_REFRESH = false;

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause during a pending refresh keeps TAB_REFRESHED, so the coming resume does not
        // start another refresh.
        if(!TAB_IN_MIDDLE_OF_REFRESH) {
            TAB_REFRESHED = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Skipped while the login screen applies, or when there is no activity or window.
        if (!isShowLoginScreen() && (LVATabUtilities.mainActivity != null) && (LVATabUtilities.mainActivity.getWindow() != null)) {
            if (isVisibleToUser) {
                LVATabUtilities.mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                // Clears only the adjust-resize bit with a mask, so the other soft input flags in
                // the current mode are kept.
                LVATabUtilities.mainActivity.getWindow().setSoftInputMode(LVATabUtilities.mainActivity.getWindow().getAttributes().softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    @Override
    public boolean isShowLoginScreen() {
        // Logged-in users never see the login screen; for others it depends on whether this tab id
        // is locked until sign-in.
        if(CheckoutApp.loggedIn()) {
            return false;
        } else {
            return this.isLockedUntilSignInTab(this.getTabId());
        }
    }
}
