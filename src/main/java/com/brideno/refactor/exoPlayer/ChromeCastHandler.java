/*
 * Connects the app's video playback to Cast receivers. A lazily built singleton holds the
 * CastContext, the current CastSession, a MediaRouter and a route selector. The host's lifecycle
 * calls attach and detach the session, cast-state, media-router and progress listeners.
 * loadRemoteMedia copies the requested video info, registers listeners on the session's
 * RemoteMediaClient and sends a load request with metadata and two text tracks. Receiver status
 * updates go through updatePlaybackState, which records the player state, notifies an optional
 * StatusCallBack, broadcasts through BroadcastChromecastAction and drives progress tracking.
 * Session end or failure, route unselection and loss of all devices lead to
 * onApplicationDisconnected.
 */
package com.brideno.refactor.exoPlayer;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.scheduleAndTrack.ProgressTrackingHandler;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the CastStateListener, so cast-state changes arrive in onCastStateChanged
 * once addCastStateListener has run.
 */
public class ChromeCastHandler implements CastStateListener {
    /**
     * Built on the first getInstance call; this class never resets it.
     */
    private static ChromeCastHandler instance;
    private MediaRouterCallback mediaRouterCallback;
    private CastContext mCastContext;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private CastSession mCastSession;
    private MediaRouteSelector mSelector;
    private MediaRouter mRouter;
    private RemoteMediaClient.ProgressListener progressListener;
    /**
     * Copy of the last info passed to loadRemoteMedia, and null after a disconnect;
     * getRemoteMediaClient returns null while it is null.
     */
    private InfoChromecast infoChromecast;
    private RemoteMediaClient.Listener remoteMediaListener;
    /**
     * Last player state recorded by updatePlaybackState; -1 until a state is seen.
     * resumeChromeCast reads it to choose between reloading and resuming.
     */
    private int statusChromecast = -1;
    private StatusCallBack statusCallBack;
    /**
     * Latest stream position in milliseconds from the progress listener, returned by
     * getProgressTime.
     */
    private long progressTime;

    /**
     * If getSharedInstance throws, the constructor returns early and leaves every other field
     * null, so the null checks in the add and remove helpers turn the lifecycle calls into no-ops.
     */
    private ChromeCastHandler() {
        try {
            mCastContext = CastContext.getSharedInstance(LVATabUtilities.context);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        mediaRouterCallback = new MediaRouterCallback();
        // Takes over a session that already exists when the handler is built, without waiting for
        // a session callback.
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        mRouter = MediaRouter.getInstance(LVATabUtilities.context);
        // Matches routes that offer generic remote playback and the Cast category built from the
        // given receiver application id. addMediaRouterCallback uses it to choose which routes
        // report events.
        mSelector = new MediaRouteSelector.Builder().addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845")).build();

    }

    public static ChromeCastHandler getInstance() {
        if (instance == null) {
            instance = new ChromeCastHandler();
        }
        return instance;
    }

    public long getProgressTime() {
        return progressTime;
    }

    public InfoChromecast getInfoChromecast() {
        return infoChromecast;
    }

    @Override
    public void onCastStateChanged(int i) {
        // Only NO_DEVICES_AVAILABLE triggers any action, running the full disconnect path; the
        // other states are only logged.
        switch (i) {
            case CastState.NO_DEVICES_AVAILABLE:
                Log.d("chromecast", "onCastStateChanged: NO_DEVICES_AVAILABLE");
                onApplicationDisconnected();
                break;
            case CastState.NOT_CONNECTED:
                Log.d("chromecast", "onCastStateChanged: NOT_CONNECTED");
                break;
            case CastState.CONNECTING:
                Log.d("chromecast", "onCastStateChanged: CONNECTING");
                break;
            case CastState.CONNECTED:
                Log.d("chromecast", "onCastStateChanged: CONNECTED");
                break;
        }
    }

    /**
     * Stores the session so later loads, seeks and play or pause calls target it, then tells the
     * rest of the app that casting is connected.
     */
    private void onApplicationConnected(CastSession castSession) {
        mCastSession = castSession;
        BroadcastChromecastAction.getInstance().sendConnectedChromeCast();
    }

    private void removeMediaRouterCallback() {
        if (mRouter != null && mediaRouterCallback != null) {
            mRouter.removeCallback(mediaRouterCallback);
        }
    }

    private void removeCastStateListener() {
        if (mCastContext != null) {
            mCastContext.removeCastStateListener(this);
        }
    }

    /**
     * Removes the session listener and also the cast-state listener.
     */
    private void removeSessionManagerListener() {
        if (mCastContext != null) {
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
            mCastContext.removeCastStateListener(this);
        }
    }

    /**
     * Removes only the progress listener; the status listener stays on the client across pause and
     * resume.
     */
    private void removeProgressListener() {
        if (mCastSession != null && progressListener != null) {
            RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.removeProgressListener(progressListener);
            }
        }
    }

