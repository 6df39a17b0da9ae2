package com.brideno.refactor.exoPlayer;

/**
 * A fragment that plays the video (on the device or on a Chromecast).
 */
public interface IPlayVideoFragment {

    /**
     * @return the current position in milliseconds
     */
    long getVideoInTime();

    /**
     * @param millis position in milliseconds
     */
    void playTo(String millis);

    void setCallbackPlayer(ICallbackPlayer callbackPlayer);
}
