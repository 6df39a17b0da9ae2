/*
 * Holds one chapter of a video as string fields set through setters. It finds its video in the
 * shared LVATabUtilities.vidAppVideos map and formats its entry time as a clock string. The entry
 * time is kept as text holding a millisecond count.
 */
package com.brideno.core;

import android.text.TextUtils;

public class Chapter {

    String chapterId="";
    String appId="";
    String videoId="";

    String title="";

    String videoEntryTime = "";

    String position="";

    public Video getVideo() {
        // Looks the video up by videoId and returns null when the map has no entry for it.
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if(video != null) {
            return video;
        }

        return null;

    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoEntryTime() {
        return videoEntryTime;
    }

    public String getVideoEntryTimeText() {

        // Empty text and the literal "blank" both mean no entry time, so they give an empty string
        // instead of reaching the parse.
        if(TextUtils.isEmpty(videoEntryTime) || videoEntryTime.equals("blank")) {
            return "";
        }

        // Turns milliseconds into whole seconds and drops the remainder; non-numeric text makes
        // parseLong throw NumberFormatException.
        int totalDuration = (int)(Long.parseLong(videoEntryTime) / 1000);

        // For example, 3725000 gives 3725 seconds, which splits into 1 hour, 2 minutes and 5
        // seconds.
        int durationHour = (totalDuration / (3600));
        int durationMin = (totalDuration - 3600 * (durationHour)) / 60;
        int durationSec = (totalDuration - (3600 * (durationHour)) - (60 * (durationMin)));

        String durationString = "";
        // Hours are shown only when nonzero: 65000 gives "01:05", while 3725000 gives "01:02:05".
        if(durationHour == 0) {
            durationString += String.format("%02d",durationMin) + ":" + String.format("%02d",durationSec);
        } else {
            durationString += String.format("%02d",durationHour) + ":"  + String.format("%02d",durationMin) + ":" + String.format("%02d",durationSec);
        }

        return durationString;
    }

    public void setVideoEntryTime(String videoEntryTime) {
        this.videoEntryTime = videoEntryTime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
