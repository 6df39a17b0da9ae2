/*
 * Draws a divider drawable under each visible RecyclerView row except the last, from the parent's
 * left padding to its width minus right padding. Lists whose adapter is a BaseCommentsAdapter get
 * no dividers.
 */
package com.brideno.core.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public SimpleDividerItemDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.recyclerview_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The bounds above are computed first, but comment lists return before anything is drawn.
        if (parent.getAdapter() instanceof BaseCommentsAdapter) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Stops at the last child, so n visible rows get n-1 dividers.
            if (i == childCount - 1) break;
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, a child bottom of 200 with a bottom margin of 8 and a divider 2 high
            // gives the bounds top 208 and bottom 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
