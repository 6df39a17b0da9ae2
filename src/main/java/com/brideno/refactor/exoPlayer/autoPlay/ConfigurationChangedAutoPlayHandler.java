/*
 * Applies orientation-specific sizes and fonts to the auto-play layout. onConfigurationChanged
 * picks the portrait or landscape IConfigurationAutoPlay. It then sets padding, thumbnail size,
 * title and running-time fonts and button widths, finding each view by the id that configuration
 * supplies and skipping any view that is not found. Both configuration objects are created once
 * per handler and reused on every call.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ConfigurationChangedAutoPlayHandler {
  LandscapeConfigurationAutoPlay landscapeConfiguration = new LandscapeConfigurationAutoPlay();
  PortraitConfigurationAutoPlay portraitConfiguration = new PortraitConfigurationAutoPlay();

  public ConfigurationChangedAutoPlayHandler() {
  }

  public void onConfigurationChanged(Configuration newConfig, View view) {
    // A null view or configuration makes the call do nothing.
    if (view == null || newConfig == null) return;
    IConfigurationAutoPlay iConfigurationAutoPlay = null;
    // Only ORIENTATION_PORTRAIT picks the portrait values; landscape, square and undefined
    // orientations all use the landscape values.
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      iConfigurationAutoPlay = portraitConfiguration;
    } else {
      iConfigurationAutoPlay = landscapeConfiguration;
    }
    setupPaddingView(view, iConfigurationAutoPlay);
    setupSizeThumbnailView(view, iConfigurationAutoPlay);
    setupTitleView(view, iConfigurationAutoPlay);
    setupRunningTimeView(view, iConfigurationAutoPlay);
    setupWidthButton(view, iConfigurationAutoPlay);
  }

  private void setupRunningTimeView(View view, IConfigurationAutoPlay iConfigurationAutoPlay) {
    TextView labelRunningTime = view.findViewById(iConfigurationAutoPlay.getIdRunningTime());
    if (labelRunningTime != null) {
      iConfigurationAutoPlay.handleFontRunningTime(labelRunningTime);
    }
  }

  private void setupTitleView(View view, IConfigurationAutoPlay iConfigurationAutoPlay) {
    TextView titleUpNext = view.findViewById(iConfigurationAutoPlay.getIdTitleUpNextVideo());
    if (titleUpNext != null) {
      iConfigurationAutoPlay.handleFontTextTitleUpNextVideo(titleUpNext);
    }
  }

  private void setupSizeThumbnailView(View view, IConfigurationAutoPlay iConfigurationAutoPlay) {
    ImageView thumbnail = view.findViewById(iConfigurationAutoPlay.getIdThumbnailUpNextVideo());

    if (thumbnail != null) {
      thumbnail.getLayoutParams().width = iConfigurationAutoPlay.getWithThumbnailUpNextVideo();
      thumbnail.getLayoutParams().height = iConfigurationAutoPlay.getHeightThumbnailUpNextVideo();
      // requestLayout makes the new width and height take effect on the next layout pass.
      thumbnail.requestLayout();
    }
  }

  private void setupPaddingView(View view, IConfigurationAutoPlay iConfigurationAutoPlay) {
    View paddingView = view.findViewById(iConfigurationAutoPlay.getIdViewPadding());
    if (paddingView != null) {
      int marginLeftRight = iConfigurationAutoPlay.getPaddingLeftRight();
      // The same value goes to all four sides, not only left and right.
      paddingView.setPadding(marginLeftRight, marginLeftRight, marginLeftRight, marginLeftRight);
    }
  }

  private void setupWidthButton(View view, IConfigurationAutoPlay iConfigurationAutoPlay) {
    View playButton = view.findViewById(iConfigurationAutoPlay.getIdPlayButton());
    View cancelButton = view.findViewById(iConfigurationAutoPlay.getIdCancelButton());
    // Both buttons get the same width, and neither changes unless both are found.
    if (playButton != null && cancelButton != null) {
      playButton.getLayoutParams().width = iConfigurationAutoPlay.getWithButton();
      cancelButton.getLayoutParams().width = iConfigurationAutoPlay.getWithButton();
    }
  }
}
