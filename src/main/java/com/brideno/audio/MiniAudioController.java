package com.brideno.audio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.core.R;

/**
 * Bar at the bottom of the main screen that keeps control of the audio resource still playing
 * after its details screen was left.
 */
public class MiniAudioController {

    private static MiniAudioController instance;

    private View controllerView;
    private TextView titleView;
    private ImageView playPauseView;

    public static MiniAudioController getInstance() {
        if (instance == null) {
            instance = new MiniAudioController();
        }
        return instance;
    }

    private MiniAudioController() {
    }

    /**
     * The details screen of the playing audio is left: the audio goes on, controlled from
     * the mini controller over the main screen.
     */
    public void hideMiniMp3ControllerForMain(Activity activity) {
        if (activity == null || AudioPlayerImpl.getInstance().getAudio() == null) {
            return;
        }
        if (controllerView == null || controllerView.getContext() != activity) {
            removeControllerView();
            ViewGroup content = activity.findViewById(android.R.id.content);
            controllerView = LayoutInflater.from(activity).inflate(R.layout.layout_mini_audio_controller, content, false);
            titleView = controllerView.findViewById(R.id.mini_audio_title);
            playPauseView = controllerView.findViewById(R.id.mini_audio_play_pause);
            playPauseView.setColorFilter(Color.WHITE);
            playPauseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AudioPlayerImpl.getInstance().isPlaying()) {
                        AudioPlayerImpl.getInstance().pause();
                    } else {
                        AudioPlayerImpl.getInstance().resume();
                    }
                }
            });
            ImageView closeView = controllerView.findViewById(R.id.mini_audio_close);
            closeView.setColorFilter(Color.WHITE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioPlayerImpl.getInstance().stop();
                }
            });
            content.addView(controllerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        controllerView.setVisibility(View.VISIBLE);
        changeStatusAudio(activity);
    }

    /**
     * The details screen of the playing audio (or no audio at all): it has its own controls.
     */
    public void hideMiniMp3ControllerForVideoDetail(Context context) {
        if (controllerView != null) {
            controllerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the title and the play/pause state of the current audio.
     */
    public void changeStatusAudio(Context context) {
        if (controllerView == null) {
            return;
        }
        Audio audio = AudioPlayerImpl.getInstance().getAudio();
        if (audio == null) {
            controllerView.setVisibility(View.GONE);
            return;
        }
        titleView.setText(audio.title);
        playPauseView.setImageResource(AudioPlayerImpl.getInstance().isPlaying() ? R.drawable.ic_pause_media : R.drawable.ic_play_media);
    }

    private void removeControllerView() {
        if (controllerView != null && controllerView.getParent() != null) {
            ((ViewGroup) controllerView.getParent()).removeView(controllerView);
        }
        controllerView = null;
    }
}
