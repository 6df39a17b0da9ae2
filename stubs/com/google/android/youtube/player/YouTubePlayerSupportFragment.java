// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (com.google.android.youtube.player, not on Maven).
// The player itself lives in the YouTube app's service, which this stand-in has not got: once started, the fragment
// answers initialize() with SERVICE_MISSING, as the real API does on a device without the YouTube app.
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer.OnInitializedListener onInitializedListener;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        onInitializedListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (onInitializedListener != null) {
            onInitializedListener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
            onInitializedListener = null;
        }
    }
}
