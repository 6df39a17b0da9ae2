package com.brideno.refactor.exoPlayer.autoPlay;

/**
 * Events of the auto play count down shown at the end of a video.
 */
public interface AutoPlayCallback {

    void onTime(int secondsLeft);

    void onCompletedTime();

    void onCancelTime();

    void onClose();
}
