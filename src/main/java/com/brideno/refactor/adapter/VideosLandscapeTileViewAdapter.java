/*
 * Shows tab items as landscape tiles in a list. Each holder looks up its views and styles its
 * white title once. Every bind then fills the title, thumbnail, lock symbol and coming-soon state
 * for the item through helpers from the base adapter and holder.
 */
package com.brideno.refactor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.font.FontHandler;

public class VideosLandscapeTileViewAdapter extends BaseTabItemCollectionOrVideoAdapter {
    VideosLandscapeTileViewAdapter(LayoutInflater inflater, Tab tab, int layout) {
        super(inflater, tab, layout);
        // Both constructors set heightImage to zero after the base constructor runs, so both
        // creation paths start with the same value.
        heightImage = 0;
    }

    VideosLandscapeTileViewAdapter(LayoutInflater inflater, Tab tab, int layout, FexiableSetupTabItemHandler fexiableSetupTabItemHandler) {
        super(inflater, tab, layout, fexiableSetupTabItemHandler);
        heightImage = 0;
    }


    @Override
    public int getLayout() {
        return R.layout.item_landscape_tile_view;
    }


    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup viewGroup, int viewType) {
        // Inflates the layout id given to the constructor, using the parent only for layout
        // parameters without adding the row to it.
        return new TabItemViewHolder(inflater.inflate(layout, viewGroup, false));
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {

        public TabItemViewHolder(View itemView) {
            super(itemView);
            thumbnailImage = itemView.findViewById(R.id.thumbnail);
            loadingIcon = itemView.findViewById(R.id.loading_indicator);
            labelRunningTime = itemView.findViewById(R.id.labelRunningTime);
            symbolLock = itemView.findViewById(R.id.symbol_lock);
            mainRL = itemView.findViewById(R.id.main_constraint);
            textView = itemView.findViewById(R.id.title_item);
            FontHandler.setupFont(textView, 9);
            textView.setTextColor(Color.WHITE);
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem item, int position) {
            super.bind(item, position);
            setupPreviewButton(item);

            // Set on every bind, so a recycled holder shows its title at 12 sp whatever size it
            // had at creation.
            textView.setTextSize(12);

            // Asks the item for its medium thumbnail variant, then loads it with this row's
            // context.
            String bitmapType = "medium";
            String uRI = item.getThumbnailURI(bitmapType);
            showImageItem(itemView.getContext(), uRI, thumbnailImage);

            setupSymbolLock(item);
            setupShowOrHideComingSoon(item);
        }
    }
}
