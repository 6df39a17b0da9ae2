package com.brideno.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps around the items of a list, a grid or a horizontal row: {@code bottom} under each item,
 * {@code top} above the first row, {@code left} and {@code right} at the edges, shared out between
 * the columns of a grid of {@code spanCount} columns. In a horizontal row each item gets
 * {@code right} after it and the first one {@code left} before it.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int bottom;
    private final int top;
    private final int left;
    private final int right;
    private final int spanCount;

    public DividerItemDecoration(int bottom, int top, int left, int right, int spanCount) {
        this.bottom = bottom;
        this.top = top;
        this.left = left;
        this.right = right;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.left = position == 0 ? left : 0;
            outRect.right = right;
            return;
        }

        int columns = 1;
        int column = 0;
        if (spanCount > 1 && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            if (params.getSpanSize() < spanCount) {
                columns = spanCount;
                column = params.getSpanIndex();
            }
        }
        outRect.left = left - column * left / columns;
        outRect.right = (column + 1) * right / columns;
        outRect.top = position < columns ? top : 0;
        outRect.bottom = bottom;
    }
}
