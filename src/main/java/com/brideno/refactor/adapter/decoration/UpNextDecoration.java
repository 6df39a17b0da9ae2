/*
 * Adds a top gap above every item except the first and a bottom gap below only the last item, so
 * the gaps sit between items without leading space.
 */
package com.brideno.refactor.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class UpNextDecoration extends RecyclerView.ItemDecoration {

    private final int top;
    private final int bottom;
    private final int left;
    private final int right;

    public UpNextDecoration(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view with no adapter position (-1) still gets the top gap, since only position 0 is
        // left out. With 5 items, positions 1 to 4 get top and position 4 also gets bottom.
        int position = parent.getChildAdapterPosition(view);
        if (position != 0) {
            outRect.top = this.top;
        }
        if (parent.getAdapter() != null)
            if (position == parent.getAdapter().getItemCount() - 1) {
                // bottom spacing only below the last item
                outRect.bottom = this.bottom;
            }
    }
}
