/*
 * Periodically reports how far the current video has been watched through ProgressTrackingUseCase.
 * One static instance is shared, and the two static getters pause any running timer and switch the
 * progress source between Chromecast and ExoPlayer before returning it. onPlay starts or resumes a
 * repeating countdown that posts progress on creation and on each finish. onPause pauses it, and
 * onStop posts once more, drops the timer and disposes the source. The video id is loaded lazily
 * from SharedPreferences while it still holds the "FIRST" placeholder.
 */
package com.brideno.scheduleAndTrack;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.usecase.ProgressTrackingUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgressTrackingHandler<T extends BaseTrackingProgressVideo> {

    /**
     * Created eagerly; timer, video id and source carry over across every getter call.
     */
    private static ProgressTrackingHandler progressTrackingHandler = new ProgressTrackingHandler();
    protected CountDownFinishTimer countDownTimer;
    private ProgressTrackingUseCase progressTrackingUseCase;
    private String videoId;

    /**
     * Countdown length handed to CountDownFinishTimer; each finish triggers one post.
     */
    protected static final int DEFAULT_TIMER = 30 * 1000;

    private T trackingProgressVideo;
    private ChromeCastTrackingProgressVideo chromeCastTrackingProgressVideo = new ChromeCastTrackingProgressVideo();
    private ExoPlayerTrackingProgressVideo exoPlayerTrackingProgressVideo = new ExoPlayerTrackingProgressVideo();
    private Callback<Object> callback;

    private ProgressTrackingHandler() {
        videoId = "FIRST";
    }

    public void setVideoId(String videoId) {
        // Keeps videoId non-null so getVideoId can call equals on it.
        if (videoId == null) throw new NullPointerException("videoId must not be null");
        this.videoId = videoId;
    }

    public static ProgressTrackingHandler getChromeCastTrackingProgressHandler() {

        // Pausing first stops the timer from firing while the source is being swapped.
        progressTrackingHandler.onPause();
        // Only the ExoPlayer source is disposed when switching; the Chromecast source has nothing
        // to release.
        if (progressTrackingHandler.trackingProgressVideo instanceof ExoPlayerTrackingProgressVideo) {
            progressTrackingHandler.trackingProgressVideo.dispose();
        }
        progressTrackingHandler.trackingProgressVideo = progressTrackingHandler.chromeCastTrackingProgressVideo;

        return progressTrackingHandler;
    }

    public static ProgressTrackingHandler getExoPlayerTrackingProgressHandler(SimpleExoPlayer exoPlayer) {
        progressTrackingHandler.onPause();
        progressTrackingHandler.exoPlayerTrackingProgressVideo.setExoPlayer(exoPlayer);
        progressTrackingHandler.trackingProgressVideo = progressTrackingHandler.exoPlayerTrackingProgressVideo;

        return progressTrackingHandler;
    }

    private void startCountDownTimer() {

        // The first start posts immediately and creates the timer; later calls only resume it.
        // onFinish replays the timer, so posts repeat until it is paused or stopped.
        if (countDownTimer == null) {
            postProgressTracking(false);
            countDownTimer = new CountDownFinishTimer(DEFAULT_TIMER) {
                @Override
                public void onFinish() {
                    postProgressTracking(false);
                    countDownTimer.play();
                }
            };

        }
        countDownTimer.play();
    }

    private void postProgressTracking(boolean isCompleteVideo) {

        // Videos without an id, or absent from vidAppVideos, are never reported.
        if(TextUtils.isEmpty(getVideoId())) return;
        if(LVATabUtilities.vidAppVideos.get(getVideoId()) == null)return;

        // A source must have been set through one of the static getters before any post.
        long totalTimeSeconds = trackingProgressVideo.getTotalTimeVideo();
        long currentSeconds;
        int percentComplete;

        // A completed video reports the catalogue duration at 100 percent; an unparsable duration
        // reports 0 seconds.
        if (isCompleteVideo) {
            try {
                currentSeconds = Long.parseLong(LVATabUtilities.vidAppVideos.get(videoId).getDurationSeconds());
            } catch (NumberFormatException e) {
                currentSeconds = 0;
            }

            percentComplete = 100;
        } else {
            currentSeconds = trackingProgressVideo.getCurrentTimeVideo();
            // Example: 45 of 180 gives 0.25 * 100 = 25. With a total of 0, float division gives
            // NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
            percentComplete = (int) (((float) currentSeconds / (float) totalTimeSeconds) * 100);
        }

        Log.d("tracking", "videoId: " + getVideoId());
        Log.d("tracking", "Current date: " + Utilities.getCurrentDateTime());
        Log.d("tracking", "totalTimeSeconds: " + totalTimeSeconds);
        Log.d("tracking", "currentSeconds: " + currentSeconds);
        Log.d("tracking", "percentComplete: " + percentComplete);
        Log.d("tracking", "sourceId: " + LVATabUtilities.vidAppVideos.get(getVideoId()).getSourceId());


        // One use case is created and then reused, with fresh parameters for each post.
        if (progressTrackingUseCase == null) {
            progressTrackingUseCase = new ProgressTrackingUseCase(
                    ProgressTrackingUseCase.getDefaultParams(getVideoId(), currentSeconds, percentComplete));
        } else {
            progressTrackingUseCase.setParams(ProgressTrackingUseCase.getDefaultParams(getVideoId(), currentSeconds, percentComplete));
        }

        // The single shared callback only logs, so a failed post is not retried.
        if (callback == null) {
            callback = new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("tracking", "onResponse: " + response);
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Log.e("tracking", "onFailure: " + t);
                }
            };
        }

        progressTrackingUseCase.execute(callback);
    }

    public String getVideoId() {
        // The placeholder is replaced on first access, so later calls return the stored id.
        if (videoId.equals("FIRST")) {
            videoId = SharedPreferences.getIdVideo();
        }
        return videoId;
    }

    public void onPlay() {
        startCountDownTimer();
    }

    public void onPause() {
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    public void onStop() {
        // With no timer (never played, or already stopped), stop does nothing and the source is
        // not disposed.
        if (countDownTimer == null) {
            return;
        }

        stopCountdownTimer();
        trackingProgressVideo.dispose();
    }

    private void stopCountdownTimer() {
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
            // Clearing the field before posting means the final report cannot restart the old
            // timer.
            postProgressTracking(false);
        }
    }
}
