/*
 * Sets spacing for each block of a modular list from the edge flags, column count and header
 * marker of the matching child adapter. The list it reads is passed in, so it must match the
 * RecyclerView's data position for position. The first item and the last single-column item get
 * extra top and bottom space.
 */
package com.brideno.refactor.adapter.flexible;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;

import java.util.List;

public class ModularDividerItemDecoration extends RecyclerView.ItemDecoration {

  private List<BaseAdapter<TabItem, BaseHolder<TabItem>>> items;
  private final int top;
  private final int bottom;
  private final int left;
  private final int right;

  //  additional space above the first item and below the last item

  private final int header;
  private final int footer;

  public ModularDividerItemDecoration(
      int top, int bottom, int left, int right, List<BaseAdapter<TabItem, BaseHolder<TabItem>>> items) {
    this.top = top;
    this.bottom = bottom;
    this.left = left;
    this.right = right;
    this.items = items;
    // Worked example: top 16 and bottom 10 give header 24 and footer 22.
    this.header = this.top + 8;
    this.footer = this.bottom + 12;
  }

  @Override
  public void getItemOffsets(
      @NonNull Rect outRect,
      @NonNull View view,
      @NonNull RecyclerView parent,
      @NonNull RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);

    // Skip views that have no adapter position
    if (position == -1) {
      return;
    }
    // Positions past the end of the list get no offsets.
    if (position < items.size()) {
      BaseAdapter<TabItem, BaseHolder<TabItem>> baseAdapter = items.get(position);
      // In a single column, only sides marked as edges get an inset; the rest get 0. In several
      // columns, inner sides get half the inset so two neighbours add up to one full gap. For
      // example, left 16 gives an inner left of 8.
      if (baseAdapter.getColumn() == 1) {

        if (baseAdapter.isRightItem()) outRect.right = this.right;
        if (baseAdapter.isLeftItem()) outRect.left = this.left;
      } else {
        if (baseAdapter.isRightItem()) {
          outRect.right = this.right;
        } else outRect.right = this.right / 2;

        if (baseAdapter.isLeftItem()) {
          outRect.left = this.left;
        } else outRect.left = this.left / 2;
      }

      // Title headers get no bottom offset. Other blocks get the bottom gap, and the last one gets
      // the larger footer only if it is single-column. The else pairs with the inner if, so it
      // applies only to non-headers.
      if (!(baseAdapter instanceof TitleHeaderAdapter))

        if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1 && baseAdapter.getColumn() == 1)
          outRect.bottom = this.footer;
        else outRect.bottom = this.bottom;

      // Only the first item (header space) and blocks marked as modular headers (8) get a top
      // offset; all others keep 0.
      if (position == 0) {
          outRect.top = this.header;
      } else if (baseAdapter.isModularHeader()) {
        outRect.top = 8; // header title
      }

    }
  }
}
