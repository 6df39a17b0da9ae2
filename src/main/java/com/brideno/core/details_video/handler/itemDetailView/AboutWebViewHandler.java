/*
 * Shows a video's description in a web view that sits inside a nested scroll view and serves as
 * the about tab. setupItemDetail takes that view from the root. If the description is not empty,
 * it formats the description as HTML with the body font and the value 14, runs Linkify over it and
 * hands the text to a FullScreenWebViewHandler. Every lifecycle, state-saving, back and
 * tab-visibility call is forwarded to that handler. These calls are skipped while the handler is
 * null: before setup, after an empty description, or after onDestroy.
 */
package com.brideno.core.details_video.handler.itemDetailView;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVADetailsViewWebClient;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.views.IExpandableView;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.fullScreenWebview.FullScreenWebViewHandler;
import com.brideno.fullScreenWebview.VideoEnabledWebView;
import com.brideno.fullScreenWebview.VideoEnabledWebViewExtendNestedScrollView;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.refactor.font.FontHandler;

import java.util.List;

/**
 * Setup and Manage WebView App Description & About Tabs
 */
public class AboutWebViewHandler extends ItemDetailsViewHandler {

    /**
     * Exists only after a non-empty description has been set up and until onDestroy; every
     * forwarding method and isSegmentItemDetail test it against null.
     */
    private FullScreenWebViewHandler fullScreenWebViewHandler;

    protected AboutWebViewHandler(View root) {
        super(root);
    }

    @Override
    public void setupItemDetail(View root, Video video, String lvaSettingTabs, List<LVATabLayoutDetailVideoState> tabLayoutSettingList) {
        // The view comes from the shared root, and lvaSettingTabs and the tab list play no part in
        // this mode.
        VideoEnabledWebViewExtendNestedScrollView aboutTabWebView = getAboutWebView(root) ;
        setUpItemDetailsView(root, video, aboutTabWebView);
    }


    /**
     * Returns false after hiding the view for an empty description, or true once the handler is
     * built; the caller here ignores the result. A null description would throw at the equals
     * call.
     */
    private  boolean setUpItemDetailsView(View root, Video video, final VideoEnabledWebView videoWeb) {
        LVADetailsViewWebClient detailsViewWebClient = new LVADetailsViewWebClient();
        detailsViewWebClient.setActivity(LVATabUtilities.mainActivity);
        String description = video.getDescription();
        Log.d("webview", "setUpItemDetailsView: " + video.getDescription());
        // Leaving the handler null on this path turns every later lifecycle and tab call into a
        // no-op.
        if (description.equals("")) {
            videoWeb.setVisibility(View.GONE);
            return false;
        }
        description = EditContentHtmlSpannableString.finalHtml(description, FontHandler.getStringPathBody1(), 14).toString();
        SpannableString spannableString = new SpannableString(description);
        Linkify.addLinks(spannableString, Linkify.ALL);
       // From here on the handler owns the web view and receives the formatted HTML as a plain
       // string.
       fullScreenWebViewHandler = new FullScreenWebViewHandler(videoWeb, spannableString.toString());
        return  true;
    }

    @Override
    public boolean isSegmentItemDetail() {
        // True for an about tab that was set up with content; false before setup, for an empty
        // description, and after onDestroy.
        return fullScreenWebViewHandler != null;
    }

    @Override
    IExpandableView getDescriptionView(View root) {
        // This mode has no expandable description view, so null is returned.
        return null;
    }

    @Override
    public void handleScroll(boolean isScroll) {

    }

    @Override
    public void onResume() {
        if (fullScreenWebViewHandler != null) fullScreenWebViewHandler.onResume();
    }

    @Override
    public void onPause() {
        if (fullScreenWebViewHandler != null) fullScreenWebViewHandler.onPause();
    }

    @Override
    public void onDestroy() {
        if (fullScreenWebViewHandler != null) {
            fullScreenWebViewHandler.onDestroy();
            // Clearing the reference stops later calls from reaching a destroyed handler and makes
            // isSegmentItemDetail report false.
            fullScreenWebViewHandler = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (fullScreenWebViewHandler != null) fullScreenWebViewHandler.saveState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (fullScreenWebViewHandler != null) fullScreenWebViewHandler.restoreState(savedInstanceState);
    }

    @Override
    public boolean goBack() {
        if (fullScreenWebViewHandler != null) return fullScreenWebViewHandler.goBack();
        // With no handler, back is reported as not consumed.
        return false;
    }

    @Override
    public void displayAboutTab(boolean isDisplay) {
        // Without a handler there is nothing to show or hide, so the request is dropped.
        if (fullScreenWebViewHandler != null) {
            if (isDisplay) {
                fullScreenWebViewHandler.showAboutTab();
            } else {
                fullScreenWebViewHandler.hideAboutTab();
            }
        }
    }
}
