package com.brideno.core.details_video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brideno.core.LVATabUtilities;
import com.brideno.fullScreenWebview.VideoEnabledWebView;

/**
 * HTML description that keeps a short height when collapsed and its full height when expanded.
 */
public class ExpandableWebView extends VideoEnabledWebView implements IExpandableView {

    private static final int COLLAPSED_HEIGHT_DP = 100;

    private boolean isExpanded;

    public ExpandableWebView(Context context) {
        super(context);
    }

    public ExpandableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setExpand(boolean isExpand) {
        isExpanded = isExpand;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) return;
        params.height = isExpand ? ViewGroup.LayoutParams.WRAP_CONTENT : LVATabUtilities.dpToPx(COLLAPSED_HEIGHT_DP);
        setLayoutParams(params);
    }

    @Override
    public void setToggleButton(ImageView toggleButton) {
        // the page height is only known to the web content, so the toggle always stays visible
    }

    @Override
    public boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public void expand() {
        setExpand(true);
    }

    @Override
    public void collapse() {
        setExpand(false);
    }
}
