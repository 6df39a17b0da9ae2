package com.brideno.core.details_video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Description text that shows a few lines when collapsed and the whole text when expanded.
 */
public class ExpandableTextView extends AppCompatTextView implements IExpandableView {

    private static final int COLLAPSED_LINES = 3;

    private boolean isExpanded;
    private ImageView toggleButton;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setExpand(boolean isExpand) {
        isExpanded = isExpand;
        setMaxLines(isExpand ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    @Override
    public void setToggleButton(ImageView toggleButton) {
        this.toggleButton = toggleButton;
        updateToggleButton();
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

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                updateToggleButton();
            }
        });
    }

    // the toggle is only needed when the text is longer than the collapsed lines
    private void updateToggleButton() {
        if (toggleButton == null || getLayout() == null) return;
        boolean isLong = getLayout().getLineCount() > COLLAPSED_LINES;
        toggleButton.setVisibility(isLong || isExpanded ? View.VISIBLE : View.GONE);
    }
}
