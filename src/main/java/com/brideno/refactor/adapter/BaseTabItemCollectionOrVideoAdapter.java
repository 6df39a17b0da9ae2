/*
 * Extends the collection/video adapter with section header rows and special handling for a "today"
 * tab. For a today tab, an empty vidAppVideos map reports an error through the setup handler at
 * construction. Attaching to a RecyclerView makes the list visible, and each refresh reloads the
 * items from the tab and shows or hides the list. onCreateViewHolder is final: it builds section
 * headers itself and leaves every other row type to subclasses.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.viewHolder.SectionHeaderHolder;

public abstract class BaseTabItemCollectionOrVideoAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>> {
    private static final int SECTION_HEADER_TYPE = 10001;

    public BaseTabItemCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, int layout) {
        super(inflater, tab, layout);

        // The error is reported only if setUpTabItem is already set once the super constructor
        // returns.
        if (tab.isTodayTab() && com.brideno.core.LVATabUtilities.vidAppVideos.size() == 0) {
            if (setUpTabItem != null) {
                setUpTabItem.onErrorNullVideo();
            }
        }
    }

    public BaseTabItemCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, int layout, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, layout, handler);

        // Same today-tab check as the other constructor, here with the handler passed to super.
        if (tab.isTodayTab() && com.brideno.core.LVATabUtilities.vidAppVideos.size() == 0) {
            if (setUpTabItem != null) {
                setUpTabItem.onErrorNullVideo();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (tab.isTodayTab()) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item at position is dereferenced directly, so dataSource and its entries must be
        // non-null here.
        if (dataSource.get(position).isSectionHeader()) {
            return SECTION_HEADER_TYPE;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public final BaseHolder<TabItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == SECTION_HEADER_TYPE) {
            // Section headers are always built with the fixed style string "Videos (Large
            // Thumbnails No Button)" and this adapter's setup handler.
            return new SectionHeaderHolder(
                    inflater.inflate(com.brideno.core.R.layout.item_section_header, parent, false),
                    "Videos (Large Thumbnails No Button)",
                    this.setUpTabItem
            );
        }
        else {
            return onCreateViewHolderInsideChild(parent, viewType);
        }
    }

    /**
     * Builds every row that is not a section header; viewType is whatever the base getItemViewType
     * returned.
     */
    public abstract BaseHolder<TabItem> onCreateViewHolderInsideChild(@NonNull ViewGroup parent, int viewType);

    @Override
    public void customNotifyDataSetChanged() {
        // For a today tab, dataSource is replaced with the tab's current item list, and the list
        // is hidden when that is empty. recyclerView must be attached by then.
        if (tab.isTodayTab()) {
            dataSource.clear();
            dataSource.addAll(tab.getItemList());

            if (dataSource.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            else {
                recyclerView.setVisibility(View.GONE);
            }
        }

        super.customNotifyDataSetChanged();
    }
}
