/*
 * Horizontal scroller that, once the finger lifts, snaps either back to its start or to a revealed
 * position, depending on how far it was dragged. onScrollChanged records the latest horizontal
 * offset. setWidthHidingView sets the threshold to half the given width. onTouchEvent runs the
 * snap on ACTION_UP and then passes the event to the base class.
 */
package com.brideno.refactor.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal Scroll view
 */
public class AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView extends HorizontalScrollView {
    private int scrollX, splitWidthHidingView;

    public AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * The snap threshold is half the width passed in.
     */
    public void setWidthHidingView(int setWidthHidingView) {
        //set split point when scroll view
        this.splitWidthHidingView = setWidthHidingView / 2;

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            autoScroll();
        }
        return super.onTouchEvent(event);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollX = l;
    }

    private void autoScroll() {
        // Example: after setWidthHidingView(200) the split is 100, so releasing at offset 120
        // opens and releasing at 80 closes. If the width was never set, the split stays 0 and any
        // positive offset opens.
        if (scrollX > splitWidthHidingView) {
            //Auto scroll to display button delete and hide main layout
            scrollTo(getHeight(), 0);
        } else {
            //auto scroll to display main layout and hide button delete
            scrollTo(0, 0);
        }
    }
}