    /**
     * setupCastListener must run first, because it creates mSessionManagerListener and
     * remoteMediaListener; without it, addSessionManagerListener would register null.
     */
    public void onCreate() {
        Log.d("Test", "onCreate: ChromeCastHandle");
        setupCastListener();
        addCastStateListener();
        addSessionManagerListener();
        addMediaRouterCallback();
    }

    /**
     * Picks up a session that started while the handler had none, then re-adds the progress
     * listener that onPause removed. Before the first loadRemoteMedia call, progressListener is
     * null and nothing is added.
     */
    public void onResume() {
        if (mCastSession == null) {
            if (mCastContext != null) {
                mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
            }
        }

        addProgressListener();
    }

    public void onPause() {
        removeProgressListener();
    }

    /**
     * Undoes onCreate's registrations; the progress listener is handled separately by onPause.
     */
    public void onDestroy() {
        removeSessionManagerListener();
        removeCastStateListener();
        removeMediaRouterCallback();
    }

    /**
     * Uses the two-argument addCallback, so routes are discovered with the router's default flags.
     */
    private void addMediaRouterCallback() {
        if (mRouter != null && mSelector != null && mediaRouterCallback != null) {
            mRouter.addCallback(mSelector, mediaRouterCallback);
        }
    }

    private void addSessionManagerListener() {
        if (mCastContext != null) {
            mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
    }

    private void addCastStateListener() {
        if (mCastContext != null) {
            mCastContext.addCastStateListener(this);
        }
    }


    /**
     * Returns false without loading when there is no session, no info, or no remote client.
     * Returns true once the load request is sent; playback starts later and shows up through
     * updatePlaybackState. playPosition is in milliseconds. The stored copy is replaced before the
     * client check, so even a false result from a missing client overwrites infoChromecast.
     */
    public boolean loadRemoteMedia(boolean autoPlay, long playPosition, @Nullable InfoChromecast infoChromecast) {
        Log.d("BRIDENO", "goToChromeCastScreen: ");
        if (mCastSession == null || infoChromecast == null) {
            return false;
        }
        this.infoChromecast = new InfoChromecast(infoChromecast);
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return false;
        }
        Log.d("chromecast", "loadRemoteMedia: ");
        // Removing before adding keeps repeated loads from registering the same status listener
        // twice on one client.
        addMediaListener(remoteMediaClient);
        // Created once and reused for later loads. Each update, every 500 ms as set in
        // addProgressListener, passes the position to the callback and stores it in progressTime.
        if (progressListener == null) {
            progressListener = new RemoteMediaClient.ProgressListener() {
                @Override
                public void onProgressUpdated(long l, long l1) {
                    if (statusCallBack != null) {
                        statusCallBack.onSeekToChromecast(l);
                    }
                    progressTime = l;
                }
            };
        }
        addProgressListener();
        remoteMideaClient(autoPlay, playPosition, infoChromecast, remoteMediaClient);
        return true;
    }

