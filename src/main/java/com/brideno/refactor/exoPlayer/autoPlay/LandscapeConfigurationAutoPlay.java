/*
 * Landscape values for the auto-play screen, each passed through LVATabUtilities.dpToPx: a 142 by
 * 79 thumbnail, padding of 61 and buttons 309 wide, all larger than the portrait ones. FontHandler
 * gets 16 for the running time and 6 for the title.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.font.FontHandler;

public class LandscapeConfigurationAutoPlay implements IConfigurationAutoPlay {
  @Override
  public void handleFontRunningTime(TextView labelRunningTime) {
    FontHandler.setupFont(labelRunningTime, 16);
  }

  @Override
  public void handleFontTextTitleUpNextVideo(TextView titleUpNext) {
    FontHandler.setupFont(titleUpNext, 6);
  }

  @Override
  public int getWithThumbnailUpNextVideo() {
    return LVATabUtilities.dpToPx(142);
  }

  @Override
  public int getHeightThumbnailUpNextVideo() {
    return LVATabUtilities.dpToPx(79);
  }

  @Override
  public int getPaddingLeftRight() {
    return LVATabUtilities.dpToPx(61);
  }

  @Override
  public int getWithButton() {
    return LVATabUtilities.dpToPx(309);
  }
}
