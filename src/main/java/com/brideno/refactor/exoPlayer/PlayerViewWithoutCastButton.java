/*
 * Player view based on CastButtonPlayerView that overrides the router-callback setup and the
 * cast-button action hook with empty bodies, so neither runs for this view.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.util.AttributeSet;

public class PlayerViewWithoutCastButton extends CastButtonPlayerView {
    public PlayerViewWithoutCastButton(Context context) {
        super(context);
    }

    public PlayerViewWithoutCastButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerViewWithoutCastButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initRouterCallback() {

    }

    /**
     * Both flags are ignored.
     */
    @Override
    public void setCastButtonAction(boolean isCast, boolean rewindForwarded) {

    }

}
