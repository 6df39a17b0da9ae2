/*
 * Base fragment that uses a blurred snapshot of the previous screen as its own background. At
 * creation it asks BlurBackgroundHandler to capture the snapshot. At start it paints the snapshot
 * onto getRootView and dims getMainView. While attached, it stops the keyboard from resizing the
 * window, and purchase fragments freeze capturing until their view is destroyed.
 */
package com.brideno.refactor.animation;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.features.BasePurchaseFragment;

public abstract class ShowBlurBackgroundViewBehind extends LVAFragment {

    /**
     * Subclass constructors and field initializers run before onCreate, so setting this to false
     * there skips both the capture and the background setup.
     */
    protected boolean isShowBlurBackGroundViewBehind = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isShowBlurBackGroundViewBehind) {
            return;
        }
        if (this instanceof ShowBlurBackgroundViewBehind) {
            if (this instanceof BasePurchaseFragment) {
                try {
                    // A purchase screen opened with the welcome argument blurs the splash screen
                    // if one exists; otherwise it blurs the content currently on screen.
                    if (getArguments() != null && getArguments().getBoolean("welcome") && LVATabUtilities.mainActivity.splashScreen != null) {
                        BlurBackgroundHandler.storeBlurBitmap(this, LVATabUtilities.mainActivity.splashScreen);
                    } else {
                        BlurBackgroundHandler.storeBlurBitmap(this, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Turning capture off keeps later fragments from overwriting this fragment's
                // snapshot, and onDestroyView turns it back on.
                BlurBackgroundHandler.turnOffStoreBlurBitmap();
            } else {
                BlurBackgroundHandler.storeBlurBitmap(this, null);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isShowBlurBackGroundViewBehind) {
            return;
        }
        setupBlurBackground();
    }

    protected void setupBlurBackground() {
        if (BlurBackgroundHandler.getBlurBitmap() != null) {
            BitmapDrawable drawableBlur = new BitmapDrawable(getResources(), BlurBackgroundHandler.getBlurBitmap());
            if (getRootView() != null)
                getRootView().setBackground(drawableBlur);
            if (getMainView() != null) {
                // getAlpha defaults to 0.9, so the blurred background shows faintly through the
                // main view.
                getMainView().setAlpha(getAlpha());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this instanceof BasePurchaseFragment && isShowBlurBackGroundViewBehind) {
            BlurBackgroundHandler.turnOnStoreBlurBitmap();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (LVATabUtilities.mainActivity != null)
            LVATabUtilities.mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching always sets adjust-resize, not whatever mode was in place before attach.
        if (LVATabUtilities.mainActivity != null)
            LVATabUtilities.mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    abstract protected View getRootView();

    abstract protected View getMainView();

    protected float getAlpha() {
        return 0.9f;
    }
}
