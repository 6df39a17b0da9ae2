package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that reports the vertical drags made on it (swipe down to close the details screen).
 * The touches still reach the children.
 */
public class CustomeFrameLayout extends FrameLayout {

    public interface ScrollingListener {
        /**
         * @param lastScroll  distance dragged since the finger went down
         * @param deltaScroll distance dragged since the previous move
         */
        void onScrollToY(float lastScroll, float deltaScroll);

        void onUp();
    }

    private ScrollingListener listener;
    private float downY;
    private float lastY;

    public CustomeFrameLayout(Context context) {
        super(context);
    }

    public CustomeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addListener(ScrollingListener listener) {
        this.listener = listener;
    }

    public void removeLitener() {
        listener = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getRawY();
                    lastY = downY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onScrollToY(ev.getRawY() - downY, ev.getRawY() - lastY);
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    listener.onUp();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
