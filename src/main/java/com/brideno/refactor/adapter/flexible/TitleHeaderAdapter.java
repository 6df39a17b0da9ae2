/*
 * Renders each tab item as a title header row by inflating item_title_modular into a
 * TitleHeaderViewHolder, and reports itself as a modular header; the rest of the list behaviour
 * comes from BaseTabItemCollectionOrVideoAdapter.
 */
package com.brideno.refactor.adapter.flexible;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.adapter.BaseTabItemCollectionOrVideoAdapter;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;

public class TitleHeaderAdapter extends BaseTabItemCollectionOrVideoAdapter {
    {heightImage = 0;}
    public TitleHeaderAdapter(LayoutInflater inflater, Tab tab, int trackingId) {
        super(inflater, tab, trackingId);
    }
    public TitleHeaderAdapter(LayoutInflater inflater, Tab tab, int itemCount, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, itemCount);
        // The handler is assigned after super returns, so it is still null while the superclass
        // constructor runs.
        this.setUpTabItem = setUpTabItem;
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType){
        return new TitleHeaderViewHolder(inflater.inflate(getLayout(), parent, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_title_modular;
    }

    @Override
    public String getTemplateName() {
        return "title modular";
    }

    @Override
    public boolean isModularHeader() {
        return true;
    }
}
