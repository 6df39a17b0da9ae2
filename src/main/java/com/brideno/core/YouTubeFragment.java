/*
 * Hosts a YouTube player fragment that initializes with the app's API key. On success it may
 * request another audio pause, then loads and plays videoId full screen. videoId must be set,
 * either directly or through setVideoId, before the view is created, because the success callback
 * reads it. Attaching the fragment unlocks sensor-driven orientation on the main activity, and
 * detaching it returns the activity to portrait. As an audio-focus listener, it pauses the player
 * when focus is lost.
 */
package com.brideno.core;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.brideno.helper.SharedPreferences;

public class YouTubeFragment extends LVAFragment implements AudioManager.OnAudioFocusChangeListener {
    public String videoId;
    private YouTubePlayerSupportFragment youTubePlayerSupportFragment;

    public YouTubeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.youtube_fragment, container, false);

        // The child player is added under R.id.youtube_layout and kept in a field so that
        // onAudioFocusChange can pause it later.
        youTubePlayerSupportFragment = YouTubePlayerSupportFragment.newInstance();

        this.getChildFragmentManager().beginTransaction().add(R.id.youtube_layout, youTubePlayerSupportFragment).commit();

        youTubePlayerSupportFragment.initialize(getString(R.string.google_api_key), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                YouTubePlayer youTubePlayer, boolean b) {
                // Setup and playback run only when the boolean argument is false; when it is true,
                // nothing here is configured or loaded.
                if (!b) {
                    // loadVideo() will auto play video.
                    // Use cueVideo() method, if you don't want to play it automatically

                    if (!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context)) {
                        // The pause request is made only when the stored allow-background-audio
                        // setting is off, and this fragment is passed in as the focus listener.
                        Utilities.requestAnotherAudioPause(YouTubeFragment.this);
                    }

                    youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    // Passing 0 clears all fullscreen control flags before fullscreen is forced on
                    // the next line.
                    youTubePlayer.setFullscreenControlFlags(0);
                    youTubePlayer.setFullscreen(true);
                    youTubePlayer.loadVideo(videoId);
                    youTubePlayer.play();
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult result) {
                String errorMessage = result.toString();
                // The result's text is used as a localization key before it is shown in the toast.
                Toast.makeText(getActivity(), LVATabUtilities.getLocalizedString(errorMessage), Toast.LENGTH_LONG).show();
                Log.d("errorMessage:", errorMessage);

            }
        });

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (LVATabUtilities.mainActivity != null) {
            LVATabUtilities.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (LVATabUtilities.mainActivity != null) {
            LVATabUtilities.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // AUDIOFOCUS_GAIN is 1, so the negated test holds only when focusChange is -1, which is
        // AUDIOFOCUS_LOSS; transient losses and gains leave playback alone.
        if (-focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (youTubePlayerSupportFragment != null) {
                youTubePlayerSupportFragment.onPause();
            }
        }
    }
}
