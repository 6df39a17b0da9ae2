/*
 * Text view that counts rapid repeated taps and shows the count times ten as a seconds label,
 * hiding itself once the taps stop.
 */
package com.brideno.refactor.exoPlayer.actionButton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class NumberTextDoubleClickView extends AppCompatTextView implements Runnable {
  private AtomicLong timeOfDoubleClicking;
  private AtomicInteger numberTextDisplaying;

  public NumberTextDoubleClickView(Context context) {
    super(context);
    init();
  }

  private void init() {
    timeOfDoubleClicking = new AtomicLong(0);
    numberTextDisplaying = new AtomicInteger(0);
  }

  public NumberTextDoubleClickView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public NumberTextDoubleClickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * A call within 1200 ms of the previous one raises the count, and any other call restarts it at
   * 1, so three quick calls show "30 seconds". Each call schedules run after 1250 ms.
   */
  public void doubleClick(long currentTime) {
    show();
    if (currentTime - timeOfDoubleClicking.get() < 1200) {
      numberTextDisplaying.incrementAndGet();
    } else {
      numberTextDisplaying.set(1);
    }
    setText((numberTextDisplaying.get() * 10) + " seconds");
    timeOfDoubleClicking.set(currentTime);
    postDelayed(this, 1250);
  }

  /**
   * Hides only if no later call came in the last 1200 ms, so a run scheduled by an older call
   * leaves a fresh label visible.
   */
  @Override public void run() {
    if ((Calendar.getInstance().getTimeInMillis() - timeOfDoubleClicking.get() > 1200)) {
      hide();
    }
  }

  public void hide() {
    setVisibility(GONE);
  }

  public void show() {
    setVisibility(VISIBLE);
  }
}
