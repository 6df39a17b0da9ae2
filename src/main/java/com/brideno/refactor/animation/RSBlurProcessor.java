/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur, with optional repeated passes, and
 * returns the same bitmap. One RenderScript context is created per processor and shared by every
 * blur call. Allocations and the script are built and destroyed within each call. Null input or an
 * API level below 17 returns null.
 */
package com.brideno.refactor.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;

import androidx.annotation.Nullable;

public class RSBlurProcessor {

    private RenderScript rs;
    private final boolean IS_BLUR_SUPPORTED = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    /**
     * The intrinsic blur accepts radii only up to 25, so larger requests are clamped.
     */
    private final int MAX_RADIUS = 25;

    public RSBlurProcessor(Context context) {
        rs = RenderScript.create(context);
    }

    @Nullable
    public Bitmap blur(@Nullable Bitmap original, float radius, int transparency) {
        Bitmap bitmap = original;
        if (bitmap == null) {
            return null;
        }

        if (!IS_BLUR_SUPPORTED) return null;
        // For example, 40 becomes 25; zero or negative values are passed through unchanged.
        if (radius > MAX_RADIUS) {
            radius = MAX_RADIUS;
        }

        final Allocation allocation;
        final ScriptIntrinsicBlur script;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Type t = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height).setMipmaps(false).create();
        // Separate allocations serve as input and output of the blur
        allocation = Allocation.createTyped(rs, t);
        final Allocation output = Allocation.createTyped(rs, t);

        //Blur filter init
        script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(radius);

        allocation.copyFrom(bitmap);
        script.setInput(allocation);

        //One blur pass, then the extra passes
        script.forEach(output);
        // Each extra pass routes the output back through the bitmap into the fixed input
        // allocation. A transparency of 0 gives one blur and 2 gives three; a negative value also
        // gives one.
        for (int i = 0; i < transparency; i++) {
            output.copyTo(bitmap);
            allocation.copyFrom(bitmap);
            script.forEach(output);
        }

        //Save image to bitmap
        output.copyTo(bitmap);

        allocation.destroy();
        output.destroy();
        script.destroy();

        return bitmap;
    }
}
