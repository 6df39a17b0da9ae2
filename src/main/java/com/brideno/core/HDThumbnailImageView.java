/*
 * An ImageView that takes its size from the offered width and sets its height to 16:9 of that
 * width.
 */
package com.brideno.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class HDThumbnailImageView extends ImageView {

    public HDThumbnailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HDThumbnailImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int imageViewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // keep a 16:9 aspect ratio based on the width
        int imageViewHeight = imageViewWidth * 1080 / 1920;

        // The height spec is never read. For example, a width of 1280 gives 1280*1080/1920 = 720,
        // and integer division drops any fraction.
        setMeasuredDimension(imageViewWidth, imageViewHeight);
    }
}
