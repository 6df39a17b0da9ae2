/*
 * Shows tab items as large thumbnails with the title on top, set against the app's highlight
 * color. Each bind picks a duration line: an item count for Pivotshare items, else the cached
 * video entry's time text for the child id, else the item's own running time or sub-tab count. The
 * thumbnail, lock symbol and coming-soon state are then filled through base-class helpers.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class VideosLargeThumbnailsTopTitleAdapter extends BaseTabItemCollectionOrVideoAdapter {
    VideosLargeThumbnailsTopTitleAdapter(LayoutInflater inflater, Tab tab, int layout) {
        super(inflater, tab, layout);
    }

    VideosLargeThumbnailsTopTitleAdapter(LayoutInflater inflater, Tab tab, int layout, FexiableSetupTabItemHandler fexiableSetupTabItemHandler) {
        super(inflater, tab, layout, fexiableSetupTabItemHandler);
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup viewGroup, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, viewGroup, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_large_thumbnails_top_title;
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {
        public TabItemViewHolder(View view) {
            super(view);
            // Prepares the running-time label once per holder; each bind supplies its text through
            // the two-argument overload.
            setupLabelRunningTime();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem item, int position) {
            super.bind(item, position);
            textView.setBackgroundColor(GetPropertiesApp.getHighlightHEX());

            setupPreviewButton(item);

            // Duration text
            String duration = "";
            // Only a count above one takes the plural: a mediaCount of 3 gives "3 ITEMS", while 1
            // gives "1 ITEM" and 0 gives "0 ITEM".
            if (item.getDataSource().equals("Pivotshare")) {
                if (item.mediaCount > 1) {
                    duration = item.mediaCount + " ITEMS";
                } else {
                    duration = item.mediaCount + " ITEM";
                }
            } else {
                // Prefers the entry cached for this child id and reads the map a second time to
                // get its text.
                if (LVATabUtilities.vidAppVideos.get(item.getChildId()) != null) {
                    duration = LVATabUtilities.vidAppVideos.get(item.getChildId()).getVideoEntryTimeText();
                } else {
                    duration = item.getRunningTimeOrNumberOfItemsInSubTabs();
                }
            }

            setupLabelRunningTime(item, duration);


            String bitmapType = "medium";
            String uRI = item.getThumbnailURI(bitmapType);
            showImageItem(itemView.getContext(), uRI, thumbnailImage);

            setupSymbolLock(item);
            setupShowOrHideComingSoon(item);
        }
    }
}
