/*
 * Holds one shared blurred snapshot that blur-background fragments use as their backdrop.
 * storeBlurBitmap captures either a given view or the activity's content view and blurs it through
 * BitmapUtilities. The result is kept in a lazily created singleton and handed out by
 * getBlurBitmap. A shared flag, on at start, suspends capturing between turnOffStoreBlurBitmap and
 * turnOnStoreBlurBitmap.
 */
package com.brideno.refactor.animation;

import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brideno.core.LVATabUtilities;

import java.util.concurrent.atomic.AtomicBoolean;

public class BlurBackgroundHandler {

    private static BlurBackgroundHandler instance;

    private Bitmap blurBitmap;
    /**
     * The flag starts true, so the first qualifying fragment captures without any earlier call.
     */
    private AtomicBoolean isStoreBlurBitmap = new AtomicBoolean(true);

    public static BlurBackgroundHandler getInstance() {
        if (instance == null) {
            instance = new BlurBackgroundHandler();
        }
        return instance;
    }
    private BlurBackgroundHandler() {
    }


    public static void turnOnStoreBlurBitmap() {
        getInstance().isStoreBlurBitmap.set(true);
    }

    public static void turnOffStoreBlurBitmap() {
        getInstance().isStoreBlurBitmap.set(false);
    }

    private static boolean isStoreBlurBitmap(Fragment fragment) {
        boolean isStoreBlurBitmap = getInstance().isStoreBlurBitmap.get();
        boolean isConditionStoreBlurBitmap = getConditionStoreBlurBitmap(fragment);
        return isStoreBlurBitmap && isConditionStoreBlurBitmap;
    }

    private static boolean getConditionStoreBlurBitmap(Fragment fragment) {

        if (fragment instanceof ShowBlurBackgroundViewBehind) {
            return true;
        }
        return false;
    }

    /**
     * Captures only when the flag is on and the fragment is a ShowBlurBackgroundViewBehind. A
     * non-null view is captured as given, and null means the screen currently shown.
     */
    public static void storeBlurBitmap(Fragment fragment, View view) {

        if (isStoreBlurBitmap(fragment)) {
            if (view != null) {
                storeBlurBitmapSplash(view);
            } else {
                storeBlurBitmapViewBehind();
            }
        }
    }

    /**
     * This is null until a capture succeeds, and each capture replaces the previous bitmap.
     */
    public static Bitmap getBlurBitmap() {
        return getInstance().blurBitmap;
    }

    private static void storeBlurBitmapSplash(View view) {
        Bitmap bitmap = BitmapUtilities.getBitmapFromView(view);
        getInstance().blurBitmap = BitmapUtilities.getBlurBitmap(bitmap, LVATabUtilities.mainActivity.getApplicationContext());
    }

    private static void storeBlurBitmapViewBehind() {
        // Exceptions here, such as a null main activity, are printed and the previous bitmap is
        // kept; the splash path has no such guard.
        try {
            View currentView = LVATabUtilities.mainActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            Bitmap bitmap = BitmapUtilities.getBitmapFromView(currentView);
            getInstance().blurBitmap = BitmapUtilities.getBlurBitmap(bitmap, LVATabUtilities.mainActivity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
