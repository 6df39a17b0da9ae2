package com.brideno.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * A view that draws a filled rectangle at the given pixel bounds (button-group indicators).
 */
public class LVADrawRectangle extends View {

    private final Rect rect;
    private final Paint paint = new Paint();

    public LVADrawRectangle(Context context, int left, int top, int right, int bottom, int color) {
        super(context);
        rect = new Rect(left, top, right, bottom);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(rect, paint);
    }
}
