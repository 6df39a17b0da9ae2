/*
 * Source of a playing video's position and length, plus a cleanup hook.
 */
package com.brideno.scheduleAndTrack;

public interface BaseTrackingProgressVideo {

    long getCurrentTimeVideo();

    long getTotalTimeVideo();

    void dispose();
}
