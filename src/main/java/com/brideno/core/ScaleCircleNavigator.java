package com.brideno.core;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Pager indicator drawn as a row of circles; the current page's circle is larger and in the selected colour,
 * and the circles scale while the pager scrolls.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float minRadius;
    private final float maxRadius;
    private final float circleSpacing;

    private int circleCount;
    private int normalCircleColor = Color.LTGRAY;
    private int selectedCircleColor = Color.GRAY;
    private int currentIndex;
    private float[] radii = new float[0];

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        minRadius = 3 * density;
        maxRadius = 4 * density;
        circleSpacing = 10 * density;
    }

    public void setCircleCount(int count) {
        circleCount = count;
        radii = new float[count];
        if (currentIndex >= count) {
            currentIndex = 0;
        }
        resetRadii();
        requestLayout();
    }

    public void setNormalCircleColor(int color) {
        normalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        selectedCircleColor = color;
        invalidate();
    }

    private void resetRadii() {
        for (int i = 0; i < circleCount; i++) {
            radii[i] = i == currentIndex ? maxRadius : minRadius;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (circleCount * maxRadius * 2 + Math.max(0, circleCount - 1) * circleSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (maxRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowWidth = circleCount * maxRadius * 2 + Math.max(0, circleCount - 1) * circleSpacing;
        float x = (getWidth() - rowWidth) / 2 + maxRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            float fraction = (radii[i] - minRadius) / (maxRadius - minRadius);
            paint.setColor((Integer) argbEvaluator.evaluate(fraction, normalCircleColor, selectedCircleColor));
            canvas.drawCircle(x, y, radii[i], paint);
            x += maxRadius * 2 + circleSpacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (circleCount == 0) {
            return;
        }
        int current = Math.min(Math.max(position, 0), circleCount - 1);
        int next = Math.min(current + 1, circleCount - 1);
        for (int i = 0; i < circleCount; i++) {
            radii[i] = minRadius;
        }
        radii[current] = maxRadius - (maxRadius - minRadius) * positionOffset;
        if (next != current) {
            radii[next] = minRadius + (maxRadius - minRadius) * positionOffset;
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (position < 0 || position >= circleCount) {
            return;
        }
        currentIndex = position;
        resetRadii();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void notifyDataSetChanged() {
        resetRadii();
        requestLayout();
        invalidate();
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
