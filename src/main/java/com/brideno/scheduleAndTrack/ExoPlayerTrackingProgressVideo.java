package com.brideno.scheduleAndTrack;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;

class ExoPlayerTrackingProgressVideo implements BaseTrackingProgressVideo {

    private SimpleExoPlayer exoPlayer;

    public void setExoPlayer(SimpleExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }

    @Override
    public long getCurrentTimeVideo() {
        return exoPlayer == null ? 0 : exoPlayer.getCurrentPosition() / 1000;
    }

    @Override
    public long getTotalTimeVideo() {
        if (exoPlayer == null || exoPlayer.getDuration() == C.TIME_UNSET) return 0;
        return exoPlayer.getDuration() / 1000;
    }

    @Override
    public void dispose() {
        exoPlayer = null;
    }
}
