/*
 * Fragment that shows the next video's thumbnail, title and running time with an 8-second
 * countdown, and reports the outcome to an AutoPlayCallback. When the view is created, the video
 * id from the arguments is looked up in LVATabUtilities.vidAppVideos. The info, countdown text,
 * timer and buttons are then set up, and orientation-dependent sizes are applied through
 * ConfigurationChangedAutoPlayHandler, again on each configuration change. The timer finishing and
 * the play-now button both call onCompletedTime, cancel calls onCancelTime and close calls
 * onClose. onDestroyView clears the callback and cancels the timer.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.helper.DrawableHelper;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class AutoPlayScreen extends LVAFragment implements View.OnClickListener {
  /**
   * Countdown length in milliseconds; the timer ticks every 1000 ms.
   */
  public static final int TIME_COUNTDOWN = 8000;
  private static final String THUMBNAIL_BG = "thumbnail_bg";
  private AutoPlayCallback autoPlayCallback;
  private CountDownTimer countDownTimer;
  private TextView countDownTimeText;
  ConfigurationChangedAutoPlayHandler configurationChangedAutoPlayHandler;

  /**
   * Stores the video id and thumbnail background in the argument bundle, which Android keeps when
   * it re-creates the fragment.
   */
  public static AutoPlayScreen newInstance(String videoId, String thumbnailBg) {
    Bundle args = new Bundle();
    args.putString("videoId", videoId);
    args.putString(THUMBNAIL_BG, thumbnailBg);
    AutoPlayScreen autoPlayScreen = new AutoPlayScreen();
    autoPlayScreen.setArguments(args);
    return autoPlayScreen;
  }

  @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(getLayout(), container, false);
  }

  protected int getLayout() {
    return R.layout.fragment_auto_play_screen;
  }

  public void setAutoPlayCallback(AutoPlayCallback autoPlayCallback) {
    this.autoPlayCallback = autoPlayCallback;
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (getArguments() != null) {
      String videoId = getArguments().getString("videoId");
      // An empty id, or one missing from vidAppVideos, leaves the inflated layout unfilled and
      // starts no countdown.
      if (!TextUtils.isEmpty(videoId)) {
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video == null) return;
        setupView(view, video);
        setupAttributeUI(view.getResources().getConfiguration());
      }
    }
  }

  private void setupView(View view, Video video) {
    handleInfoNextUp(view, video);
    handleCountDownload(view);
    setupPlayNowButton(view);
    setupCancelButton(view);
    setupCloseButton(view);
  }

  /**
   * The thumbnail is loaded with Glide at the "medium" size, with rounded corners from a dimension
   * resource. The running-time label is hidden when the video has no entry-time text.
   */
  private void handleInfoNextUp(@NonNull View view, @NonNull Video video) {
    ImageView chapterImage = view.findViewById(R.id.chapter_image);
    Glide.with(chapterImage)
        .load(video.getThumbnailURI("medium"))
        .transform(new RoundedCorners((int) LVATabUtilities.context.getResources()
            .getDimension(R.dimen.corner_image_thumbnail_horizontal)))
        .into(chapterImage);
    TextView title = view.findViewById(R.id.chapter_title);
    title.setText(video.getTitle());
    String labelEntryTime = video.getVideoEntryTimeText();
    TextView labelRunningTime = view.findViewById(R.id.labelRunningTime);
    if (!TextUtils.isEmpty(labelEntryTime)) {
      labelRunningTime.setText(labelEntryTime);
      FontHandler.setupFont(labelRunningTime, 11);
      labelRunningTime.setTextColor(Color.WHITE);
      labelRunningTime.setVisibility(View.VISIBLE);
    } else {
      labelRunningTime.setVisibility(View.GONE);
    }
  }

  private void setupCloseButton(View view) {
    ImageView closeButton = view.findViewById(R.id.close);
    closeButton.setOnClickListener(this);
    closeButton.setColorFilter(GetPropertiesApp.getPrimaryItemHEX());
  }

  private void setupPlayNowButton(View view) {
    TextView btnPlayNow = view.findViewById(R.id.play_now);
    FontHandler.setupFont(btnPlayNow, 8);
    btnPlayNow.setTextColor(Color.WHITE);
    btnPlayNow.setBackground(DrawableHelper.getRectangleDrawable(LVATabUtilities.dpToPx(5f), Color.parseColor("#666666")));
    btnPlayNow.setOnClickListener(this);
    btnPlayNow.setText(LVATabUtilities.getLocalizedString(getString(R.string.auto_play_play_now)));
  }

  private void setupCancelButton(View view) {
    TextView btnCancel = view.findViewById(R.id.cancel_auto_play);
    FontHandler.setupFont(btnCancel, 8);
    btnCancel.setBackground(DrawableHelper.getRectangleDrawable(LVATabUtilities.dpToPx(5f), Color.parseColor("#171717")));
    btnCancel.setTextColor(Color.WHITE);
    btnCancel.setOnClickListener(this);
    btnCancel.setText(LVATabUtilities.getLocalizedString(getString(R.string.auto_play_cancel)));
  }

  /**
   * setupCountDownloadText must run before the timer starts, because onTick writes into the
   * countDownTimeText field it assigns.
   */
  private void handleCountDownload(View view) {
    setupCountDownloadText(view);
    setupUpNextText(view);
    setupCountDownloadTimer();
  }

  /**
   * The local variable only styles the static up-next label; the countDownTimeText field keeps
   * pointing at up_next_time.
   */
  private void setupUpNextText(View view) {
    TextView countDownTimeText = view.findViewById(R.id.up_next_text);
    countDownTimeText.setTextColor(Color.parseColor("#CECECE"));
    FontHandler.setupFont(countDownTimeText, 14);
    countDownTimeText.setText(LVATabUtilities.getLocalizedString(getString(R.string.auto_play_up_next_text)) + " ");
  }

  /**
   * An existing timer is reused and restarted; onDestroyView nulls the field, so a new view gets a
   * fresh timer.
   */
  private void setupCountDownloadTimer() {
    if (countDownTimer == null) {
      countDownTimer = new CountDownTimer(TIME_COUNTDOWN, 1000) {

        public void onTick(long millisUntilFinished) {
          // Reports onTime(3) on the tick whose remaining time lies between 3000 and 3999 ms, e.g.
          // 3995. The label shows whole seconds left, so 7995 ms reads 7.
          if (millisUntilFinished > 2999 && millisUntilFinished < 4000 && autoPlayCallback != null) {
            autoPlayCallback.onTime(3);
          }
          if (countDownTimeText != null) {
            countDownTimeText.setText(String.valueOf((millisUntilFinished / 1000)));
          }
        }

        public void onFinish() {
          if (autoPlayCallback != null) {
            autoPlayCallback.onCompletedTime();
          }
        }
      };
    }
    countDownTimer.start();
  }

  private void setupCountDownloadText(View view) {
    countDownTimeText = view.findViewById(R.id.up_next_time);
    countDownTimeText.setTextColor(Color.WHITE);
    FontHandler.setupFont(countDownTimeText, 6);
  }

  /**
   * The callback is cleared and the timer cancelled so no countdown event reaches the callback
   * after the view is gone.
   */
  @Override public void onDestroyView() {
    autoPlayCallback = null;
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
    super.onDestroyView();
  }

  /**
   * Play now ends the countdown the same way as the timer finishing, through onCompletedTime.
   * Every branch does nothing while no callback is set.
   */
  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.play_now) {
      if (autoPlayCallback != null) {
        autoPlayCallback.onCompletedTime();
      }
    } else if (id == R.id.cancel_auto_play) {
      if (autoPlayCallback != null) {
        autoPlayCallback.onCancelTime();
      }
    } else if (id == R.id.close) {
      if (autoPlayCallback != null) {
        autoPlayCallback.onClose();
      }
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    setupAttributeUI(newConfig);
  }

  /**
   * Creates the handler on first use. getView can be null here, and the handler then does nothing.
   */
  private void setupAttributeUI(Configuration newConfig) {
    if (configurationChangedAutoPlayHandler == null) {
      configurationChangedAutoPlayHandler = new ConfigurationChangedAutoPlayHandler();
    }
    configurationChangedAutoPlayHandler.onConfigurationChanged(newConfig, getView());
  }
}
