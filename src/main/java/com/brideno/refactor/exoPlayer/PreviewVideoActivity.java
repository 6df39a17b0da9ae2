/*
 * Shows a one-video preview screen. It looks up a Video by the id in its Intent and puts one of
 * three player fragments into R.id.video_fragment: an MP3 player, an ExoPlayer fragment or a
 * Chromecast fragment. setupPlayerOnThumbnail picks the first player at creation. The cast
 * callback registered in onAttachedToWindow then swaps between ExoPlayer and Chromecast as a cast
 * session connects or drops, and isChromecastRunning records which one is showing. Each swap
 * clears the back stack, adds the new fragment and carries the playback position forward through
 * getVideoInTime. A "full_screen_action" broadcast locks the orientation and starts a listener
 * that later gives rotation back to the user.
 */
package com.brideno.refactor.exoPlayer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;

import java.util.concurrent.atomic.AtomicBoolean;

public class PreviewVideoActivity extends AppCompatActivity {


    public static final String TAG = "scrolling";
    public static final String MP3_PLAYER = String.valueOf(0);
    public static final String VIDEO_PLAYER = String.valueOf(1);
    public static final String CHROMECAST_PLAYER = String.valueOf(2);
    /**
     * when external device is active this value will be true
     */
    private boolean isChromecastRunning = false;
    private FrameLayout frameLayout;
    private Video video;
    /**
     * Created once in onAttachedToWindow and only assigned while null, so the instance registered
     * on attach is the same one unregistered on detach.
     */
    private BroadcastChromecastAction.CallBackAction callBackAction;
    private FullScreenAction fullScreenAction;

    /**
     * Stays null until the first full-screen broadcast arrives, which is why onPause and onResume
     * check it before forwarding.
     */
    private FullScreenSensorHandler fullScreenSensorHandler;

