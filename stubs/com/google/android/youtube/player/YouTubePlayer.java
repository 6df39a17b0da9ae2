// Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player, not on Maven).
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void setPlayerStyle(PlayerStyle style);

    void setFullscreenControlFlags(int controlFlags);

    void setFullscreen(boolean fullscreen);

    void loadVideo(String videoId);

    void play();

    enum PlayerStyle {
        DEFAULT
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
