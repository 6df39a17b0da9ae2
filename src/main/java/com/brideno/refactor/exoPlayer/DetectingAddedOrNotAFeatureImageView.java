package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Label of a feature button (watchlist, favourite, schedule, complete) that remembers
 * whether the feature is added, so the icon next to it can be tinted to match.
 */
public class DetectingAddedOrNotAFeatureImageView extends AppCompatTextView {

    private boolean isAdd;

    public DetectingAddedOrNotAFeatureImageView(Context context) {
        super(context);
    }

    public DetectingAddedOrNotAFeatureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public boolean isAdd() {
        return isAdd;
    }
}
