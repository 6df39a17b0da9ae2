/*
 * ExoPlayer watch screen variant that inflates a layout without a cast button.
 */
package com.brideno.refactor.exoPlayer;

import android.os.Bundle;

import com.brideno.core.R;

public class LVAWatchVideoFragmentWithoutChromecastAndCastButton extends LVAWatchVideoUsingExoPlayer {
    public static LVAWatchVideoFragmentWithoutChromecastAndCastButton newInstance(Bundle arguments) {

        LVAWatchVideoFragmentWithoutChromecastAndCastButton fragment = new LVAWatchVideoFragmentWithoutChromecastAndCastButton ();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_watch_video_using_exoplayer_without_cast_button;
    }

    /**
     * Overridden with an empty body, so this subclass performs no cast button setup of its own.
     */
    @Override
    public void setupCastButtonAction() {

    }



}
