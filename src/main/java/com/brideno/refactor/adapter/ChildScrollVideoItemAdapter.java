/*
 * Child scroll video adapter that only swaps in the item_child_video_scroll row layout;
 * construction and all other behaviour come from BaseChildScrollVideoItemAdapter.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;

public class ChildScrollVideoItemAdapter extends BaseChildScrollVideoItemAdapter {
    public ChildScrollVideoItemAdapter(LayoutInflater inflater, Tab tab, int layout, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, layout, setUpTabItem);
    }

    @Override
    public int getLayout() {
        return com.brideno.core.R.layout.item_child_video_scroll;
    }
}
