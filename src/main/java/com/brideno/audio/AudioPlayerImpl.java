package com.brideno.audio;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.annotation.ThreadSafe;

@ThreadSafe
public class AudioPlayerImpl implements AudioPlayer,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener
{

    private static final boolean isLooping = false;
    private static final int BACKWARD = 15000;
    private static final int FORWARD = 15000;
    private static AudioPlayerImpl instance;

    public interface FeedBackAudio
    {
        void completed();

        void onError();

        void onStart();

        void onPauseMp3();

        void onResumeMp3();

        void onSeekToPercent(float percent);

        void onSeekTo(float time);

        void onInteruptProgressBar();
    }

    private Audio audio;
    private MediaPlayer mediaPlayer;
    private FeedBackAudio feedBackAudio;
    private Handler handler;
    private Runnable updateSongTime;
    private AtomicBoolean isPreparing;

    private AudioPlayerImpl()
    {
        initSeekBar();
        initMediaPlayer();
    }

    private void initMediaPlayer()
    {
        isPreparing = new AtomicBoolean(false);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(isLooping);
    }


    private void initSeekBar()
    {
        handler = new Handler();
        // Updating the progress bar
        updateSongTime = new Runnable()
        {
            @Override
            public void run()
            {
                if (feedBackAudio == null || !isPlaying()) return;
                float timeCurrent = mediaPlayer.getCurrentPosition();
                feedBackAudio.onSeekTo(timeCurrent);
                float timeTotal = mediaPlayer.getDuration();
                float percent = timeCurrent / timeTotal * 100;
                feedBackAudio.onSeekToPercent(percent);
                handler.postDelayed(this, 1000);
            }
        };
    }

    @MainThread
    public static AudioPlayer getInstance()
    {
        synchronized (AudioPlayer.class)
        {
            if (instance == null)
            {
                instance = new AudioPlayerImpl();
            }
        }
        return instance;
    }

    @Override
    public boolean play(Audio audio)
    {
        if (audio == null)
        {
            return false;
        }
        if (this.audio != null
                && this.audio.sourceId.equals(audio.sourceId) && LVATabUtilities.context != null) {
            MiniAudioController.getInstance().hideMiniMp3ControllerForVideoDetail(LVATabUtilities.context);
        }
        if (this.audio != null
                && (audio.urlAudio.equals(this.audio.urlAudio)
                && audio.idAudio.equals(this.audio.idAudio)))
        {
            // mp3 hiện tại đang play bài này -> ko chơi lại
            if (!isPlaying() && !isPreparing.get()) {
                resume();
                if (feedBackAudio != null) {
                    feedBackAudio.onStart();
                }
                return true;
            } else {
                if (feedBackAudio != null) {
                    feedBackAudio.onStart();
                }
                return false;
            }
        } else {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                if (audio != null)
                {
                    // Check exist file local
                    File file = Mp3Downloader.getDownloadedMp3(audio.idAudio);
                    if (!file.exists() || Mp3Downloader.getInstance().isLoadingResourceId(audio.idAudio)) {
                        mediaPlayer.setDataSource(audio.urlAudio);
                    } else {
                        mediaPlayer.setDataSource(file.getPath());
                    }
                    this.audio = audio;
                    // Load imageUrl set to notifition
                    if (LVATabUtilities.context != null) {
                        Glide.with(LVATabUtilities.context).asBitmap()
                                .load(audio.urlImage)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        if (AudioPlayerImpl.this.audio != null)
                                            AudioPlayerImpl.this.audio.setBitmapToShowInNotifition(resource);
                                    }
                                });
                    }

