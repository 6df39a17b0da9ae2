package com.brideno.core.purchase_screen;

import android.os.Bundle;

/**
 * Full-screen sign-in asked for before a video can be watched; goes back to the video once signed in.
 */
public class SignInBeforeWatchVideo extends FullScreenLoginFragment {

    public static SignInBeforeWatchVideo newInstanceBackToScreenWhenSuccessAPI() {
        Bundle args = new Bundle();
        args.putBoolean(BACK_TO_PREVIOUS_SCREEN_SUCCESS_API, true);
        SignInBeforeWatchVideo fragment = new SignInBeforeWatchVideo();
        fragment.setArguments(args);
        return fragment;
    }
}
