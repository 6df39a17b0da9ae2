/*
 * Player view that adds cast, full-screen and fit-screen buttons from its controller layout, plus
 * tap-to-seek. It listens to its own controller visibility and to the attached player's events,
 * and forwards visibility changes and playback end to an ICallbackPlayer. Clicks on the screen
 * buttons go to a FullScreenListener, and the orientation decides which of the two buttons is
 * shown. Each touch-down goes to a DoubleActionHandler together with the controller's showing
 * state; the handler returns either a seek target or a negative value. The cast button lazily
 * builds a route chooser dialog, and dismissing that dialog hides the system UI.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.brideno.chromecast.CustomMediaRouteChooserDialog;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.Device;
import com.brideno.refactor.exoPlayer.actionButton.DoubleActionHandler;

public class CastButtonPlayerView extends PlayerView implements IPlayerView, View.OnClickListener, PlayerControlView.VisibilityListener, Player.EventListener {
    private ImageView fullScreen, fitScreen, ivCast;
    /**
     * Mirrors the visibility last reported to onVisibilityChange; it is passed to the handler on
     * each touch-down.
     */
    private boolean isControllerShowing;
    private FullScreenListener listener;
    private CustomMediaRouteChooserDialog chooserDialog;
    private MediaRouter.Callback routerCallback;
    private DialogInterface.OnCancelListener onCancelListener;
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Created in init. onTouchEvent uses it for seek decisions, and updateFullScreenButton sets
     * its centre to half the device width.
     */
    private DoubleActionHandler handler;
    private ICallbackPlayer callbackExoPlayer;

    public void setListenerVisible(ICallbackPlayer callbackExoPlayer) {
        this.callbackExoPlayer = callbackExoPlayer;
    }

    public interface FullScreenListener {
        void onFullScreen();

        void onFitScreen();
    }

    public CastButtonPlayerView(Context context) {
        super(context);
        this.init();
    }

    public CastButtonPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public CastButtonPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    public void setListener(FullScreenListener listener) {
        this.listener = listener;
    }

    public void setRouterCallback(MediaRouter.Callback routerCallback) {
        this.routerCallback = routerCallback;
    }

    /**
     * Runs from every constructor. It sets a default router callback, which setRouterCallback can
     * replace before the chooser dialog is first built, and registers this view for controller
     * visibility so isControllerShowing stays current.
     */
    public void init() {
        this.initRouterCallback();
        this.handler = new DoubleActionHandler(this);
        super.setControllerVisibilityListener(this);
    }

    /**
     * Registers this view on each non-null player so that onPlayerStateChanged sees playback end.
     */
    @Override
    public void setPlayer(@Nullable Player player) {
        super.setPlayer(player);
        if (player != null) {
            player.addListener(this);
        }
    }

    /**
     * The default callback only defers to the base MediaRouter.Callback behaviour.
     */
    protected void initRouterCallback() {
        this.routerCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
                super.onRouteSelected(router, info);
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        // The screen buttons are looked up once, after the controller layout is in the hierarchy.
        // On every attach the current orientation then picks the visible button, and the resize
        // mode is reset to fit.
        super.onAttachedToWindow();
        if (fullScreen == null) {
            fullScreen = this.findViewById(R.id.fullScreen);
            fullScreen.setOnClickListener(this);
        }
        if (fitScreen == null) {
            fitScreen = this.findViewById(R.id.fitScreen);
            fitScreen.setOnClickListener(this);
        }
        if (this.getResources() != null) {
            this.updateFullScreenButton(this.getResources().getConfiguration().orientation);
        }
        this.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    @Override
    public void setCastButtonAction(boolean visible, boolean isCasting) {
        if (ivCast == null) {
            this.ivCast = this.findViewById(R.id.cast_btn);
            if (this.ivCast == null) {
                throw new NullPointerException("call app:controller_layout_id=\"@layout/exo_playback_control_view_using_exoplayer\"");
            }
            ivCast.setImageResource(R.drawable.ic_cast_white);
            ivCast.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on the first click and reused. It captures whichever
                    // router callback is set at that moment, so a later setRouterCallback call
                    // does not reach it.
                    if (chooserDialog == null) {
                        chooserDialog = new CustomMediaRouteChooserDialog(getContext());
                        chooserDialog.setmCallback(routerCallback);
                        onCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        };
                        onDismissListener = new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Hides the main activity's system UI again after the chooser
                                // closes.
                                Utilities.hideSystemUI(LVATabUtilities.mainActivity);
                            }
                        };
                        chooserDialog.setOnDismissListener(onDismissListener);
                        onCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        };
                        chooserDialog.setOnCancelListener(onCancelListener);
                    }
                    // Keeps repeated clicks from calling show on a dialog that is already open.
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
            ivCast.setImageResource(isCasting ? R.drawable.ic_cast_connected_white : R.drawable.ic_cast_white);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the two screen-button ids are routed. A click does nothing when no listener is set,
        // which includes any time after detaching, because onDetachedFromWindow clears the
        // listener.
        int id = v.getId();
        if (id == R.id.fullScreen) {
            if (listener != null)
                listener.onFullScreen();
        } else if (id == R.id.fitScreen) {
            if (listener != null)
                listener.onFitScreen();
        }
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.updateFullScreenButton(newConfig.orientation);
    }

    /**
     * Landscape shows the fit button and portrait shows the full-screen button; other orientation
     * values leave both unchanged. Both branches recentre the handler on half the device width, so
     * a width of 1080 px gives 540.
     */
    private void updateFullScreenButton(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen.setVisibility(GONE);
            fitScreen.setVisibility(VISIBLE);
            if (handler != null) {
                handler.setCenterX(Device.getWidthDevice(getContext()) / 2);
            }
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreen.setVisibility(VISIBLE);
            fitScreen.setVisibility(GONE);
            if (handler != null) {
                handler.setCenterX(Device.getWidthDevice(getContext()) / 2);
            }
        }
    }

    /**
     * Clears the listener and closes an open chooser dialog, so the dialog does not stay up after
     * the view is gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        listener = null;
        if (this.chooserDialog != null && this.chooserDialog.isShowing()) {
            chooserDialog.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Player player = this.getPlayer();
        // Only ACTION_DOWN is inspected, and the event always reaches super afterwards.
        if (player != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            long contentPosition = player.getCurrentPosition();
            long duration = player.getDuration();
            long action = handler.getValueTimeAction(event, contentPosition, duration, isControllerShowing);
            // A negative result means no seek, and the controller hides on touch as usual.
            if (action < 0) {
                this.setControllerHideOnTouch(true);
            } else {
                // A target at or past the duration is clamped: for example, 65000 ms on a 60000 ms
                // video seeks to 60000, and the controller settings stay as they were.
                if (action >= duration) {
                    player.seekTo(duration);
                } else {
                    // Earlier targets seek, stop this touch from hiding the controller, and keep
                    // the controller shown for 2400 ms.
                    player.seekTo(action);
                    this.setControllerHideOnTouch(false);
                    this.setControllerShowTimeoutMs(2400);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // Forwards the visibility before recording it in isControllerShowing.
        if (callbackExoPlayer != null) {
            callbackExoPlayer.onVisibilityChange(visibility);
        }
        if (visibility == View.VISIBLE) {
            isControllerShowing = true;
        } else {
            isControllerShowing = false;
        }
    }

    /**
     * Only the ended state is reported; other states and playWhenReady are ignored.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_ENDED) {
            if (callbackExoPlayer != null) {
                callbackExoPlayer.onCompletedPlayer();
            }
        }
    }
}