    /**
     * Returns null after telling the user why when the launch is not possible. An empty id or an
     * empty vidAppVideos map gives a toast. An id missing from the map gives an alert dialog, with
     * a toast if the dialog throws. Callers must check for null before starting the activity.
     */
    public static Intent getIntent(FragmentActivity activity, String videoInTime, String videoId, String tabId) {
        if (TextUtils.isEmpty(videoId)) {
            Toast.makeText(activity, R.string.we_could_not_load_your_video, Toast.LENGTH_SHORT).show();
            return null;
        }
        if (LVATabUtilities.vidAppVideos.size() == 0) {
            Toast.makeText(activity, R.string.we_could_not_load_your_video, Toast.LENGTH_SHORT).show();
            return null;
        }
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video == null) {
            try {
                new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(activity.getString(R.string.error_playing_video))
                        .setMessage(activity.getString(R.string.your_device_doesnt_support_this_video))
                        .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, R.string.we_could_not_load_your_video, Toast.LENGTH_SHORT).show();
            }
            return null;
        }
        Intent intent = new Intent(activity, PreviewVideoActivity.class);
        intent.putExtra("com.brideno.EXTRA_VIDEO_ID", videoId);
        intent.putExtra("com.brideno.EXTRA_TAB_ID", tabId);
        intent.putExtra("com.brideno.EXTRA_VIDEO_IN_TIME", videoInTime);
        return intent;
    }

    /**
     * Watches the physical orientation after FullScreenAction has locked the screen. It waits for
     * a landscape reading followed by a portrait reading, then sets SCREEN_ORIENTATION_FULL_USER
     * and disables itself. The lock is therefore released only after the device has been turned to
     * landscape and back.
     */
    private class FullScreenSensorHandler {
        /**
         * Tolerance in degrees around each target angle: with 20, landscape is 70–110 or 250–290
         * and portrait is 340–360 or 0–20.
         */
        private static final int THRESHOLD = 20;
        private OrientationEventListener orientationEventListener;
        /**
         * Remembers across callbacks that a landscape reading was seen. It is reset after the
         * release, so the next cycle needs a fresh landscape reading.
         */
        private AtomicBoolean isLandscape = new AtomicBoolean(false);

        public FullScreenSensorHandler(Context context) {
            orientationEventListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    Log.d("chromecast", "onOrientationChanged: " + orientation);
                    // Readings between the bands, such as 45 or 200, match neither check and leave
                    // the flag unchanged; the -1 reported for a flat device matches neither too.
                    if (isLandscape(orientation)) {
                        isLandscape.set(true);
                        Log.d("chromecast", "isLandscape: ");
                    }
                    if (isPortrait(orientation) && isLandscape.get()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                        Log.d("chromecast", "isLandscape and isPortrait");
                        // The listener disables itself, so no readings arrive until onResume
                        // enables it again, either from the activity's onResume or from the next
                        // full-screen broadcast.
                        disable();
                        isLandscape.set(false);
                    }
                }
            };
        }

        public void onPause() {
            orientationEventListener.disable();
        }

        public void onResume() {
            orientationEventListener.enable();
        }

        private boolean isLandscape(int orientation) {
            return (orientation >= 90 - THRESHOLD && orientation <= 90 + THRESHOLD)
                    || (orientation >= 270 - THRESHOLD && orientation <= 270 + THRESHOLD);
        }


        private boolean isPortrait(int orientation) {
            return (orientation >= 360 - THRESHOLD && orientation <= 360)
                    || (orientation >= 0 && orientation <= 0 + THRESHOLD);
        }
    }

    /**
     * Runs on every window attach; unregisterAction is the matching call on detach.
     */
    private void registerAction(@NonNull Context context) {
        if (fullScreenAction == null) {
            fullScreenAction = new FullScreenAction();
        }
        context.registerReceiver(fullScreenAction, new IntentFilter("full_screen_action"));
    }


    private void unregisterAction() {
        if (fullScreenAction == null) {
            return;
        }
        unregisterReceiver(fullScreenAction);
    }


    /**
     * SetUpBundleHandler.playVideo returns null for PDF and YouTube sources after opening their
     * own viewers, so the container is hidden. Otherwise the player is chosen here, and each show
     * method builds its own arguments. An id not found in vidAppVideos shows an alert whose OK
     * button finishes the activity.
     */
    private void setupPlayerOnThumbnail(String videoIntime) {
        frameLayout = (FrameLayout) findViewById(R.id.video_fragment);
        video = LVATabUtilities.vidAppVideos.get(getVideoId());

        if (video != null) {
            Bundle bundle = SetUpBundleHandler.playVideo(video, videoIntime);
            if (bundle == null) {
                frameLayout.setVisibility(View.GONE);
            } else {
                frameLayout.setVisibility(View.VISIBLE);
                // MP3 files take priority over any cast session; for other files the shared audio
                // player is stopped before a video player is shown.
                if (isMp3File()) {
                    showMp3Player();
                } else {
                    AudioPlayerImpl.getInstance().stop();
                    if (ChromeCastHandler.getInstance().isChromeCastDevice()) {
                        showChromecast();
                    } else {
                        showExoPlayer();
                    }
                }
            }
        } else {
            // No dialog is shown while the activity is finishing; any exception from show() is
            // only printed.
            if (!isFinishing()) {
                try {
                    new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(getString(R.string.error_playing_video))
                            .setMessage(getString(R.string.your_device_doesnt_support_this_video))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private void showMp3Player() {
        clearFragment();
        isChromecastRunning = false;
        if (video != null) {
            addFragment(MP3PlayerFragment.newInstance(video.getOriginalFilename(), video.getVideoId(), video.getThumbnailURI("medium"),
                    video.getVideoId(), video.getTitle()), MP3_PLAYER);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Falls back to "0" when there is no Intent or the start-time extra is missing or empty,
        // so playback starts at the beginning.
        String videoTime = "0";
        Intent intent = getIntent();
        if (intent != null) {
            videoTime = getIntent().getStringExtra("com.brideno.EXTRA_VIDEO_IN_TIME");
            if (TextUtils.isEmpty(videoTime)) {
                videoTime = "0";
            }
        }

        setupPlayerOnThumbnail(videoTime);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onPause() {
        super.onPause();
        ChromeCastHandler.getInstance().onPause();
        if (fullScreenSensorHandler != null) {
            fullScreenSensorHandler.onPause();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onResume() {
        super.onResume();
        ChromeCastHandler.getInstance().onResume();
        if (fullScreenSensorHandler != null) {
            fullScreenSensorHandler.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Resets the requested orientation to user portrait, undoing any landscape or free
        // rotation set by full-screen handling.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callBackAction == null) {
            callBackAction = new BroadcastChromecastAction.CallBackAction() {
                @Override
                public void onConnectedChromecast() {
                    // Acts only when not already casting. It switches to the Chromecast fragment
                    // if a cast device is present, then lets a showing ExoPlayer fragment refresh
                    // its cast button; while casting, a connect notification does nothing.
                    if (!isChromecastRunning) {
                        if (ChromeCastHandler.getInstance().isChromeCastDevice()) {
                            showChromecast();
                        }
                        if (getSupportFragmentManager() == null) {
                            return;
                        }
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.video_fragment);
                        if (fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer) {
                            ((LVAWatchVideoUsingExoPlayer) fragment).setupCastButtonAction();
                        }
                    }


                }

                @Override
                public void onUpdateStatus() {
                    if (getSupportFragmentManager() == null) {
                        return;
                    }
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.video_fragment);
                    if (fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer) {
                        ((LVAWatchVideoUsingExoPlayer) fragment).setupCastButtonAction();
                    }
                }

                @Override
                public void onDisconnectedChromecast() {
                    // Returns to local ExoPlayer playback only if the Chromecast fragment was
                    // showing; the cast-button refresh runs in both cases.
                    if (isChromecastRunning) {
                        showExoPlayer();
                    }
                    if (getSupportFragmentManager() == null) {
                        return;
                    }
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.video_fragment);
                    if (fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer) {
                        ((LVAWatchVideoUsingExoPlayer) fragment).setupCastButtonAction();
                    }
                }

                @Override
                public void onUpdatePlayerStatus(int isVideoStateReady) {

                }
            };
        }
        BroadcastChromecastAction.getInstance().register(callBackAction);
        registerAction(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetachedFromWindow() {
        BroadcastChromecastAction.getInstance().unregister(callBackAction);
        unregisterAction();
        super.onDetachedFromWindow();
    }


    /**
     * getVideoInTime is evaluated before clearFragment, while the current player is still in the
     * container. The Chromecast fragment always gets a streaming bundle, even for a downloaded
     * video, plus the tab id and the preview marker.
     */
    private void showChromecast() {
        isChromecastRunning = true;
        Bundle bundle = SetUpBundleHandler.playVideoOnline(video, getVideoInTime());
        clearFragment();
        bundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());
        bundle.putBoolean("com.brideno.EXTRA_IS_VIDEO_PREVIEW", true);
        addFragment(LVAChromecastFragment.newInstance(bundle), CHROMECAST_PLAYER);
    }


    /**
     * Resolves the start position in order: the position reported by an IPlayVideoFragment in the
     * container, then the Intent's start-time extra, then "0". With no such fragment and an empty
     * extra, the result is "0".
     */
    private String getVideoInTime() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment != null && fragment instanceof IPlayVideoFragment) {
            return String.valueOf(((IPlayVideoFragment) fragment).getVideoInTime());
        }

        if (getIntent() != null) {
            String videoTime = getIntent().getStringExtra("com.brideno.EXTRA_VIDEO_IN_TIME");
            if (TextUtils.isEmpty(videoTime)) {
                videoTime = String.valueOf(0);
            }
            return videoTime;
        }
        return String.valueOf(0);
    }


    protected void playVideo(Video video, String videoInTime) {
        setupPlayerOnThumbnail(videoInTime);
    }

    /**
     * A case-sensitive substring test: "talk.mp3" and "a.mp3.bak" both count, while "SONG.MP3"
     * does not.
     */
    private boolean isMp3File() {
        return video != null && video.getOriginalFilename() != null && video.getOriginalFilename().contains(".mp3");
    }

    /**
     * Expects video to be non-null, as it is once setupPlayerOnThumbnail found it. A download
     * state of 2 plays from the local file and any other value streams. The current configuration
     * is passed to onConfigurationChanged afterwards, so configuration handling runs again after
     * the swap.
     */
    private void showExoPlayer() {
        isChromecastRunning = false;
        clearFragment();
        Bundle bundle;
        if (video.isDownloaded() == 2) {
            Log.e("BRIDENO", "Playing downloaded video.");
            bundle = SetUpBundleHandler.playVideoFromFile(video, getVideoInTime());
        } else {
            bundle = SetUpBundleHandler.playVideoOnline(video, getVideoInTime());
        }
        bundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());
        addFragment(LVAWatchVideoUsingExoPlayer.newInstance(bundle), VIDEO_PLAYER);
        onConfigurationChanged(getResources().getConfiguration());
    }


    /**
     * Pops, by id and inclusively, each back-stack entry counted at the start, removing entries
     * left by earlier player switches; exceptions from popping are ignored.
     */
    private void clearFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStack = fragmentManager.getBackStackEntryCount();

        for (int i = 0; i < backStack; i++) {
            int backStackId = fragmentManager.getBackStackEntryAt(i).getId();
            try {
                fragmentManager.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Replaces the fragment in R.id.video_fragment and records the change on the back stack, which
     * clearFragment later pops. commitAllowingStateLoss lets the swap go through after
     * onSaveInstanceState, for example when a cast event arrives in the background, where commit
     * would throw.
     */
    private void addFragment(LVAFragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_fragment, fragment, tag)
                .addToBackStack(null)
                .commitAllowingStateLoss();

    }

    public String getVideoId() {
        return getIntent().getStringExtra("com.brideno.EXTRA_VIDEO_ID");
    }

    public String getTabId() {
        return getIntent().getStringExtra("com.brideno.EXTRA_TAB_ID");
    }

    /**
     * Finishes at once instead of popping the player fragments from the back stack one by one.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Whatever layout this returns must contain a FrameLayout with id video_fragment, because
     * setupPlayerOnThumbnail casts that view.
     */
    public int getLayoutId() {
        return R.layout.activity_preview;
    }

    /**
     * A true on_off_fullscreen extra locks the screen to user landscape; anything else, including
     * a missing extra, locks it to user portrait. Both branches then create the sensor handler if
     * needed and enable its listener.
     */
    private class FullScreenAction extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getBooleanExtra("on_off_fullscreen", false)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                    if(fullScreenSensorHandler==null){
                        fullScreenSensorHandler=new FullScreenSensorHandler(context);
                    }
                    if(fullScreenSensorHandler!=null){
                        fullScreenSensorHandler.onResume();
                    }


                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                    if(fullScreenSensorHandler==null){
                        fullScreenSensorHandler=new FullScreenSensorHandler(context);
                    }
                    if(fullScreenSensorHandler!=null){
                        fullScreenSensorHandler.onResume();
                    }
                }
            }

        }
    }

}
