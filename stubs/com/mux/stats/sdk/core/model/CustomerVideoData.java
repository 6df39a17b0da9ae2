// Stand-in for the Mux Data SDK's CustomerVideoData (com.mux.stats.sdk, not on Maven): video fields of a Mux view.
package com.mux.stats.sdk.core.model;

public class CustomerVideoData {
    private String videoTitle;
    private String videoId;

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
