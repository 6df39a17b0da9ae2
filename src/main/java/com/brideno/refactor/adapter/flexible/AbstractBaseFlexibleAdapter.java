/*
 * Outer RecyclerView adapter whose items are themselves child adapters ("binders").
 * getItemViewType reports each binder's layout id as the view type and caches one binder per
 * layout. onCreateViewHolder looks that binder up by view type and lets it create the holder, and
 * onBindViewHolder passes the binder's data to the holder. RecyclerView asks for a position's view
 * type before creating a holder for it, which is what makes the lookup succeed.
 */
package com.brideno.refactor.adapter.flexible;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;

import java.util.List;

public abstract class AbstractBaseFlexibleAdapter<D, T extends BaseAdapter<D, V>, V extends BaseHolder<D>>
    extends BaseAdapter<T, V> {

  /**
   * Maps a layout id to the first binder seen with it. Filled only by getItemViewType.
   */
  private SparseArray<T> viewHolders = new SparseArray<>();
  private LayoutInflater inflater;

  public AbstractBaseFlexibleAdapter(LayoutInflater inflater) {
    super(inflater);
  }

  public void setItems(List<T> items) {
    this.dataSource = items;
  }

  public LayoutInflater getInflater() {
    return inflater;
  }

  @NonNull
  @Override
  public V onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Created lazily from the first parent, so getInflater returns null until a holder has been
    // created.
    if (inflater == null) {
      inflater = LayoutInflater.from(parent.getContext());
    }
    T binder = getObjectFromViewType(viewType);
    if (binder == null) {
      throw new NullPointerException("binder is null");
    }
    return binder.onCreateViewHolder(parent, viewType);
  }

  private T getObjectFromViewType(int viewType) {
    return viewHolders.get(viewType);
  }

  @Override
  public int getItemViewType(int position) {
    T binder = dataSource.get(position);
    if (binder == null) {
      throw new NullPointerException("binder is null");
    }
    // Only the first binder per layout is kept. A later binder with the same layout still gets its
    // holder from that first binder, so binders sharing a layout must create the same kind of
    // holder.
    if (viewHolders.get(binder.getLayout()) == null) {
      viewHolders.put(binder.getLayout(), binder);
    }
    return binder.getLayout();
  }

  @Override
  public void onBindViewHolder(@NonNull V holder, int position) {
    // Rows whose binder has no data are left unbound. A binder that binds the whole list gets its
    // full data list; any other gets only its first item.
    if (dataSource.size() > 0) {
      if (dataSource.get(position).getDataSource().size() > 0) {
        if (dataSource.get(position).isBindViewHolderFollowListItem()) {
          holder.bind(dataSource.get(position).getDataSource(), position);
        } else
          holder.bind(dataSource.get(position).getItem(0), position);
      }
    }
  }

  @Override
  public int getItemCount() {
    return dataSource.size();
  }
}
