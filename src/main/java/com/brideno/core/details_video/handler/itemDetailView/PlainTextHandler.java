/*
 * Shows a video's description as plain text in an expandable text view for the plain dropdown
 * mode. setupItemDetail looks up the view and passes an expanded flag, and handleScroll switches
 * the view between scrolling and no movement method. The lifecycle, state, back and about-tab
 * hooks do nothing, and goBack always returns false.
 */
package com.brideno.core.details_video.handler.itemDetailView;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.Video;
import com.brideno.core.details_video.views.ExpandableTextView;
import com.brideno.core.details_video.views.IExpandableView;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;

import java.util.List;

/**
 * Mode Plain drop down
 */
public class PlainTextHandler extends ItemDetailsViewHandler {

    /**
     * Set by setupItemDetail or lazily by getDescriptionView; handleScroll ignores calls while it
     * is still null.
     */
    private   ExpandableTextView textView;

    protected PlainTextHandler(View root) {
        super(root);
    }

    @Override
    public void setupItemDetail(View root, Video video, String lvaSettingTabs, List<LVATabLayoutDetailVideoState> tabLayoutSettingList) {
        textView = getDescriptionTextView(root);
        // The expanded flag is true only for a non-null, empty tab list; a null list or one with
        // entries gives false.
        setUpItemDetailsView(root, video, textView, tabLayoutSettingList != null && tabLayoutSettingList.size() == 0);
    }

    @Override
    IExpandableView getDescriptionView(View root) {
        // Lazy lookup lets callers get the view before setupItemDetail has run.
        if (textView == null) textView = getDescriptionTextView(root);
        return textView;
    }

    @Override
    public boolean isSegmentItemDetail() {
        return  false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public boolean goBack() {
        return false;
    }

    @Override
    public void displayAboutTab(boolean isDisplay) {

    }

    @Override
    public void handleScroll(boolean isScroll) {
        // Calls made before the view is looked up are ignored rather than failing.
        if (textView == null) return;
        if (isScroll) {
            // A new ScrollingMovementMethod is attached on each call with true, which lets the
            // text scroll inside its own bounds.
            textView.setMovementMethod(new ScrollingMovementMethod());
        } else {
            // Passing null removes the movement method, so the text no longer scrolls by itself.
            textView.setMovementMethod(null);
        }
    }
}
