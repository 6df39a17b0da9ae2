package com.brideno.core.video_tab;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.adapter.ChildScrollVideoItemAdapter;
import com.brideno.refactor.adapter.SetupTabItemHandler;

/**
 * The child video cells of a horizontal scroll row of {@link CollectionOrVideoAdapter}.
 * The cells are those of the refactored {@link ChildScrollVideoItemAdapter}; clicks and lock
 * icons go through the row's {@link SetupTabItemHandler}.
 */
public class ChildScrollVideoAdapter extends ChildScrollVideoItemAdapter {

    private final SetupTabItemHandler setupTabItemHandler;

    public ChildScrollVideoAdapter(LayoutInflater inflater, Tab tab, SetupTabItemHandler setupTabItemHandler) {
        this(inflater, tab, 0, setupTabItemHandler);
    }

    /**
     * @param type the row type of CollectionOrVideoAdapter (1: featured collections); the cells
     *             follow the type of each of their items
     */
    public ChildScrollVideoAdapter(LayoutInflater inflater, Tab tab, int type, SetupTabItemHandler setupTabItemHandler) {
        super(inflater, tab, 0, null);
        this.setupTabItemHandler = setupTabItemHandler;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder<TabItem> holder, int position) {
        super.onBindViewHolder(holder, position);
        if (setupTabItemHandler != null) {
            setupTabItemHandler.setUpTabItem(getItem(position), (ViewGroup) holder.itemView, holder.itemView.findViewById(R.id.symbolLock));
        }
    }
}
