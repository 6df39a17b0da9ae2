/*
 * Shows a collection's non-video entries as compact rows, each with a thumbnail, a bold title, a
 * running time label and a lock symbol. setDataSource removes video items before handing the list
 * to the small-thumbnail adapter. The row holder ignores clicks and hides its subtitle.
 */
package com.brideno.refactor.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

public class CollectionDetailsDescriptionDropdownAdapter extends VideoSmallThumbnailsAdapter {

    public CollectionDetailsDescriptionDropdownAdapter(LayoutInflater inflater, Tab tab, int layout) {
        super(inflater, tab, layout);
    }

    @Override
    public void setDataSource(List<TabItem> dataSource) {
        // Keep only the items that are not of video type
        List<TabItem> temp = new ArrayList<>();
        // A null list becomes an empty one. A null type on any item would throw, so each item must
        // carry a type. For example, types [collection, video, collection] leave two items.
        if (dataSource != null) {
            for (TabItem item : dataSource) {
                if (!item.getType().equals("video")) {
                    temp.add(item);
                }
            }
        }
        super.setDataSource(temp);
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(@NonNull ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return com.brideno.core.R.layout.item_overview_workout;
    }

    /**
     * Row holder whose onClick does nothing, so tapping a row has no effect here.
     */
    class TabItemViewHolder extends BaseTabItemViewHolder {
        @Override
        public void onClick(View v) {

        }

        @Override
        public void event() {
            super.event();
        }

        TabItemViewHolder(View itemView) {
            super(itemView);
            // The no-argument setup runs once at construction; bind then calls the two-argument
            // version with the item's text.
            setupLabelRunningTime();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem item, int position) {
            super.bind(item, position);

            String entryTimeText;
            // Time text comes from vidAppVideos when the child id is found there, otherwise from
            // the item itself.
            if (LVATabUtilities.vidAppVideos.get(item.getChildId()) != null) {
                entryTimeText = LVATabUtilities.vidAppVideos.get(item.getChildId()).getVideoEntryTimeText();
            }
            else {
                entryTimeText = item.getRunningTimeOrNumberOfItemsInSubTabs();
            }
            setupLabelRunningTime(item, entryTimeText);

            String size = "medium";
            String medium = item.getThumbnailURI(size);

            showImageItemSmallThumbnail(itemView.getContext(), medium, thumbnailImage, loadingIcon, thumbnailRL);

            setupSymbolLock(item);
            setupShowOrHideComingSoon(item);
            setupSubTitle(item);
        }

        @Override
        protected void setupSubTitle(TabItem item) {
            // The subtitle is always hidden, whatever the item holds.
            labelSubTitle.setVisibility(View.GONE);
        }

        @Override
        protected void setupLabelRunningTime(TabItem item, String entryTimeText) {
            super.setupLabelRunningTime(item, entryTimeText);
            FontHandler.setupFontForRest(labelRunningTime);
        }

        @Override
        protected void setupTitleText(TabItem item) {
            // The base title setup is not called. The font is set first, so the bold style then
            // derives from that font's typeface.
            FontHandler.setupFontForRest(textView);
            textView.setText(item.getItemNameOrTitle());
            textView.setTextColor(GetPropertiesApp.getColorText());
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
    }
}
