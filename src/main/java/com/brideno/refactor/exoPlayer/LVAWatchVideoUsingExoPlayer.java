/*
 * Plays one video in a fragment using ExoPlayer. onCreateView inflates the layout, builds the
 * player and track selector, and picks a start position from saved state or from the arguments. It
 * then hands the arguments to GetUrlVideoHandler, whose onPlayVideo callback turns the resolved
 * URL into a media source, merged with a subtitle track when the video has one, and starts
 * playback. The shared player listener reacts to state changes: it hides the spinner, sets up Mux
 * analytics while none exists, drives ProgressTrackingHandler and marks the video complete when it
 * ends. Lifecycle callbacks pause or resume playback and save the position, and onDestroyView
 * releases the player and analytics.
 */
package com.brideno.refactor.exoPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastStateListener;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TermsScreen;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.scheduleAndTrack.ProgressTrackingHandler;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

public class LVAWatchVideoUsingExoPlayer extends LVAFragment implements CastStateListener, IPlayVideoFragment, AudioManager.OnAudioFocusChangeListener {

    /**
     * Bundle key under which onSaveInstanceState stores the player position in milliseconds.
     * onCreateView reads it back only when the stored value is nonzero.
     */
    private static final String CURRENT_TIME = "posExo";

    private View viewToLoad;
    private SimpleExoPlayer exoPlayer;
    private CastButtonPlayerView exoPlayerView;
    private ProgressBar progressBar;
    private ProgressTrackingHandler progressTrackingHandler;
    private DefaultTrackSelector trackSelector;
    /**
     * Start position in milliseconds that playVideoWithExoplayer passes to seekTo. onCreateView
     * sets it from saved state or from the video-in-time argument, and falls back to 0.
     */
    private long videoInTime = 0;
    /**
     * Last playback state reported to the listener, or -1 before the first state callback.
     */
    private int statusPlayer = -1;
    /**
     * Key used to look up the Video in LVATabUtilities.vidAppVideos for subtitle and Mux metadata.
     * It is also passed to progress tracking and to completion marking.
     */
    private String idVideo = "";
    private ICallbackPlayer listenerVisible;
    private GetUrlVideoHandler getUrlVideoHandler;

    private MuxStatsExoPlayer muxStatsExoPlayer;
    private CastButtonPlayerView.FullScreenListener fullScreenListener;
    private FullScreenSensorHandler fullScreenSensorHandler;

    public static LVAWatchVideoUsingExoPlayer newInstance(Bundle fragmentArguments) {
        LVAWatchVideoUsingExoPlayer fragment = new LVAWatchVideoUsingExoPlayer();
        fragment.setArguments(fragmentArguments);
        return fragment;
    }


    /**
     * Parses time as milliseconds and seeks the local player first, then the Cast session. A
     * non-numeric string, or a player that does not exist yet, throws; the exception is swallowed,
     * so the call does nothing.
     */
    @Override
    public void playTo(String time) {
        try {
            Long timeLong = Long.valueOf(time);
            exoPlayer.seekTo(timeLong);
            ChromeCastHandler.getInstance().seekToChromeCast(timeLong);
        } catch (Exception e) {
        }
    }

    @Override
    public long getVideoInTime() {
        // This local shadows the field, so the method reports the live player position, not the
        // saved start time. It returns 0 before the player exists.
        long videoInTime = 0;
        if (exoPlayer != null)
            videoInTime = exoPlayer.getCurrentPosition();
        return videoInTime;
    }

    @Override
    public void setCallbackPlayer(ICallbackPlayer listenerVisible) {
        this.listenerVisible = listenerVisible;
    }

