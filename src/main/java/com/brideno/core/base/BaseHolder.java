package com.brideno.core.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView holder base whose single-item bind only stores the item for getData. The list bind,
 * getImageView and event are empty defaults for subclasses to override.
 */
public class BaseHolder<V> extends RecyclerView.ViewHolder {
    private V data;

    public BaseHolder(View itemView) {
        super(itemView);
    }


    public void bind(V data, int position) {
        this.data = data;
    }

    public V getData() {
        return data;
    }

    public void bind(List<V> data, int position) {

    }

    public View getImageView() {
        return null;
    }

    public void event() {

    }

}