                    if (!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context)) {
                        Utilities.requestAnotherAudioPause(null);
                    }
                }
                isPreparing.set(true);
                mediaPlayer.prepareAsync();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void pause()
    {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
        {
            if (feedBackAudio != null)
            {
                feedBackAudio.onPauseMp3();
            }
            mediaPlayer.pause();
        }
        MiniAudioController.getInstance().changeStatusAudio(LVATabUtilities.context);
    }

    @Override
    public void stopInNotification()
    {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
        {
            if (feedBackAudio != null)
            {
                feedBackAudio.onPauseMp3();
            }
            mediaPlayer.pause();
        }
        MiniAudioController.getInstance().changeStatusAudio(LVATabUtilities.context);
    }

    @Override
    public void resume()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.start();
            if (feedBackAudio != null)
            {
                handler.post(updateSongTime);
                feedBackAudio.onResumeMp3();
            }
            if (!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context)) {
                Utilities.requestAnotherAudioPause(null);
            }
        }
        MiniAudioController.getInstance().changeStatusAudio(LVATabUtilities.context);
    }

    @Override
    public void stop()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
        }
        audio = null;
        if (LVATabUtilities.context != null)
            MiniAudioController.getInstance().hideMiniMp3ControllerForVideoDetail(LVATabUtilities.context);
    }

    @Override
    public void backward()
    {
        if(mediaPlayer == null) return;

        int timeWillBackward = mediaPlayer.getCurrentPosition() - BACKWARD;
        if (timeWillBackward < 0)
        {
            timeWillBackward = 0;
        }
        seekTo(timeWillBackward);
        handler.post(updateSongTime);
    }

    @Override
    public void forward()
    {
        if(mediaPlayer == null) return;

        int timeWillForward = mediaPlayer.getCurrentPosition() + FORWARD;
        if (timeWillForward >= mediaPlayer.getDuration())
        {
            timeWillForward = mediaPlayer.getDuration();
        }
        seekTo(timeWillForward);
        handler.post(updateSongTime);
    }

    @Override
    public void release()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            audio = null;
        }
    }

    @Override
    public boolean isPlaying()
    {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public Audio getAudio()
    {
        return audio;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void setFeedBackAudio(FeedBackAudio feedBackAudio)
    {
        if (this.feedBackAudio != null)
        {
            if (feedBackAudio != null)
            {
                if (this.feedBackAudio.hashCode() != feedBackAudio.hashCode())
                {
                    this.feedBackAudio.onInteruptProgressBar();
                }
            }
        }
        this.feedBackAudio = feedBackAudio;
        handler.post(updateSongTime);
    }

    @Override
    public boolean isPlaying(String idAnotherIdAudio)
    {
        return mediaPlayer != null && mediaPlayer.isPlaying() && idAnotherIdAudio.equalsIgnoreCase(audio.idAudio);
    }

    @Override
    public int getPositionTimeAudio()
    {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getTotalTimeAudio()
    {
        return mediaPlayer.getDuration();
    }

    @Override
    public String getStringTotalTimeAudio()
    {
        int totalTime = getTotalTimeAudio();
        if (totalTime > 0)
        {
            return String.format(Locale.getDefault(), "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(totalTime),
                    TimeUnit.MILLISECONDS.toSeconds(totalTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTime))
            );
        }
        else
        {
            return "00:00";
        }
    }

    @Override
    public String getStringPositionTimeAudio()
    {
        if(mediaPlayer!= null) {
            int currentTime = mediaPlayer.getCurrentPosition();
            if (currentTime > 0) {
                return String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(currentTime),
                        TimeUnit.MILLISECONDS.toSeconds(currentTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentTime))
                );
            } else {
                return "00:00";
            }
        }else {
            return "00:00";
        }
    }

    @Override
    public void seekTo(int time)
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.seekTo(time - 500);
        }
    }

    @Override
    public boolean isMatchCurrentIdAudio(String id)
    {
        return audio != null && audio.idAudio.equals(id);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        if (feedBackAudio != null)
        {
            feedBackAudio.completed();
            feedBackAudio.onSeekToPercent(100f);
        }
        MiniAudioController.getInstance().changeStatusAudio(LVATabUtilities.context);
        if (LVATabUtilities.mainActivity != null) LVATabUtilities.mainActivity.removeNotification();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        isPreparing.set(false);
        mediaPlayer.start();
        if (feedBackAudio != null)
        {
            feedBackAudio.onStart();
            handler.post(updateSongTime);
        }
        MiniAudioController.getInstance().changeStatusAudio(LVATabUtilities.context);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1)
    {
        if (feedBackAudio != null)
        {
            feedBackAudio.onError();
        }
        return false;
    }

    @Override
    public boolean isPreparing() {
        return isPreparing.get();
    }
}
