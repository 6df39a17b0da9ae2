package com.brideno.audio;

import android.media.MediaPlayer;

public interface AudioPlayer
{
    boolean play(Audio audio);

    void pause();

    void resume();

    void stop();

    void backward();

    void forward();

    void release();

    boolean isPlaying();

    Audio getAudio();

    MediaPlayer getMediaPlayer();

    void setFeedBackAudio(AudioPlayerImpl.FeedBackAudio feedBackAudio);

    boolean isPlaying(String guid);

    int getPositionTimeAudio();

    int getTotalTimeAudio();

    String getStringTotalTimeAudio();

    String getStringPositionTimeAudio();

    void seekTo(int position);

    boolean isMatchCurrentIdAudio(String id);

    void stopInNotification();

    boolean isPreparing();
}
