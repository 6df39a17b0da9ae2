/*
 * Feeds two TabItem lists to DiffUtil so it can work out list updates. Items are matched by child
 * id, and matched pairs are then compared with TabItem.equals. A pair with the same id but unequal
 * contents becomes a change rather than a removal plus an insertion.
 */
package com.brideno.refactor.adapter.handler;

import androidx.recyclerview.widget.DiffUtil;

import com.brideno.core.TabItem;

import java.util.List;

public class TabItemDiffCallback extends DiffUtil.Callback {

    private final List<TabItem> mCurrentList;
    private final List<TabItem> mNewList;

    public TabItemDiffCallback(List<TabItem> mCurrentList, List<TabItem> newList) {
        this.mCurrentList = mCurrentList;
        mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        return mCurrentList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity rests only on child id; the old item's id must be non-null because equals is
        // called on it.
        return mCurrentList.get(oldItemPosition).getChildId()
                .equals(mNewList.get(newItemPosition).getChildId());

    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        TabItem oldTabitem = mCurrentList.get(oldItemPosition);
        TabItem newTabitem  = mNewList.get(newItemPosition);
        return oldTabitem.equals(newTabitem);
    }
}