    private void addMediaListener(RemoteMediaClient remoteMediaClient) {
        remoteMediaClient.removeListener(remoteMediaListener);
        remoteMediaClient.addListener(remoteMediaListener);
    }

    /**
     * The second argument is the update interval in milliseconds.
     */
    private void addProgressListener() {
        if (mCastSession != null &&
                progressListener != null &&
                mCastSession.getRemoteMediaClient() != null) {
            mCastSession.getRemoteMediaClient().addProgressListener(progressListener, 500);
        }
    }

    /**
     * Title, subtitle and thumbnail are set only when non-null. The studio key carries the app id
     * and the queue item id carries the numeric video id; updatePlaybackState reads both back to
     * recognise this app's media and to mark videos complete.
     */
    private void remoteMideaClient(boolean autoPlay, long playPosition, InfoChromecast infoChromecast, RemoteMediaClient remoteMediaClient) {
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        if (infoChromecast.getTitle() != null) {
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, infoChromecast.getTitle());
        }

        if (infoChromecast.getSubTitle() != null) {
            mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, infoChromecast.getSubTitle());
        }

        if (infoChromecast.getThumbnail() != null) {
            mediaMetadata.addImage(new WebImage(Uri.parse(infoChromecast.getThumbnail())));
        }

        mediaMetadata.putString(MediaMetadata.KEY_STUDIO, LVATabUtilities.getAppId());
        // idVideo must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and nothing is loaded.
        mediaMetadata.putInt(MediaMetadata.KEY_QUEUE_ITEM_ID, Integer.parseInt(infoChromecast.idVideo));

        // The content id is the video path. isPlayingOnIdVideo later compares it with pathVideo to
        // confirm that the receiver still plays this video.
        MediaInfo.Builder builderMedia = new MediaInfo.Builder(infoChromecast.getPathVideo()).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setMetadata(mediaMetadata).setContentType("video/mp4");
        List<MediaTrack> mediaTracks = new ArrayList<>();

        // Track id 1 loads the subtitle file from subTitleUrl and is the track activated when
        // subtitles are on.
        MediaTrack englishSubtitle =
                new MediaTrack.Builder(1, MediaTrack.TYPE_TEXT)
                        .setName(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.subtitle_english)))
                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        .setContentId(infoChromecast.subTitleUrl)
                        .setLanguage(Locale.ENGLISH)
                        .build();
        mediaTracks.add(englishSubtitle);

        // Track id 2 has the same displayed name but no content URL; it is activated when
        // subtitles are off.
        MediaTrack emptySubtitle =
                new MediaTrack.Builder(2, MediaTrack.TYPE_TEXT)
                        .setName(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.subtitle_english)))
                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        .setContentId("")
                        .setLanguage(Locale.US)
                        .build();
        mediaTracks.add(emptySubtitle);

        builderMedia.setMediaTracks(mediaTracks);
        MediaInfo mediaInfo = builderMedia.build();

        boolean isDisplaySubtitle = LVATabUtilities.isDisplaySubtitle;

        // Exactly one text track is made active: with isDisplaySubtitle true the request carries
        // [1], otherwise [2].
        remoteMediaClient.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(autoPlay)
                .setCurrentTime(playPosition)
                .setActiveTrackIds(new long[]{isDisplaySubtitle ? 1 : 2})
                .build());
    }

    /**
     * Returns null unless a session exists and media was loaded through this handler, so after a
     * disconnect clears infoChromecast, callers get null even while the session object remains.
     */
    public RemoteMediaClient getRemoteMediaClient() {
        if (mCastSession != null && infoChromecast != null) {
            RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                return remoteMediaClient;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Detaches the status and progress listeners from the client, stops cast-state callbacks,
     * clears infoChromecast and broadcasts a disconnect. Several callbacks lead here (session end
     * or failure, route unselection, no devices), and each call broadcasts again. mCastSession is
     * kept, so isConnectedChromecast relies on the session's own isConnected.
     */
    private void onApplicationDisconnected() {
        if (mCastSession != null && mCastContext != null) {
            RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                if (remoteMediaListener != null) {
                    remoteMediaClient.removeListener(remoteMediaListener);
                }
                if (progressListener != null) {
                    remoteMediaClient.removeProgressListener(progressListener);
                }
            }
            // Cast-state callbacks stay off until onCreate registers them again.
            mCastContext.removeCastStateListener(this);
        }

        disableEnableSound(true);

        if (AudioPlayerImpl.getInstance().getAudio() != null) {
            AudioPlayerImpl.getInstance().isPlaying();
        }

        infoChromecast = null;
        BroadcastChromecastAction.getInstance().sendDisConnectChromeCast();
    }

    /**
     * Works on a copy so that filtering never changes the router's own route list, then broadcasts
     * a status update so listeners re-read route state.
     */
    private void refreshDataCastMediaRoutes() {
        if (mRouter == null) {
            return;
        }
        List<MediaRouter.RouteInfo> castMediaRoutes = new ArrayList<>(mRouter.getRoutes());
        onFilterRoutes(castMediaRoutes);
        BroadcastChromecastAction.getInstance().sendUpdateStatusChromeCast();
    }

    /**
     * Walks backwards so that removing index i does not shift elements not yet visited; with three
     * routes it visits 2, 1, 0.
     */
    public void onFilterRoutes(@NonNull List<MediaRouter.RouteInfo> routes) {
        for (int i = routes.size(); i-- > 0; ) {
            MediaRouter.RouteInfo route = routes.get(i);
            if (!onFilterRoute(route)) {
                routes.remove(i);
            }
        }
    }

    /**
     * Keeps a route only if it is neither the default nor a Bluetooth route, is enabled and has a
     * known device type. The suppression is needed because isDefaultOrBluetooth is a restricted
     * API.
     */
    @SuppressLint("RestrictedApi")
    public boolean onFilterRoute(@NonNull MediaRouter.RouteInfo route) {
        return !(route.isDefaultOrBluetooth()) && route.isEnabled()
                && route.getDeviceType() != MediaRouter.RouteInfo.DEVICE_TYPE_UNKNOWN;
    }

    /**
     * Returns true only when the selected route is a TV. A selected speaker or unknown-type route
     * gives false, as does having no selected route.
     */
    public boolean isChromeCastDevice() {
        if (mRouter == null) {
            return false;
        }
        // Only the first selected route decides the result
        for (MediaRouter.RouteInfo routeInfo : new ArrayList<>(mRouter.getRoutes())) {
            if (routeInfo.isSelected()) {
                int deviceType = routeInfo.getDeviceType();
                if (deviceType == MediaRouter.RouteInfo.DEVICE_TYPE_TV) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Checks every route, selected or not, so true means a remote-playback target is reachable,
     * not that one is connected.
     */
    public boolean signalChromeCastDevice() {
        if (mRouter == null) {
            return false;
        }
        for (MediaRouter.RouteInfo routeInfo : new ArrayList<>(mRouter.getRoutes())) {
            int playbackType = routeInfo.getPlaybackType();
            if (playbackType == MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the session and media listeners that the add helpers register. Started and resumed
     * sessions go to onApplicationConnected; ended, start-failed and resume-failed sessions go to
     * onApplicationDisconnected. The callback hears only start, end and resume failure; a failed
     * start does not notify it.
     */
    private void setupCastListener() {
        mSessionManagerListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(CastSession castSession, int i) {
                onApplicationDisconnected();
                Log.d("chromecast", "onSessionEnded: ");
                if (statusCallBack != null) {
                    statusCallBack.onEndChromecast();
                }
            }

            @Override
            public void onSessionResumed(CastSession castSession, boolean b) {
                onApplicationConnected(castSession);
                Log.d("chromecast", "onSessionResumed: ");
            }

            @Override
            public void onSessionResumeFailed(CastSession castSession, int i) {
                onApplicationDisconnected();
                Log.d("chromecast", "onSessionResumeFailed: ");
                if (statusCallBack != null) {
                    statusCallBack.onFailChromecast();
                }
            }

            @Override
            public void onSessionStarted(CastSession castSession, String sessionId) {
                onApplicationConnected(castSession);
                if (statusCallBack != null) {
                    statusCallBack.onStartChromecast();
                }
                Log.d("chromecast", "onSessionStarted: ");
            }

            @Override
            public void onSessionStartFailed(CastSession castSession, int i) {
                onApplicationDisconnected();
                Log.d("chromecast", "onSessionStartFailed: ");
            }

            @Override
            public void onSessionStarting(CastSession castSession) {

            }

            @Override
            public void onSessionSuspended(CastSession castSession, int i) {

            }

            @Override
            public void onSessionEnding(CastSession castSession) {

            }

            @Override
            public void onSessionResuming(CastSession castSession, String s) {
            }
        };

        // Only onStatusUpdated does any work; every receiver status change is turned into
        // callbacks and broadcasts by updatePlaybackState.
        remoteMediaListener = new RemoteMediaClient.Listener() {
            @Override
            public void onStatusUpdated() {
                updatePlaybackState();
            }

            @Override
            public void onMetadataUpdated() {

            }

            @Override
            public void onQueueStatusUpdated() {

            }

            @Override
            public void onPreloadStatusUpdated() {

            }

            @Override
            public void onSendingRemoteMediaRequest() {

            }

            @Override
            public void onAdBreakStatusUpdated() {

            }
        };
    }

    public void disableEnableSound(boolean isEnableSound) {

    }

    public void pauseChromeCast() {
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            mCastSession.getRemoteMediaClient().pause();
        }
    }

    /**
     * When the last recorded state is IDLE, the stream is reloaded from position 0 with autoplay,
     * using the stored info; otherwise the paused stream resumes with play. With infoChromecast
     * null, loadRemoteMedia returns false and nothing happens.
     */
    public void resumeChromeCast() {
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            if (statusChromecast == MediaStatus.PLAYER_STATE_IDLE) {
                loadRemoteMedia(true, 0, infoChromecast);
            } else {
                mCastSession.getRemoteMediaClient().play();
            }
        }
    }

    /**
     * True only when the stored id equals idVideo and the receiver's current content id equals the
     * stored path, so media loaded by another sender gives false.
     */
    public boolean isPlayingOnIdVideo(String idVideo) {

        return infoChromecast != null && infoChromecast.idVideo != null && infoChromecast.idVideo.equals(idVideo) && getRemoteMediaClient() != null && getRemoteMediaClient().getMediaInfo() != null && !TextUtils.isEmpty(getRemoteMediaClient().getMediaInfo().getContentId()) && getRemoteMediaClient().getMediaInfo().getContentId().equals(infoChromecast.pathVideo);
    }

    /**
     * time is a stream position in milliseconds.
     */
    public void seekToChromeCast(long time) {
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            mCastSession.getRemoteMediaClient().seek(time);
        }
    }

    /**
     * Turns the receiver's player state into callbacks, broadcasts and progress-tracking events,
     * and records it in statusChromecast for resumeChromeCast.
     */
    private void updatePlaybackState() {
        if (mCastSession == null) {
            return;
        }

        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        int status = remoteMediaClient.getPlayerState();
        int idleReason = remoteMediaClient.getIdleReason();
        remoteMediaClient.getMediaStatus();
        Log.d("RemoteMediaClient", "status " + status + "idleReason" + idleReason);

        switch (status) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                if (statusCallBack != null) {
                    statusCallBack.onPlayedChromecast();
                }
                statusChromecast = MediaStatus.PLAYER_STATE_PLAYING;
                BroadcastChromecastAction.getInstance().sendUpdateStatusChromeCast();
                if (GetPropertiesApp.sendProgressTrackingUpdates()) {
                    ProgressTrackingHandler.getChromeCastTrackingProgressHandler().onPlay();
                }
                Log.d("chromecast", "PLAYER_STATE_PLAYING: ");
                break;

            // Pausing is the only state that also broadcasts the numeric player state to the rest
            // of the app.
            case MediaStatus.PLAYER_STATE_PAUSED:
                statusChromecast = MediaStatus.PLAYER_STATE_PAUSED;
                if (statusCallBack != null) {
                    statusCallBack.onPauseChromecast();
                }
                BroadcastChromecastAction.getInstance().sendUpdateStatusChromeCast();
                BroadcastChromecastAction.getInstance().sendUpdatePlayerStatusChromeCast(statusChromecast);
                if (GetPropertiesApp.sendProgressTrackingUpdates()) {
                    ProgressTrackingHandler.getChromeCastTrackingProgressHandler().onPause();
                }
                Log.d("chromecast", "PLAYER_STATE_PAUSED: ");
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                // statusChromecast becomes IDLE here only while a StatusCallBack is registered, so
                // resumeChromeCast reloads from the start only in that case.
                if (idleReason == MediaStatus.IDLE_REASON_FINISHED) {
                    if (statusCallBack != null) {
                        statusChromecast = MediaStatus.PLAYER_STATE_IDLE;
                        statusCallBack.onFinishChromecast();
                    }

                    if (GetPropertiesApp.sendProgressTrackingUpdates()) {
                        ProgressTrackingHandler.getChromeCastTrackingProgressHandler().onStop();
                    }
                    Log.d("chromecast", "IDLE_REASON_FINISHED: ");

                    // Reads the video id back from the queue item id stored at load time; for
                    // example, idVideo "42" was stored as 42 and becomes "42" again for the
                    // vidAppVideos lookup. The video is marked complete only if that lookup finds
                    // it.
                    if (GetPropertiesApp.supportsSchedulingAndTracking() && ScheduleAndTrackHandler.getInstance() != null) {
                        // Check if it's a video
                        MediaInfo media = ChromeCastHandler.getInstance().getRemoteMediaClient().getMediaInfo();
                        if (media != null && media.getMetadata() != null) {

                            String video_id = String.valueOf(media.getMetadata().getInt(MediaMetadata.KEY_QUEUE_ITEM_ID));
                            if (!TextUtils.isEmpty(video_id)) {
                                Video video = LVATabUtilities.vidAppVideos.get(video_id);
                                if (video != null) {
                                    ScheduleAndTrackHandler.getInstance().checkAndputMarkAsComplete(video_id);
                                }
                            }
                        }
                    }
                }
                // A cancelled stream pauses progress tracking instead of stopping it, unlike a
                // finished one.
                if (idleReason == MediaStatus.IDLE_REASON_CANCELED) {
                    if (statusCallBack != null) {
                        statusChromecast = MediaStatus.PLAYER_STATE_IDLE;
                        statusCallBack.onCancelChromecast();
                    }
                    if (GetPropertiesApp.sendProgressTrackingUpdates()) {
                        ProgressTrackingHandler.getChromeCastTrackingProgressHandler().onPause();
                    }

                    Log.d("chromecast", "IDLE_REASON_CANCELED: ");
                }
                break;

            // Reports the approximate position along with the buffering event, so a listener can
            // keep its seek position in step while the stream stalls.
            case MediaStatus.PLAYER_STATE_BUFFERING:
                long currentPlayTime = remoteMediaClient.getApproximateStreamPosition();
                if (statusCallBack != null) {
                    statusCallBack.onBufferingChromecast();
                    statusCallBack.onSeekToChromecast(currentPlayTime);
                }
                Log.d("chromecast", "PLAYER_STATE_BUFFERING: ");
                statusChromecast = MediaStatus.PLAYER_STATE_BUFFERING;
                break;

            // While loading, checks whose media is arriving. If the studio key holds another app
            // id, or the queue item id differs from the stored video id, the router switches back
            // to the default route. This ends casting for this app rather than showing foreign
            // media as its own.
            case MediaStatus.PLAYER_STATE_LOADING:
                Log.d("chromecast", "PLAYER_STATE_LOADING: ");
                statusChromecast = MediaStatus.PLAYER_STATE_LOADING;
                if (remoteMediaClient.getMediaInfo() != null) {
                    MediaMetadata mediaMetadata = remoteMediaClient.getMediaInfo().getMetadata();
                    if (mediaMetadata != null) {
                        String videoId = String.valueOf(mediaMetadata.getInt(MediaMetadata.KEY_QUEUE_ITEM_ID));
                        String appId = mediaMetadata.getString(MediaMetadata.KEY_STUDIO);
                        if (!TextUtils.isEmpty(appId) && !(appId.equals(LVATabUtilities.getAppId()))) {
                            mRouter.selectRoute(mRouter.getDefaultRoute());
                        } else {
                            if (!TextUtils.isEmpty(videoId) && !(videoId.equals(infoChromecast.idVideo))) {
                                mRouter.selectRoute(mRouter.getDefaultRoute());
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Holds one callback at a time; a second call replaces the first.
     */
    public void setStatusCallBack(StatusCallBack statusCallBack) {
        this.statusCallBack = statusCallBack;
    }

    /**
     * Reads the live player state from the client rather than statusChromecast, and returns -1
     * when there is no session or client.
     */
    public int getStatusChromecast() {
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            return mCastSession.getRemoteMediaClient().getPlayerState();
        } else {
            return -1;
        }
    }

    public void removeStatusCallback() {
        statusCallBack = null;
    }

    /**
     * Stream duration in milliseconds, or 0 without a session or client.
     */
    public long getTotalDuration() {
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            return mCastSession.getRemoteMediaClient().getStreamDuration();
        } else {
            return 0;
        }
    }

    /**
     * Approximate position in milliseconds, or 0 without a session or client.
     */
    public long getCurrentTime() {
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            return mCastSession.getRemoteMediaClient().getApproximateStreamPosition();
        } else {
            return 0;
        }
    }

    public boolean isConnectedChromecast() {
        if (mCastSession != null) {
            return mCastSession.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Each event stores the router it receives. Route additions, removals and changes refresh
     * route data. A selection only broadcasts a status update, while an unselection also runs the
     * full disconnect path.
     */
    final class MediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            mRouter = router;
            refreshDataCastMediaRoutes();
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            mRouter = router;
            refreshDataCastMediaRoutes();
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            mRouter = router;
            refreshDataCastMediaRoutes();
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d("BRIDENO", "onRouteSelected: info=" + route);

            mRouter = router;
            BroadcastChromecastAction.getInstance().sendUpdateStatusChromeCast();

        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d("", "onRouteUnselected: info=" + route);
            mRouter = router;
            refreshDataCastMediaRoutes();
            onApplicationDisconnected();
        }
    }

    /**
     * Receives playback events from the session listener, the progress listener and
     * updatePlaybackState. Each event is delivered only while an implementation is set through
     * setStatusCallBack.
     */
    public interface StatusCallBack {
        void onFinishChromecast();

        void onBufferingChromecast();

        void onPlayedChromecast();

        void onPauseChromecast();

        void onCancelChromecast();

        void onStartChromecast();

        void onFailChromecast();

        void onEndChromecast();

        /**
         * Called from the progress listener and on buffering, with the stream position in
         * milliseconds.
         */
        void onSeekToChromecast(long timeInMillis);
    }
}
