/*
 * Feeds the resource list's purchase check, parent id and thumbnail from a single Tab, and adds a
 * divider decoration when attached to a RecyclerView.
 */
package com.brideno.audio;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.helper.DividerItemDecoration;

public class CollectionResourceAdapter extends BaseResourceAdapter {
    private Tab tab;

    public CollectionResourceAdapter(LayoutInflater inflater, int textColor, OnItemClickListener listener, Tab tab) {
        super(inflater, textColor, listener);
        this.tab = tab;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Runs on every attach; the 16 dp value is converted to pixels first.
        recyclerView.addItemDecoration(new DividerItemDecoration(LVATabUtilities.dpToPx(16.0F), 0, 0, 0, 1));
    }

    @Override
    protected boolean isPurchased() {
        return tab.isPurchased();
    }

    @Override
    protected String getIdParent() {
        return tab.getTabId();
    }

    @Override
    protected String getThumbnail() {
        // The thumbnail in the "medium" variant becomes the image of every audio the list starts.
        return tab.getThumbnailURI("medium");
    }
}
