/*
 * Provides a video detail screen that picks its icon-group layout from a feature flag and starts
 * playback through Utilities.playVideo; everything else comes from VideoDetailScreen2.
 */
package com.brideno.refactor.exoPlayer;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.VideoDetailScreen2;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.helper.ConditionUsingFeature;

//this is for video details fragment launch
public class VideoDetailScreen extends VideoDetailScreen2 implements DownloadProgressBar.DeleteVideo {


    @Override
    protected IconGroupHandler createIconGroupHandler(LayoutInflater inflater, ViewGroup containerTopOfImage) {
        // A true flag gives the below-image handler and false gives the on-top variant; both
        // receive the base class's fullScreenPreview.
        if (ConditionUsingFeature.isDisplayButtonsBellowImage()) {
            return new IconGroupHandler(inflater, containerTopOfImage, fullScreenPreview);
        } else {
            return new IconGroupOnTheTopHandler(inflater, containerTopOfImage, fullScreenPreview);
        }
    }

    @Override
    protected void playTo(String videoIntime, Video video) {
        Utilities.playVideo(video,videoIntime);
    }

    @Override
    protected void setupForVideo(Video video) {

    }

    /**
     * callback to listen when delete video event is done
     *
     * @param video
     */
    @Override
    public void deletedVideo(Video video) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_video_player_on_thumbnail;
    }
}
