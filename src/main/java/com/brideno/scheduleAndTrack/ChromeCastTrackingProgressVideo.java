/*
 * Reads playback position and duration from the ChromeCastHandler singleton so progress can be
 * tracked while a video plays on a cast device; it holds nothing, so dispose is empty.
 */
package com.brideno.scheduleAndTrack;

import com.brideno.refactor.exoPlayer.ChromeCastHandler;

class ChromeCastTrackingProgressVideo implements BaseTrackingProgressVideo {

    @Override
    public long getCurrentTimeVideo() {
        return ChromeCastHandler.getInstance().getCurrentTime();
    }

    @Override
    public long getTotalTimeVideo() {
        return ChromeCastHandler.getInstance().getTotalDuration();
    }

    @Override
    public void dispose() {
        //nothing to dispose
    }


}
