package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.View;

/**
 * The sign-in form shown over a tab that is locked until the user signs in.
 */
public class SignInScreen extends BaseSignInFragment {

    public static SignInScreen newInstanceInTab() {
        Bundle args = new Bundle();
        args.putBoolean(PURCHASE_IN_TAB, true);
        args.putBoolean(NOT_BLUR_BACKGROUND, true);
        SignInScreen fragment = new SignInScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // the tab stays locked until sign-in, so there is nothing to close back to
        ivCancel.setVisibility(View.GONE);
    }
}
