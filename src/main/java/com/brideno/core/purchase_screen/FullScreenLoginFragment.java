/*
 * Creates the full-screen sign-in page, a BaseSignInFragment whose arguments flag it to return to
 * the previous screen after a successful sign-in. It hides the keyboard as its view is torn down
 * and shows the cancel icon on each start.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.View;

import com.brideno.core.LVATabUtilities;

public class FullScreenLoginFragment extends BaseSignInFragment {
    /**
     * Apart from setting the argument flag, this overload also hands its listener, which may be
     * null, to setListener.
     */
    public static FullScreenLoginFragment newInstanceBackToScreenWhenSuccessAPI(AnimationInterface listener) {
        Bundle args = new Bundle();
        args.putBoolean("back_to_prevoius_screen", true);
        FullScreenLoginFragment fragment = new FullScreenLoginFragment();
        fragment.setListener(listener);
        fragment.setArguments(args);
        return fragment;
    }

    public static FullScreenLoginFragment newInstanceBackToScreenWhenSuccessAPI() {
        Bundle args = new Bundle();
        args.putBoolean("back_to_prevoius_screen", true);
        FullScreenLoginFragment fragment = new FullScreenLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        LVATabUtilities.hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        ivCancel.setVisibility(View.VISIBLE);
    }
}
