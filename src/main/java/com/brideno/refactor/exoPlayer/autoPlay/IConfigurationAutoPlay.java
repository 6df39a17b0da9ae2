/*
 * Describes one orientation's auto-play layout values. The default methods give the view ids
 * shared by both orientations, and implementors supply the fonts, thumbnail size, padding and
 * button width that ConfigurationChangedAutoPlayHandler applies.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import android.widget.TextView;

import com.brideno.core.R;

public interface IConfigurationAutoPlay {
  default int getIdThumbnailUpNextVideo() {
    return R.id.chapter_image;
  }

  default int getIdTitleUpNextVideo() {
    return R.id.chapter_title;
  }

  default int getIdRunningTime() {
    return R.id.labelRunningTime;
  }

  default int getIdViewPadding() {
    return R.id.content_auto_play;
  }

  default int getIdCancelButton() {
    return R.id.cancel_auto_play;
  }

  default int getIdPlayButton() {
    return R.id.play_now;
  }

  void handleFontRunningTime(TextView labelRunningTime);

  void handleFontTextTitleUpNextVideo(TextView titleUpNext);

  int getWithThumbnailUpNextVideo();

  int getHeightThumbnailUpNextVideo();

  int getPaddingLeftRight();

  int getWithButton();
}
