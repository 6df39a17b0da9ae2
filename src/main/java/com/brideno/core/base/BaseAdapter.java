package com.brideno.core.base;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.refactor.adapter.flexible.AbstractBaseFlexibleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, each bound by its holder. As an AbstractBaseFlexibleItem it
 * also describes itself as a block of a modular screen (layout, columns, left/right edge, header).
 */
public abstract class BaseAdapter<T, BH extends BaseHolder> extends AbstractBaseFlexibleItem<BH> {

    protected LayoutInflater inflater;
    protected List<T> dataSource = new ArrayList<>();
    protected RecyclerView recyclerView;

    public BaseAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void setDataSource(List<T> dataSource) {
        setDataSourceWithoutNotify(dataSource);
        notifyDataChangedWithoutCrashing();
    }

    public void setDataSourceWithoutNotify(List<T> dataSource) {
        this.dataSource = new ArrayList<>(dataSource);
    }

    public List<T> getDataSource() {
        return dataSource;
    }

    public T getItem(int position) {
        return dataSource.get(position);
    }

    /** notifyDataSetChanged, put off while the RecyclerView is laying out (where it would throw). */
    public void notifyDataChangedWithoutCrashing() {
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(this::notifyDataSetChanged);
        } else {
            notifyDataSetChanged();
        }
    }

    /** Space around the items; the adapters that lay out with one keep it. */
    public void setPadding(int padding) {
    }

    public String getTemplateName() {
        return "";
    }

    /** Whether the holder of a modular block is bound with the whole list rather than its first item. */
    public boolean isBindViewHolderFollowListItem() {
        return false;
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BH holder, int position) {
        if (isBindViewHolderFollowListItem()) {
            holder.bind(dataSource, position);
        } else {
            holder.bind(dataSource.get(position), position);
        }
    }
}
