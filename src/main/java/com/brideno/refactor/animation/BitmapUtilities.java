package com.brideno.refactor.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtilities {

    private static final float BLUR_RADIUS = 25f;
    private static final int EXTRA_BLUR_PASSES = 2;

    /** What the view shows, drawn on a bitmap of its size. */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Blurs {@code bitmap} in place (RSBlurProcessor) and returns it. */
    public static Bitmap getBlurBitmap(Bitmap bitmap, Context context) {
        return new RSBlurProcessor(context).blur(bitmap, BLUR_RADIUS, EXTRA_BLUR_PASSES);
    }
}
