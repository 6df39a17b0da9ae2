/*
 * Simpler player view with a cast button and tap-to-seek but no screen-mode buttons. Every touch
 * event, not only touch-downs, goes to a DoubleActionHandler, and any non-negative result is
 * passed to seekTo without clamping. Cast icons are loaded through Glide using the shared static
 * context. The chooser dialog is built on the first click and is closed only when the owner calls
 * dismissDialog.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.mediarouter.media.MediaRouter;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.brideno.chromecast.CustomMediaRouteChooserDialog;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.exoPlayer.actionButton.DoubleActionHandler;

public class CustomPlayerView extends PlayerView implements IPlayerView, PlayerControlView.VisibilityListener {
    private ImageView ivCast;
    private CustomMediaRouteChooserDialog chooserDialog;
    private MediaRouter.Callback routerCallback;
    /**
     * Set only from onVisibilityChange and passed to the handler on each touch event.
     */
    private boolean isControllerShowing;
    private DoubleActionHandler handler;

    public CustomPlayerView(Context context) {
        super(context);
        init();
    }

    /**
     * Called from each constructor; registering as the visibility listener keeps
     * isControllerShowing current.
     */
    private void init() {
        this.handler = new DoubleActionHandler(this);
        this.setControllerVisibilityListener(this);
    }

    public CustomPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setRouterCallback(MediaRouter.Callback routerCallback) {
        this.routerCallback = routerCallback;
    }

    /**
     * The first call finds the cast button and throws if the controller layout lacks it. Each call
     * then sets its visibility and loads the idle or connected icon.
     */
    @Override
    public void setCastButtonAction(boolean visible, boolean isCasting) {
        if (ivCast == null) {
            this.ivCast = this.findViewById(R.id.cast_btn);
            if (this.ivCast == null) {
                throw new NullPointerException("call app:controller_layout_id=\"@layout/exo_playback_control_view_using_exoplayer\"");
            }
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_cast_white).into(ivCast);
            ivCast.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built once and given the router callback current at that moment; a later
                    // setRouterCallback call does not reach an existing dialog.
                    if (chooserDialog == null) {
                        chooserDialog = new CustomMediaRouteChooserDialog(getContext());
                        chooserDialog.setmCallback(routerCallback);
                    }
                    if (!chooserDialog.isShowing()) {
                        chooserDialog.show();
                    }
                }
            });
        }
        if (ivCast != null) {
            ivCast.setVisibility(visible ? VISIBLE : GONE);
        }
        if (ivCast != null) {
            Glide.with(LVATabUtilities.context).load(isCasting ? R.drawable.ic_cast_connected_white : R.drawable.ic_cast_white).into(ivCast);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Player player = this.getPlayer();
        if (player != null) {
            long contentPosition = player.getCurrentPosition();
            long duration = player.getDuration();
            long action = handler.getValueTimeAction(event, contentPosition, duration, isControllerShowing);
            // A negative result leaves the controller hiding on touch. Otherwise the view seeks to
            // the value and keeps the controller shown for 2400 ms.
            if (action < 0) {
                this.setControllerHideOnTouch(true);
            } else {
                player.seekTo(action);
                this.setControllerHideOnTouch(false);
                this.setControllerShowTimeoutMs(2400);
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * Only delegates to super; nothing here depends on orientation.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onVisibilityChange(int visibility) {
        if (visibility == View.VISIBLE) {
            isControllerShowing = true;
        } else {
            isControllerShowing = false;
        }
    }

    /**
     * Closes the chooser only if it exists and is showing, so calling it repeatedly or before any
     * cast click does nothing.
     */
    public void dismissDialog() {
        if (chooserDialog != null && chooserDialog.isShowing()) {
            chooserDialog.dismiss();
        }
    }
}
