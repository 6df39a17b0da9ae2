/*
 * Base for one block of a modular screen: a RecyclerView adapter that also carries left and right
 * edge flags, a layout id (0 by default), a column count (1 by default) and a header marker (false
 * by default). ModularHandler sets the flags and ModularDividerItemDecoration reads them all to
 * choose insets.
 */
package com.brideno.refactor.adapter.flexible;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.base.BaseHolder;

public abstract class AbstractBaseFlexibleItem<VH extends BaseHolder>
    extends RecyclerView.Adapter<VH> {
  /**
   * Each flag marks the block as touching that screen edge. The decoration then gives that side
   * the full inset instead of none or half.
   */
  private boolean isRightItem;
  private boolean isLeftItem;


  public boolean isRightItem() {
    return isRightItem;
  }

  public void setRightItem(boolean rightItem) {
    isRightItem = rightItem;
  }

  public boolean isLeftItem() {
    return isLeftItem;
  }

  public void setLeftItem(boolean leftItem) {
    isLeftItem = leftItem;
  }

  @LayoutRes
  public int getLayout() {
    return 0;
  }

  public int getColumn() {
    return 1;
  }

  /**
   * This to determine collection is header title.
   */
  public boolean isModularHeader() {
    return false;
  }
}
