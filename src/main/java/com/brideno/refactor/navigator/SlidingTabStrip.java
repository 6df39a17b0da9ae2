package com.brideno.refactor.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs of {@link LVASlidingTabLayout}; draws the indicator under the selected tab
 * and slides it while the ViewPager scrolls (from Google's SlidingTabsBasic sample).
 */
class SlidingTabStrip extends LinearLayout {

    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint = new Paint();
    private final SimpleTabColorizer defaultTabColorizer = new SimpleTabColorizer();
    private SlidingTabLayout.TabColorizer customTabColorizer;

    private int selectedPosition;
    private float selectionOffset;

    SlidingTabStrip(Context context) {
        super(context);
        setWillNotDraw(false);
        selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        defaultTabColorizer.setIndicatorColors(DEFAULT_SELECTED_INDICATOR_COLOR);
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        defaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int childCount = getChildCount();
        if (childCount == 0) return;
        SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null ? customTabColorizer : defaultTabColorizer;

        View selectedTitle = getChildAt(selectedPosition);
        if (selectedTitle == null) return;
        int left = selectedTitle.getLeft();
        int right = selectedTitle.getRight();
        int color = tabColorizer.getIndicatorColor(selectedPosition);

        if (selectionOffset > 0f && selectedPosition < childCount - 1) {
            int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
            if (color != nextColor) {
                color = blendColors(nextColor, color, selectionOffset);
            }
            // Draw the selection partway between the tabs
            View nextTitle = getChildAt(selectedPosition + 1);
            left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
            right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
        }

        selectedIndicatorPaint.setColor(color);
        int height = getHeight();
        canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
    }

    /**
     * Blends color1 and color2 using the given ratio (1.0 returns color1, 0.0 returns color2).
     */
    private static int blendColors(int color1, int color2, float ratio) {
        float inverseRation = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRation);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRation);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRation);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;

        @Override
        public final int getIndicatorColor(int position) {
            return indicatorColors[position % indicatorColors.length];
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }
    }
}
