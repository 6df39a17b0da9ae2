/*
 * Same Chromecast control screen, inflated from a layout without a cast button.
 */
package com.brideno.refactor.exoPlayer;

import android.os.Bundle;

import com.brideno.core.R;

public class LVAChromecastFragmentWithoutCastButton extends LVAChromecastFragment {

    public static LVAChromecastFragmentWithoutCastButton newInstanceWithoutCastButton(Bundle arguments) {

        LVAChromecastFragmentWithoutCastButton fragment = new LVAChromecastFragmentWithoutCastButton ();
        fragment.setArguments(arguments);
        return fragment;
    }


    protected int getLayoutRes() {
        return R.layout.fragment_chromecast_without_castbutton;
    }

    /**
     * Empty, so onResume leaves the cast button untouched and the handler's device state is never
     * read for it.
     */
    protected void setStatusCastButton() {

    }
}