    /**
     * Single listener instance, registered in setUpExoplayer and removed in onDestroyView. Only
     * onPlayerStateChanged does any work.
     */
    private Player.EventListener listener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            statusPlayer = playbackState;
            // STATE_READY means enough media is buffered, whether or not playback is requested.
            // Mux monitoring is created here while none exists; if setupMux's feature check is
            // false, creation is tried again on each later ready state.
            if (playbackState == Player.STATE_READY) {
                progressBar.setVisibility(View.GONE);
                if (muxStatsExoPlayer == null) {
                    setupMux();
                }
            }
            // Active playback: progress tracking is told it is playing, and the in-app audio
            // player is paused so both do not sound at once. Unless background audio is allowed,
            // other audio is asked to pause, with this fragment as the focus-change listener (see
            // onAudioFocusChange).
            if (playWhenReady && playbackState == Player.STATE_READY) {
                if (progressTrackingHandler != null) {
                    progressTrackingHandler.onPlay();
                }

                if (AudioPlayerImpl.getInstance().isPlaying()) {
                    AudioPlayerImpl.getInstance().pause();
                }

                if (!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context)) {
                    Utilities.requestAnotherAudioPause(LVAWatchVideoUsingExoPlayer.this);
                }

            } else if (!playWhenReady) {
                // Any state with playWhenReady false counts as a pause, including idle and
                // buffering. Buffering while playWhenReady is true reports neither play nor pause.
                Log.e("trackingstate", "pause");
                if (progressTrackingHandler != null) {
                    progressTrackingHandler.onPause();
                }
            }


            // onDestroyView skips its own completion mark when the state is ENDED. This branch is
            // therefore the one that marks a fully played video and stops progress tracking.
            if (playbackState == Player.STATE_ENDED) {
                Log.e("trackingstate", "end");

                if (GetPropertiesApp.supportsSchedulingAndTracking()) {

                    Log.e("put", "mark complete");

                    if (
                            ScheduleAndTrackHandler.getInstance() != null
                    ) {
                        ScheduleAndTrackHandler.getInstance().checkAndputMarkAsComplete(idVideo);
                    }
                }

                if (progressTrackingHandler != null) {
                    progressTrackingHandler.onStop();
                }
            }

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }
    };

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only a permanent focus loss pauses, and only when the player is ready and actually
        // playing. Transient losses and focus gains fall to the default branch and are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                if (exoPlayer != null && exoPlayer.getPlaybackState() == SimpleExoPlayer.STATE_READY && exoPlayer.getPlayWhenReady()) {
                    exoPlayer.setPlayWhenReady(false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a fresh parameter set, so every other selector parameter returns to its default along
     * with the text renderer being disabled.
     */
    public void hideSubtitle() {
        Log.e("trackselector", "hide sub");
        if (trackSelector != null) {
            // renderer index 2 is the text renderer
            trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder()
                    .setRendererDisabled(2, true)
                    .build());
        }
    }

    /**
     * Counterpart of hideSubtitle; it also replaces the whole parameter set with defaults, with
     * the text renderer enabled.
     */
    public void showSubtitle() {
        Log.e("trackselector", "show sub");
        if (trackSelector != null) {
            trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder()
                    .setRendererDisabled(2, false)
                    .build());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // viewToLoad must be assigned before the lookups below, because the local findViewById
        // searches only this root and returns null without it.
        viewToLoad = inflater.inflate(getLayoutRes(), container, false);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        try {
            // Tints the spinner with the HighlightHEX app property, so a value of FF0000 becomes
            // #FF0000. A missing or malformed value makes parseColor throw; the exception is
            // caught and the default tint stays.
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")),
                            PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle args = getArguments();
        idVideo = args.getString("com.brideno.EXTRA_VIDEO_ID");
        SharedPreferences.storeIdVideo(idVideo);
        // The player is built before the progress tracker because the tracker wraps this player
        // instance.
        setUpExoplayer();

        // Progress tracking is set up only when there is a video id and the app enables progress
        // updates.
        if ((idVideo != null) && GetPropertiesApp.sendProgressTrackingUpdates()) {
            if (exoPlayer != null) {
                progressTrackingHandler = ProgressTrackingHandler.getExoPlayerTrackingProgressHandler(exoPlayer);
                progressTrackingHandler.setVideoId(idVideo);
            }
        }

        // A nonzero saved position wins over the argument. Otherwise the argument string is
        // parsed, so "15000" gives 15000 ms. A null or non-numeric value throws
        // NumberFormatException and the position becomes 0.
        if (savedInstanceState != null && savedInstanceState.getLong(CURRENT_TIME) != 0) {
            videoInTime = savedInstanceState.getLong(CURRENT_TIME);
        } else {
            try {
                videoInTime = Integer.parseInt(args.getString("com.brideno.EXTRA_VIDEO_IN_TIME"));
            } catch (NumberFormatException err) {
                videoInTime = 0;
            }
        }

        // When the feature allows it, the terms screen opens full screen over the player.
        if (ConditionUsingFeature.allowUseTermsScreen()) {
            FullScreenNavigator.open(TermsScreen.newInstance(Utilities.getListenerTermActions(), getClass().getName()), "TermsScreen");
        }

        if (getArguments() != null) {
            // The handler resolves the playable URL from the arguments and answers through one of
            // two callbacks. onPlayVideo ignores the Cast info and plays locally.
            getUrlVideoHandler = new GetUrlVideoHandler(getArguments(), new GetUrlVideoHandler.CallbackData() {
                @Override
                public void onPlayVideo(String url, InfoChromecast infoChromecast) {
                    playVideoWithExoplayer(url);
                }

                @Override
                public void onFailPlayVideo() {
                    String tag = "BRIDENO";
                    Log.e(tag, "Not connected to the internet");
                    // getString needs an attached fragment, so the dialog is skipped after detach.
                    // The message depends on connectivity: try-again-later when connected,
                    // check-connection otherwise. Both dialog click handlers are empty.
                    if (getContext() != null) {
                        try {
                            if (LVATabUtilities.isConnected()) {
                                ShowDialogMessage.showDialog(
                                        LVATabUtilities.getLocalizedString(getString(R.string.hold_tight)),
                                        LVATabUtilities.getLocalizedString(getString(R.string.error_try_again_later)),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });

                            } else {
                                ShowDialogMessage.showDialog(
                                        null,
                                        LVATabUtilities.getLocalizedString(getString(R.string.check_connection_and_try_again)),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            });
        }

        return viewToLoad;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (exoPlayer != null) {
            // The position is saved only once the player exists; without it, onCreateView falls
            // back to the argument time.
            outState.putLong(CURRENT_TIME, exoPlayer.getCurrentPosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Cast button is refreshed from ChromeCastHandler's current signal and connection
        // state on every resume. Playback then resumes, and the visibility listener that onPause
        // detached is reattached.
        setupCastButtonAction();

        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }

        if (exoPlayerView != null && listenerVisible != null) {
            exoPlayerView.setListenerVisible(listenerVisible);
        }
    }

    public void setupCastButtonAction() {
        if (exoPlayerView != null) {
            exoPlayerView.setCastButtonAction(ChromeCastHandler.getInstance().signalChromeCastDevice(), ChromeCastHandler.getInstance().isConnectedChromecast());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (exoPlayer != null) {

            // Only a video that is playing is affected: it keeps playing if continue-in-background
            // is enabled and pauses otherwise. A paused video stays paused.
            if (exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(SharedPreferences.getContinueVideoInBackgroundSetting(LVATabUtilities.context));
            }

            // The visibility listener stays detached until onResume sets it again.
            exoPlayerView.setListenerVisible(null);
        }
    }

    @Override
    public void onStop() {
        // Resets currentVideoTime in the default preferences to 0, using commit, so the write
        // finishes before the fragment stops.
        PreferenceManager.getDefaultSharedPreferences(LVATabUtilities.context)
                .edit()
                .putInt("currentVideoTime", 0)
                .commit();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        listenerVisible = null;

        if (progressTrackingHandler != null) {
            progressTrackingHandler.onStop();
        }

        if (GetPropertiesApp.supportsSchedulingAndTracking()) {

            // Marks the video complete when more than 95% has been watched and playback has not
            // ended. For example, 570000 of 600000 ms is exactly 0.95 and is not marked, while
            // 580000 gives about 0.967 and is marked. An unknown duration is a large negative
            // value, which keeps the ratio below the threshold.
            if (exoPlayer != null && ((double) exoPlayer.getCurrentPosition()) / exoPlayer.getDuration() > 0.95 && exoPlayer.getPlaybackState() != Player.STATE_ENDED)

            {
                Log.e("put", "mark complete");
                Log.e("put", "idVideo - " + idVideo);

                if (
                        ScheduleAndTrackHandler.getInstance() != null
                ) {
                    ScheduleAndTrackHandler.getInstance().checkAndputMarkAsComplete(idVideo);
                }
            }
        }

        // The listener is removed before stop and release, so teardown does not trigger progress
        // or completion callbacks.
        if (exoPlayer != null) {
            if (listener != null) {
                exoPlayer.removeListener(listener);
            }
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            exoPlayer.release();
        }

        if (AudioPlayerImpl.getInstance().getAudio() != null) {
            if (AudioPlayerImpl.getInstance().isPlaying()) {
            }
        }

        // The field is nulled so the next ready state on a recreated view can set up Mux again.
        if (muxStatsExoPlayer != null) {
            muxStatsExoPlayer.release();
            muxStatsExoPlayer = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        Log.e("BRIDENO", "LVAWatchVideo onBackPressed");
        super.onBackPressed();
        return false;
    }


    /**
     * Requires viewToLoad to be inflated, because exoPlayerView comes from the local findViewById.
     * The track selector uses adaptive selection and is kept in a field for the subtitle toggles.
     * The bandwidth meter here is a separate instance from the one made in buildMediaSource.
     */
    public void setUpExoplayer() {

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();

        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        exoPlayer = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();

        exoPlayerView = (CastButtonPlayerView) findViewById(R.id.exoPlayerView);

        exoPlayerView.setPlayer(exoPlayer);
        exoPlayerView.setErrorMessageProvider(new PlayerErrorMessageProvider());

        // Both modes request a user-controlled orientation and start the shared sensor handler,
        // which is created once and reused. Once the device has been turned to landscape and then
        // back to portrait, the handler releases the lock to FULL_USER.
        fullScreenListener = new CastButtonPlayerView.FullScreenListener() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onFullScreen() {
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                }

                if (fullScreenSensorHandler == null)
                    fullScreenSensorHandler = new FullScreenSensorHandler(getContext());

                fullScreenSensorHandler.onResume();
            }

            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onFitScreen() {
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                }
                if (fullScreenSensorHandler == null)
                    fullScreenSensorHandler = new FullScreenSensorHandler(getContext());

                fullScreenSensorHandler.onResume();
            }
        };

        // instanceof is false for null, so the listener is set only when the view was found.
        if (exoPlayerView instanceof CastButtonPlayerView) {
            exoPlayerView.setListener(fullScreenListener);
        }

        exoPlayer.addListener(listener);

    }

    /**
     * Searches only the inflated root and returns null before inflation. The (T) cast is unchecked
     * because of erasure, so a wrong target type fails at the caller's assignment, not inside this
     * try.
     */
    public <T> T findViewById(@IdRes int id) {
        if (viewToLoad != null) {
            try {
                return (T) viewToLoad.findViewById(id);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Order matters: subtitle visibility is set on the selector before prepare, so the first track
     * selection already reflects isDisplaySubtitle. The seek to videoInTime follows prepare, and
     * the player must already exist.
     */
    public void playVideoWithExoplayer(String url) {

        Log.d("BRIDENO", "playVideoWithExoplayer" + url);

        Uri uri = Uri.parse(url);

        MediaSource mediaSource = buildMediaSource(uri, null);

        if (LVATabUtilities.isDisplaySubtitle) {
            showSubtitle();
        } else {
            hideSubtitle();
        }

        exoPlayer.prepare(mediaSource);

        exoPlayerView.requestFocus();
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.seekTo(videoInTime);


    }

    private MediaSource buildMediaSource(Uri uri, @Nullable String overrideExtension) {
        // The type comes from the URI path because overrideExtension is null here. A path ending
        // in .mpd gives DASH, .m3u8 gives HLS and .ism gives Smooth Streaming; anything else is
        // treated as a progressive file.
        int type = Util.inferContentType(uri, overrideExtension);
        MediaSource mediaSource;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The data source factory serves both the main media and the subtitle sample. Its user
        // agent is built from the app context and "Exo2".
        DataSource.Factory mediaDataSourceFactory = new DefaultDataSourceFactory(
                LVATabUtilities.context, Util.getUserAgent(LVATabUtilities.context, "Exo2"), bandwidthMeter);

        switch (type) {
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        mediaDataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_SS:
                mediaSource = new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        mediaDataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
                break;
            default: {
                new IllegalStateException("Unsupported type: " + type);
                mediaSource = null;
            }
        }

        Video video = LVATabUtilities.vidAppVideos.get(idVideo);
        // Subtitles are merged only when the Video entry exists and has a non-empty subtitle URL.
        boolean have_subtitle = video != null && !TextUtils.isEmpty(video.getSubtitleUrl()) ? true : false;

        if (have_subtitle) {
            String subtitleUrl = video.getSubtitleUrl();
            mediaSource = createSubtitleFormat(mediaDataSourceFactory, mediaSource, subtitleUrl);
        }

        return mediaSource;
    }

    /**
     * The mime type comes from Utilities.getMimeTypes. An empty URL or unknown mime type returns
     * the source unchanged. Otherwise a default-flagged English text sample of unknown duration is
     * loaded as its own source and merged with the media. This gives the player the text track
     * that the renderer-2 toggle controls.
     */
    private MediaSource createSubtitleFormat(DataSource.Factory mediaDataSourceFactory, MediaSource mediaSource, String subtitleUrl) {
        String mimeTypes = null;
        if (!TextUtils.isEmpty(subtitleUrl)) {
            mimeTypes = Utilities.getMimeTypes(subtitleUrl);
        }
        if (TextUtils.isEmpty(subtitleUrl) || TextUtils.isEmpty(mimeTypes)) {
            return mediaSource;
        }
        Format subtitleFormat = Format.createTextSampleFormat(
                null,
                mimeTypes,
                C.SELECTION_FLAG_DEFAULT,
                "en");
        MediaSource subCueSource = new SingleSampleMediaSource.Factory(mediaDataSourceFactory).createMediaSource(
                Uri.parse(subtitleUrl),
                subtitleFormat,
                C.TIME_UNSET);

        MediaSource withSubtitles = new MergingMediaSource(mediaSource, subCueSource);
        return withSubtitles;
    }

    /**
     * Does nothing unless the Mux feature is enabled. It fills player data with the viewer id and
     * a version such as "MyApp v42" (title plus versionCode). If package info is not found, the
     * version is the title alone.
     */
    private void setupMux() {
         if (ConditionUsingFeature.isSetupMux()) {
             Video video = LVATabUtilities.vidAppVideos.get(idVideo);

             CustomerPlayerData customerPlayerData = new CustomerPlayerData();
             customerPlayerData.setEnvironmentKey("YOUR_MUX_ENVIRONMENT_KEY");
             customerPlayerData.setViewerUserId(Utilities.getExternalCustomerID());

             customerPlayerData.setPlayerName("Example Android");

             try {
                 customerPlayerData.setPlayerVersion(LVATabUtilities.appProperties.get("AndroidTitle") + " v" + LVATabUtilities.context.getPackageManager().getPackageInfo(LVATabUtilities.context.getPackageName(), 0).versionCode);
             } catch (PackageManager.NameNotFoundException ex) {
                 ex.printStackTrace();
                 customerPlayerData.setPlayerVersion(LVATabUtilities.appProperties.get("AndroidTitle"));
             }

             // Duration seconds are parsed as the player init time, so "120" gives 120. A
             // non-numeric value leaves it at 0.
             Long timeLong = 0L;
             try {
                 timeLong = Long.parseLong(video.getDurationSeconds());
             } catch (NumberFormatException err) {

             }

             customerPlayerData.setPlayerInitTime(timeLong);

             // Sub-property id is "CID-" followed by the source channel id, for example "CID-7".
             customerPlayerData.setSubPropertyId("CID-" + LVATabUtilities.getSourceChannelId());

             CustomerVideoData customerVideoData = new CustomerVideoData();
             customerVideoData.setVideoTitle(video.getTitle());
             customerVideoData.setVideoId(idVideo);

             // Attaches monitoring to the live player; the monitor is released and cleared in
             // onDestroyView.
             muxStatsExoPlayer = new MuxStatsExoPlayer(LVATabUtilities.context, exoPlayer, "Android-player", customerPlayerData, customerVideoData);

         }
    }

    @Override
    public void onCastStateChanged(int newState) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        // The handler exists only if arguments were present in onCreateView, hence the null check.
        if (getUrlVideoHandler != null) {
            getUrlVideoHandler.dispose();
        }

        super.onDetach();
    }

    /**
     * Supplies the text the player view shows on failure. It starts from playback_failed and
     * refines it only for decoder initialization errors from a renderer. Without codec info, a
     * decoder query failure gives one message and any other cause gives the secure-decoder message
     * with the mime type appended. With codec info, it gives unable-to-instantiate plus the
     * decoder name.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = LVATabUtilities.getLocalizedString(
                    LVATabUtilities.mainActivity.getString(
                            R.string.playback_failed)
            );
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = LVATabUtilities.getLocalizedString(
                                    LVATabUtilities.mainActivity.getString(
                                            R.string.unable_to_query_device_decoders)
                            );
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = LVATabUtilities.getLocalizedString(
                                    LVATabUtilities.mainActivity.getString(
                                            R.string.device_not_provide_a_secure_decoder)
                            )
                                    + " <xliff:g id=\"mime_type\">%1" + decoderInitializationException.mimeType + "</xliff:g>";
                        } else {
                            errorString = LVATabUtilities.getLocalizedString(
                                    LVATabUtilities.mainActivity.getString(
                                            R.string.device_not_provide_a_secure_decoder)
                            )
                                    + " <xliff:g id=\"mime_type\">%1" + decoderInitializationException.mimeType + "</xliff:g>";
                        }
                    } else {
                        errorString = LVATabUtilities.getLocalizedString(
                                LVATabUtilities.mainActivity.getString(
                                        R.string.unable_to_instantiate_decoder)
                        )
                                + " <xliff:g id=\"decoder_name\">%1" + decoderInitializationException.codecInfo.name + "</xliff:g>";
                    }
                }
            }

            // A failed load may not reach STATE_READY, so the spinner is hidden here as well.
            progressBar.setVisibility(View.GONE);

            // The integer in the pair is 0; only the string carries the message.
            return Pair.create(0, errorString);
        }

    }

    public void pauseVideo() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Subclasses can return another layout, but it must contain the progressBar and exoPlayerView
     * ids used above.
     */
    protected int getLayoutRes() {
        return R.layout.fragment_watch_video_using_exoplayer;
    }

    /**
     * Watches physical orientation after the player forces landscape or portrait. After the device
     * passes through landscape and then portrait, it unlocks orientation and disables itself.
     */
    private class FullScreenSensorHandler {

        /**
         * Tolerance in degrees: landscape is 70–110 or 250–290, portrait is 340–360 or 0–20.
         */
        private static final int THRESHOLD = 20;

        private OrientationEventListener orientationEventListener;
        /**
         * Records that landscape has been reached since the last unlock; it is cleared when the
         * lock is released.
         */
        private AtomicBoolean isLandscape = new AtomicBoolean(false);

        public FullScreenSensorHandler(Context context) {
            orientationEventListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int i) {
                    Log.d("chromecast", "onOrientationChanged: " + i);
                    // The platform reports -1 when the device lies flat, and -1 matches neither
                    // range, so such readings are ignored.
                    if (isLandscape(i)) {
                        isLandscape.set(true);
                        Log.d("chromecast", "isLandscape: ");
                    }

                    // back to portrait after having been in landscape: release the orientation lock
                    if (isPortrait(i) && isLandscape.get()) {
                        // Uses the shared main activity, not getActivity(), to release the
                        // orientation lock.
                        if (LVATabUtilities.mainActivity != null)
                            LVATabUtilities.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);

                        Log.d("chromecast", "isLandscape and isPortrait");
                        // Stops sensor callbacks until the next full-screen or fit toggle calls
                        // onResume again.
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

        /**
         * For example, 95 and 280 count as landscape, while 45 and 135 do not.
         */
        private boolean isLandscape(int i) {
            return (i >= (90 - THRESHOLD) && i <= (90 + THRESHOLD)) ||
                    (i >= (270 - THRESHOLD) && i <= (270 + THRESHOLD));
        }

        /**
         * For example, 15 and 350 count as portrait, while 30 and 330 do not.
         */
        private boolean isPortrait(int i) {
            return (i >= (360 - THRESHOLD) && i <= 360) || (i >= 0 && i <= THRESHOLD);
        }
    }
}
