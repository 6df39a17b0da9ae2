/*
 * Turns a second quick tap on the left or right side of the player into a 10-second seek target,
 * and plays the matching rewind or forward feedback. The constructor reads the screen size. It
 * also finds the two counter views and the animatable drawables of the two arrow images inside the
 * given view. A touch listener passes each MotionEvent to getValueTimeAction. That method returns
 * the new position in milliseconds, or -1 when no seek applies. It calls actionForward or
 * actionRewind itself, and those keep only one side's animation and counter running.
 */
package com.brideno.refactor.exoPlayer.actionButton;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brideno.core.R;
import com.brideno.helper.Device;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicLong;

public class DoubleActionHandler {
  /**
   * Event time of the last ACTION_DOWN, compared with the next down to detect a second tap within
   * 1200 ms.
   */
  private AtomicLong downActionTime = new AtomicLong(0);
  private NumberTextDoubleClickView numberOfForward;
  private NumberTextDoubleClickView numberOfRewind;
  private Animatable fastForwardAnimator;
  private Animatable rewindAnimator;
  /**
   * Pixel margin kept clear at the top and bottom of the screen and on each side of centerX; taps
   * inside it never seek.
   */
  private static final float THRESHOLD = 100;
  private float centerX = 0;
  private float Y = 0;

  /**
   * A field stays null when its view id is missing or the image drawable is not Animatable, and
   * the action methods then skip that side.
   */
  public DoubleActionHandler(View view) {
    centerX = Device.getWidthDevice(view.getContext()) * 0.5f;
    Y = Device.getHeightDevice(view.getContext());
    numberOfForward = view.findViewById(R.id.number_forward);
    numberOfRewind = view.findViewById(R.id.number_rewind);
    ImageView imgFastForward = view.findViewById(R.id.fastforward);
    if (imgFastForward != null) {
      Drawable drawable = imgFastForward.getDrawable();
      if (drawable instanceof Animatable) {
        fastForwardAnimator = (Animatable) drawable;
      }
    }

    ImageView imgRewind = view.findViewById(R.id.rewind);
    if (imgRewind != null) {
      Drawable drawable = imgRewind.getDrawable();
      if (drawable instanceof Animatable) {
        rewindAnimator = (Animatable) drawable;
      }
    }
  }

  public void setCenterX(float centerX) {
    this.centerX = centerX;
  }

  public long getValueTimeAction(MotionEvent event, long currentScrubberPosition, long totalTime,
      boolean controllerHidden) {
    long newPosition = -1;
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      // A seek needs three things: a down within 1200 ms of the previous one, a Y between 100 px
      // and screen height minus 100, and the controller hidden.
      if ((event.getEventTime() - downActionTime.get() < 1200)
          && (event.getY() > THRESHOLD)
          && (event.getY() < Y - THRESHOLD)
          && controllerHidden) {
        Log.d("testing", "====================== condition 0:");
        // The forward side is right of centerX + 100 with more than 2 s left; e.g. on a 1080 px
        // wide screen centerX is 540, so a tap at x 700 seeks forward.
        if (event.getX() > centerX + THRESHOLD
            && (totalTime - currentScrubberPosition) > 2000) {
          newPosition =
              getValueTimeForward(currentScrubberPosition, totalTime);
          if (newPosition >= 0) {
            actionForward();
          }
          downActionTime.set(event.getEventTime());
          return newPosition;
        } else if (event.getX() < centerX - THRESHOLD
            && currentScrubberPosition > 10000) {
          newPosition = getValueTimeRewind(currentScrubberPosition, totalTime);
          if (newPosition >= 0) {
            actionRewind();
          }
          downActionTime.set(event.getEventTime());
          return newPosition;
        }
      }
      // Every down is recorded, even one that did not seek, so each further quick tap again counts
      // as a second tap.
      downActionTime.set(event.getEventTime());
    }
    return newPosition;
  }

  /**
   * Starts the rewind arrow and bumps its counter only when both exist. It then stops the forward
   * arrow and hides its counter, so switching sides clears the other one.
   */
  public void actionRewind() {
    if (rewindAnimator != null && numberOfRewind != null) {
      rewindAnimator.start();
      numberOfRewind.doubleClick(Calendar.getInstance().getTimeInMillis());
    }
    if (fastForwardAnimator != null && numberOfForward != null) {
      fastForwardAnimator.stop();
      numberOfForward.hide();
    }
  }

  public void actionForward() {
    if (fastForwardAnimator != null && numberOfForward != null) {
      fastForwardAnimator.start();
      numberOfForward.doubleClick(Calendar.getInstance().getTimeInMillis());
    }
    if (rewindAnimator != null && numberOfRewind != null) {
      rewindAnimator.stop();
      numberOfRewind.hide();
    }
  }

  /**
   * Adds 10000 ms capped at totalTime, e.g. 30000 of 35000 gives 35000. A position of 0 gives -1,
   * so no animation plays and the caller gets -1.
   */
  private long getValueTimeForward(long currentScrubberPosition, long totalTime) {
    if (currentScrubberPosition == 0 || currentScrubberPosition == totalTime) {
      return -1;
    }
    long distance = currentScrubberPosition + 10000;
    if (distance > totalTime) {
      distance = totalTime;
    }
    return distance;
  }

  /**
   * Subtracts 10000 ms and never goes below 0; e.g. 15000 gives 5000.
   */
  private long getValueTimeRewind(long currentScrubberPosition, long totalTime) {
    if (currentScrubberPosition == 0 || currentScrubberPosition == totalTime) {
      return -1;
    }
    long distance = currentScrubberPosition - 10000;
    if (distance < 0) {
      distance = 0;
    }
    return distance;
  }
}
