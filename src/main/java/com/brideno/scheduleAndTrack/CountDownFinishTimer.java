package com.brideno.scheduleAndTrack;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

public abstract class CountDownFinishTimer {

    private static final int MSG = 1;

    /**
     * Total time in future in millis
     */
    private final long mMillisInFuture;

    private boolean isPause;

    /**
     * time start point
     */
    private long mStartTime = 0;

    /**
     * time pause point
     */
    private long mPauseTime = 0;

    public CountDownFinishTimer(long millisInFuture) {
        mMillisInFuture = millisInFuture;
    }

    private synchronized void cancel() {
        Log.d("tracking", "cancel: ");
        mHandler.removeMessages(MSG);
    }

    public final synchronized void stop() {
        Log.d("tracking", "stop: ");
        mHandler.removeMessages(MSG);
    }

    /**
     * Count down has been pause, can use {@link #play()} to resume
     */
    public final synchronized void pause() {
        if (!isPause) {
            cancel();
            mPauseTime = (mPauseTime == 0 ? mMillisInFuture : mPauseTime) - (SystemClock.elapsedRealtime() - mStartTime);
            isPause = true;
        }
    }

    /**
     * Start the countDownTimer. It'll continue from the last state.
     *
     * @return CountDownFinishTimer this instance
     */
    public final synchronized CountDownFinishTimer play() {
        Log.d("tracking", "play: ");
        isPause = false;
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }

        if (mPauseTime > 0) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mPauseTime);
        } else {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mMillisInFuture);
        }

        mStartTime = SystemClock.elapsedRealtime();
        return this;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            synchronized(CountDownFinishTimer.this) {
                mPauseTime = 0L;
                onFinish();
            }
        }
    };


    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();
}
