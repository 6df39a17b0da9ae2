/*
 * A VideoView that takes the full size its parent's measure specs allow, so a background video
 * fills its area and is stretched rather than letterboxed.
 */
package com.brideno.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class LVABackgroundVideoView extends VideoView
{
    public LVABackgroundVideoView(Context context)
    {
        super(context);
    }

    public LVABackgroundVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LVABackgroundVideoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    // Fill the available space instead of keeping the video's aspect ratio
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // getDefaultSize returns the spec's size for EXACTLY and AT_MOST, and the 0 passed in for
        // UNSPECIFIED; a 1080 by 1920 slot therefore measures 1080 by 1920 whatever the video's
        // ratio.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
