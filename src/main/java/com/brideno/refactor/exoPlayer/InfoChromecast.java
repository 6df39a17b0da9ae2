/*
 * Holds what is needed to cast one video: its path, titles, thumbnail, subtitle URL, title arrays
 * for each quality level, a start time and a preview flag. Objects are built empty and filled
 * through the public fields. They are read through getters. The copy constructor and clone both
 * make shallow copies, so the arrays are shared between the original and its copies.
 */
package com.brideno.refactor.exoPlayer;

public class InfoChromecast implements Cloneable {
    /**
     * The text fields start as empty strings, while idVideo, idTab and the arrays start as null.
     */
    public String pathVideo = "";
    public String title = "";
    public String subTitle = "";
    public String thumbnail = "";
    public String subTitleUrl = "";
    public String idVideo;
    public  String[] videoTitlesLD;
    public  String[] videoTitlesSD;
    public String[] videoTitlesHD;
    public String[] videoTitlesToPlay;
    public String idTab;
    /**
     * videoInTime is 0 unless it is set.
     */
    public long videoInTime;
    private  boolean isVideoPreview = false;

    public InfoChromecast() {}
    /**
     * info must not be null, or reading its first field throws a NullPointerException. Array
     * references are copied, not the arrays, so changing an element shows up in both objects.
     */
    public InfoChromecast(InfoChromecast info) {
        this.pathVideo = info.pathVideo;
        this.title = info.title;
        this.subTitle = info.subTitle;
        this.thumbnail = info.thumbnail;
        this.idVideo = info.idVideo;
        this.videoTitlesLD = info.videoTitlesLD;
        this.videoTitlesSD = info.videoTitlesSD;
        this.videoTitlesHD = info.videoTitlesHD;
        this.videoTitlesToPlay = info.videoTitlesToPlay;
        this.idTab = info.idTab;
        this.videoInTime = info.videoInTime;
        this.isVideoPreview = info.isVideoPreview;
        this.subTitleUrl = info.subTitleUrl;
    }

    public String getPathVideo() {
        return pathVideo;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String[] getVideoTitlesLD() {
        return videoTitlesLD;
    }

    public String[] getVideoTitlesSD() {
        return videoTitlesSD;
    }

    public String[] getVideoTitlesHD() {
        return videoTitlesHD;
    }

    public String[] getVideoTitlesToPlay() {
        return videoTitlesToPlay;
    }

    public String getIdVideo() {
        return idVideo;
    }

    public boolean isVideoPreview() {
        return isVideoPreview;
    }

    /**
     * isVideoPreview is the only private field, so this setter is the only way to change it after
     * construction.
     */
    public void setVideoPreview(boolean videoPreview) {
        isVideoPreview = videoPreview;
    }

    /**
     * Object.clone copies every field, including isVideoPreview, as a shallow copy. Because the
     * class implements Cloneable, super.clone does not throw the declared exception.
     */
    @Override
    public InfoChromecast clone() throws CloneNotSupportedException {
        return (InfoChromecast) super.clone();
    }
}
