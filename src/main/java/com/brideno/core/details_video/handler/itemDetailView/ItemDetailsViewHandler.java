/*
 * Picks and supports the handler that fills the video detail area with a description. The
 * description is shown as plain text, as HTML in a web view, or through a separate About web view.
 * The static instance method picks a subclass from the ItemDetailsDesign app property and from
 * whether the description matches the web view regex. The shared helpers look up views in the
 * given root, style and show them, and return null when the layout lacks them. The expand button
 * state lives in two fields that setupIvExpandButton sets and every later toggle reads.
 */
package com.brideno.core.details_video.handler.itemDetailView;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.core.details_video.views.ExpandableTextView;
import com.brideno.core.details_video.views.ExpandableWebView;
import com.brideno.core.details_video.views.IExpandableView;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.fullScreenWebview.VideoEnabledWebViewExtendNestedScrollView;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract public class ItemDetailsViewHandler {


    /**
     * Only the two dropdown designs look at the description: a regex match gives the HTML handler
     * and no match gives the plain text one. Both segment designs, and any other value including
     * an unknown one, get the About web view handler.
     */
    public static ItemDetailsViewHandler instance(View root, String description) {

        String mode = LVATabUtilities.getAppProperty("ItemDetailsDesign");
        Pattern patternWebview = Pattern.compile(Config.regexCheckWebViewContain());
        Matcher matcherWebview = patternWebview.matcher(description);
        // find succeeds on a match anywhere in the description, not only on a match of the whole
        // text.
        boolean isWebview = matcherWebview.find();

        if (mode.equals("ButtonsBelowPlayerDropdown") || mode.equals("ButtonsOnPlayerDropdown")) {
            if (isWebview) return new HTMLTextHandler(root);
            else return  new PlainTextHandler(root);

        } else if ( mode.equals("ButtonsOnPlayerSegment")  || mode.equals("ButtonsBelowPlayerSegment") ) {
            return  new AboutWebViewHandler(root);

        } else {
            return  new AboutWebViewHandler(root);
        }
    }

    public abstract void setupItemDetail(View root, Video video, String lvaSettingTabs, List<LVATabLayoutDetailVideoState> tabLayoutSettingList);
    /**
     * Supplies the view that the shared expand button drives; setupIvExpandButton calls it each
     * time the button is set up.
     */
    abstract  IExpandableView getDescriptionView(View root);

    public abstract void handleScroll(boolean isScroll);

    public abstract void onResume();
    public abstract void onPause();
    public abstract void onDestroy();
    public abstract void onSaveInstanceState(@NonNull Bundle outState);
    public abstract void onViewStateRestored(@Nullable Bundle savedInstanceState);
    public abstract boolean goBack();
    public abstract void displayAboutTab(boolean isDisplay);
    public abstract boolean isSegmentItemDetail();

    /**
     * The root is not stored here; subclasses receive it and keep what they need.
     */
    ItemDetailsViewHandler(View root) {

    }

    /**
     * Returns null when the layout has no About web view, so callers must check the result before
     * using it.
     */
    VideoEnabledWebViewExtendNestedScrollView getAboutWebView(View root) {
        VideoEnabledWebViewExtendNestedScrollView aboutTabWebView = (VideoEnabledWebViewExtendNestedScrollView) root.findViewById(R.id.web_about_tab);
        if (aboutTabWebView != null) {
            aboutTabWebView.setBackgroundColor(GetPropertiesApp.getBackgroundDescription());
            setupWebView(aboutTabWebView);
            aboutTabWebView.setVisibility(View.VISIBLE);
        }
        return aboutTabWebView;
    }

    ExpandableWebView getDescriptionWebView(View root) {
        ExpandableWebView descriptionWebView = (ExpandableWebView) root.findViewById(R.id.description_webview);
        if (descriptionWebView != null) {
            descriptionWebView.setVisibility(View.VISIBLE);
            descriptionWebView.setBackgroundColor(GetPropertiesApp.getBackgroundDescription());
            setupWebView(descriptionWebView);
            // Set after setupWebView, which leaves the font size untouched.
            descriptionWebView.getSettings().setDefaultFontSize(16);

        }
        return descriptionWebView;
    }

    private void setupWebView(WebView webView) {
        if (webView == null) {
            return;
        }

        WebSettings webSettings = webView.getSettings();

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.getSettings().setBuiltInZoomControls(true);

        // File access is on for the view itself, but file URLs may not read other files or other
        // origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Passing true drops disk cache files as well as the memory cache, so each setup loads
        // content fresh.
        webView.clearCache(true);
    }

    /*
     *  Description
     */

    ExpandableTextView getDescriptionTextView(View root) {
        // Returns null if the layout lacks this view; otherwise the view is shown with a size 14
        // font and the normal text color.
        ExpandableTextView tvExpandDescription = (ExpandableTextView) root.findViewById(R.id.tvExpandDescription);
        if (tvExpandDescription != null) {
            tvExpandDescription.setVisibility(View.VISIBLE);
            FontHandler.setupFont(tvExpandDescription, 14);
            tvExpandDescription.setTextColor(GetPropertiesApp.getTextNormal());
        }
        return tvExpandDescription;
    }

    boolean setUpItemDetailsView(View root, Video video, ExpandableTextView descriptionView, boolean isExpanded) {
        String description;

        // A missing description, or the literal text "null", falls back to the subtitle.
        if (TextUtils.isEmpty(video.getDescription()) || video.getDescription().equals("null")) {
            description = video.getSubtitle();
        } else {
            description = video.getDescription();
        }

        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses found
        // in the trimmed text into links.
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText(description.trim());
            Linkify.addLinks(descriptionView, Linkify.ALL);
        } else {
            // With nothing to show, the view is hidden, false is returned and the expand button is
            // left as it was.
            descriptionView.setVisibility(View.GONE);
            return  false;
        }
        setupIvExpandButton(root, isExpanded);

        Log.d("BRIDENO", "Showing description - " + description);
        return true;
    }

    /**
     * Shared between setupIvExpandButton and updateStatusIvExpand so that the click listener
     * toggles the current view and icon.
     */
    private IExpandableView iExpandableView;
    private ImageView ivExpand;

    protected void setupIvExpandButton(View root, boolean isExpand) {

        ivExpand = root.findViewById(R.id.ivExpand);
        // Without the button, no expandable view is fetched and the fields keep their earlier
        // values.
        if (ivExpand == null) return;

        CustomizedAppProperty.setIconExpand(ivExpand, isExpand);
        ivExpand.setVisibility(View.VISIBLE);
        ivExpand.setColorFilter(GetPropertiesApp.getColorText());
        iExpandableView = getDescriptionView(root);
        // The inverse of isExpand is set first so the toggle just after flips it back. With
        // isExpand true, the view is set to not expanded, then updateStatusIvExpand expands it and
        // sets the icon with true.
        iExpandableView.setExpand(!isExpand);
        updateStatusIvExpand();

        if (iExpandableView == null) {
            ivExpand.setVisibility(View.GONE);
        } else {
            iExpandableView.setToggleButton(ivExpand);
            ivExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click flips the state once and keeps the icon in step with the result.
                    if (iExpandableView == null) return;
                    updateStatusIvExpand();
                }
            });
        }

    }

    /**
     * Toggles the current view: an expanded view collapses and its icon is set with false,
     * otherwise it expands and the icon is set with true. Does nothing before a view has been set
     * up.
     */
    public void updateStatusIvExpand() {
        if (iExpandableView == null) return;
        if (iExpandableView.isExpanded()) {
            iExpandableView.collapse();
            CustomizedAppProperty.setIconExpand(ivExpand, false);
        }
        else {
            iExpandableView.expand();
            CustomizedAppProperty.setIconExpand(ivExpand, true);
        }
    }



}
