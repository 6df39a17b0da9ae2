/*
 * Base for video detail fragments: the static newInstance overloads pick a concrete subclass from
 * feature flags and then add arguments to its Bundle in layers (video id, auto-start flag,
 * play-from time). Each overload calls the one with fewer arguments and adds its own key. An
 * instance can register a broadcast receiver for the unlock-videos action that refreshes the
 * details screen, and it should unregister it through the same context choice. Subclasses supply
 * full-screen handling.
 */
package com.brideno.refactor.exoPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.ConditionUsingFeature;

public abstract class BaseVideoDetailScreenFragment extends LVAFragment {
    public static final String AUTO_START = "auto_start";
    /**
     * Created lazily on first registration and kept, so unregister passes the same receiver
     * instance that was registered.
     */
    private UnlockOrLockVideos broadcastUnlockOrLockVideo;

    public void registerUnlockOrLockVideos() {
        if (this.broadcastUnlockOrLockVideo == null) {
            this.broadcastUnlockOrLockVideo = new BaseVideoDetailScreenFragment.UnlockOrLockVideos();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brideno.core.UNLOCKVIDEOS");
        // Prefers the fragment's own context and falls back to the shared static context when the
        // fragment has none; if both are null, nothing is registered.
        if (this.getContext() != null) {
            this.getContext().registerReceiver(this.broadcastUnlockOrLockVideo, filter);
        } else if (LVATabUtilities.context != null) {
            LVATabUtilities.context.registerReceiver(this.broadcastUnlockOrLockVideo, filter);
        }

    }

    /**
     * Uses the same context order as registration, so the receiver is only released correctly when
     * that order picks the context it was registered on.
     */
    public void unregisterUnlockOrLockVideos() {
        if (this.broadcastUnlockOrLockVideo != null) {
            if (this.getContext() != null) {
                this.getContext().unregisterReceiver(this.broadcastUnlockOrLockVideo);
            } else if (LVATabUtilities.context != null) {
                LVATabUtilities.context.unregisterReceiver(this.broadcastUnlockOrLockVideo);
            }
        }

    }

    /**
     * When thumbnail playback is allowed, the button-placement flag chooses the below-player or
     * on-player layout; otherwise the plain detail screen is used. The id is stored under
     * "videoId".
     */
    public static BaseVideoDetailScreenFragment newInstance(String videoId) {
        Bundle bundle = new Bundle();
        bundle.putString("videoId", videoId);
        BaseVideoDetailScreenFragment videoDetailScreenFragment = null;
        if (ConditionUsingFeature.allowPlayVideoOnThumbnailDetailVideo()) {
            if (ConditionUsingFeature.isDisplayButtonsBellowImage()) {
                videoDetailScreenFragment = new VideoDetailWithButtonsBelowPlayer();
            } else {
                videoDetailScreenFragment = new VideoDetailWithButtonsOnPlayer();
            }
        } else {
            videoDetailScreenFragment = new VideoDetailScreen();
        }
        videoDetailScreenFragment.setArguments(bundle);
        return videoDetailScreenFragment;
    }

    /**
     * Adds the "auto_start" flag, the same key as AUTO_START, to the id-only instance. The null
     * check rebuilds the bundle with the id if no arguments are present.
     */
    public static BaseVideoDetailScreenFragment newInstance(boolean autoStartMovie, String videoId) {
        BaseVideoDetailScreenFragment videoDetailScreen = newInstance(videoId);
        if (videoDetailScreen.getArguments() == null) {
            videoDetailScreen.setArguments(new Bundle());
            videoDetailScreen.getArguments().putString("videoId", videoId);
        }

        videoDetailScreen.getArguments().putBoolean("auto_start", autoStartMovie);
        return videoDetailScreen;
    }

    /**
     * Adds the play-from value on top of the auto-start overload. For example, newInstance(true,
     * "120", "v1") gives a bundle with videoId "v1", auto_start true and "120" under the time key.
     */
    public static BaseVideoDetailScreenFragment newInstance(boolean autoStartMovie, String videoPlayFrom, String videoId) {
        BaseVideoDetailScreenFragment videoDetailScreen = newInstance(autoStartMovie, videoId);
        if (videoDetailScreen.getArguments() == null) {
            videoDetailScreen.setArguments(new Bundle());
            videoDetailScreen.getArguments().putBoolean("auto_start", autoStartMovie);
            videoDetailScreen.getArguments().putString("videoId", videoId);
        }

        videoDetailScreen.getArguments().putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoPlayFrom);
        return videoDetailScreen;
    }

    /**
     * Overwrites only the id in the existing arguments, creating a bundle first if none is set, so
     * other keys such as auto_start are kept.
     */
    public void updateVideoId(String videoId) {
        if (this.getArguments() == null) {
            this.setArguments(new Bundle());
        }

        this.getArguments().putString("videoId", videoId);
    }

    public void updateTabId(String tabId) {
        if (this.getArguments() == null) {
            this.setArguments(new Bundle());
        }

        this.getArguments().putString("tabId", tabId);
    }

    public abstract void setFullScreen(boolean fullScreen);

    /**
     * Refreshes the details screen only for the unlock-videos action; any other action that
     * reaches it is ignored.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {
                Utilities.refreshDetailsScreen();
            }

        }
    }
}
