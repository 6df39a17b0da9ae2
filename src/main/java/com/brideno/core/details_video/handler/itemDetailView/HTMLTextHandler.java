/*
 * Shows a video's HTML description in an expandable web view for the dropdown button modes.
 * setupItemDetail looks up the view and computes an expanded flag. It formats and linkifies the
 * description the same way as the about tab, wraps the view in a FullScreenWebViewHandler, and
 * only then sets up the expand button. Lifecycle, state and back calls go to that handler when it
 * exists, while scroll and about-tab calls do nothing.
 */
package com.brideno.core.details_video.handler.itemDetailView;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.Video;
import com.brideno.core.details_video.views.ExpandableWebView;
import com.brideno.core.details_video.views.IExpandableView;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.fullScreenWebview.FullScreenWebViewHandler;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.refactor.font.FontHandler;

import java.util.List;

/**
 * Mode ButtonsBelowPlayerDropdown and ButtonsOnPlayerDropdown with HTML Text
 */
public class HTMLTextHandler extends ItemDetailsViewHandler {

    /**
     * Filled by setupItemDetail, or lazily by getDescriptionView if that is called first.
     */
    private ExpandableWebView webView;
    private FullScreenWebViewHandler fullScreenWebViewHandler;

    HTMLTextHandler(View root) {
        super(root);
    }

    @Override
    public void setupItemDetail(View root, Video video, String lvaSettingTabs, List<LVATabLayoutDetailVideoState> tabLayoutSettingList) {
        webView = getDescriptionWebView(root);
        // The expanded flag is true only for a non-null, empty tab list: null gives false, an
        // empty list gives true, and a list of two gives false.
        setUpItemDetailsView(root, video, webView, tabLayoutSettingList != null && tabLayoutSettingList.size() == 0);
    }


    private boolean setUpItemDetailsView(View root, Video video, final ExpandableWebView webView, boolean isExpanded) {
        String description = video.getDescription();
        // An empty description hides the view and returns before the handler and the expand button
        // are set up.
        if (description.equals("")) {
            webView.setVisibility(View.GONE);
            return false;
        }
        description = EditContentHtmlSpannableString.finalHtml(description, FontHandler.getStringPathBody1(), 14).toString();
        SpannableString spannableString = new SpannableString(description);
        Linkify.addLinks(spannableString, Linkify.ALL);
        fullScreenWebViewHandler = new FullScreenWebViewHandler(webView, spannableString.toString());
        // The expand button is set up only on the non-empty path, after the handler has been
        // attached to the view.
        setupIvExpandButton(root, isExpanded);
        return true;
    }

    @Override
    IExpandableView getDescriptionView(View root) {
        // Lazy lookup lets this work even before setupItemDetail has run.
        if (webView == null) webView = getDescriptionWebView(root);
        return webView;
    }

    @Override
    public boolean isSegmentItemDetail() {
        // This mode never reports a segment item detail, even when a handler exists.
        return false;
    }


    @Override
    public void handleScroll(boolean isScroll) {

    }

    @Override
    public void onResume() {
        if (fullScreenWebViewHandler != null ) fullScreenWebViewHandler.onResume();
    }

    @Override
    public void onPause() {
        if (fullScreenWebViewHandler != null ) fullScreenWebViewHandler.onPause();
    }

    @Override
    public void onDestroy() {
        if (fullScreenWebViewHandler != null) {
            fullScreenWebViewHandler.onDestroy();
            // Clearing the reference makes later lifecycle, state and back calls no-ops.
            fullScreenWebViewHandler = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (fullScreenWebViewHandler != null ) fullScreenWebViewHandler.saveState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (fullScreenWebViewHandler != null ) fullScreenWebViewHandler.restoreState(savedInstanceState);
    }

    @Override
    public boolean goBack() {
        if (fullScreenWebViewHandler != null ) return fullScreenWebViewHandler.goBack();
        return false;
    }

    @Override
    public void displayAboutTab(boolean isDisplay) {

    }
}
