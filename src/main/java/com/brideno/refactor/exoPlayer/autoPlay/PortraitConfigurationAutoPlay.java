/*
 * Portrait values for the auto-play screen, each passed through LVATabUtilities.dpToPx: a 104 by
 * 58 thumbnail, padding of 16 and buttons 164 wide, all smaller than the landscape ones.
 * FontHandler gets 18 for the running time and 8 for the title.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.font.FontHandler;

public class PortraitConfigurationAutoPlay implements IConfigurationAutoPlay {
  @Override
  public void handleFontRunningTime(TextView labelRunningTime) {
    FontHandler.setupFont(labelRunningTime, 18);
  }

  @Override
  public void handleFontTextTitleUpNextVideo(TextView titleUpNext) {
    FontHandler.setupFont(titleUpNext, 8);
  }

  @Override
  public int getWithThumbnailUpNextVideo() {
    return LVATabUtilities.dpToPx(104);
  }

  @Override
  public int getHeightThumbnailUpNextVideo() {
    return LVATabUtilities.dpToPx(58);
  }

  @Override
  public int getPaddingLeftRight() {
    return LVATabUtilities.dpToPx(16);
  }

  @Override
  public int getWithButton() {
    return LVATabUtilities.dpToPx(164);
  }
}
