/*
 * Shows tab items as large-thumbnail detail rows that have a tinted go-to icon and no round
 * button. The base adapter inflates the inherited `layout` for each child row through
 * onCreateViewHolderInsideChild, and getLayout names the layout resource. The holder looks up its
 * icon and sets up the running-time label once, when it is built. Each bind runs the base bind
 * first, then fills the preview button, the running-time or item-count label, the medium
 * thumbnail, the lock symbol and the coming-soon state.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class DetailsLargeThumbnailNoButtonAdapter extends BaseTabItemCollectionOrVideoAdapter {
    public DetailsLargeThumbnailNoButtonAdapter(LayoutInflater inflater, Tab tab, int where) {
        super(inflater, tab, where);
    }
    /**
     * Passes the handler on to the base; the three-argument constructor above calls the base
     * without one.
     */
    public DetailsLargeThumbnailNoButtonAdapter(LayoutInflater inflater, Tab tab, int where,FexiableSetupTabItemHandler handler) {
        super(inflater, tab, where,handler);
    }
    @Override
    public BaseHolder onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_details_large_thumbnail_no_button;
    }
    class TabItemViewHolder extends BaseTabItemViewHolder {
        private ImageView icGoTo;
        TabItemViewHolder(View itemView) {
            super(itemView);
            icGoTo = itemView.findViewById(R.id.ic_go_to);
            // Uses the new-design setup for the running-time label, unlike the with-button
            // adapter, which calls the plain setupLabelRunningTime().
            setupNewDesignLabelRunningTime();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem tabItem, int position) {
            super.bind(tabItem, position);

            // The tint is applied again on every bind, so a recycled row takes the current text
            // color.
            icGoTo.setColorFilter(GetPropertiesApp.getColorText());

            setupPreviewButton(tabItem);


            // Items whose data source equals the fixed source string show a count: mediaCount 3
            // gives "3 ITEMS", and 1 or 0 gives "1 ITEM" or "0 ITEM". Other items use the entry
            // time text of the video that LVATabUtilities.vidAppVideos holds for the child id, and
            // fall back to getRunningTimeOrNumberOfItemsInSubTabs() when there is none.
            // getDataSource() must not be null, because equals is called on its result.
            String runningTimeOrTotalItemsText = tabItem.getDataSource().equals("Pivotshare")?
                    (tabItem.mediaCount > 1? tabItem.mediaCount + " ITEMS":tabItem.mediaCount + " ITEM"):
                    (LVATabUtilities.vidAppVideos.get(tabItem.getChildId()) != null ? LVATabUtilities.vidAppVideos.get(tabItem.getChildId())
                            .getVideoEntryTimeText() : tabItem.getRunningTimeOrNumberOfItemsInSubTabs());
            setupLabelRunningTime(tabItem,runningTimeOrTotalItemsText);

            String thumbnailURI = tabItem.getThumbnailURI("medium");
            showImageItem(itemView.getContext(), thumbnailURI,thumbnailImage);


            setupSymbolLock(tabItem);
            setupShowOrHideComingSoon(tabItem);

        }

        @Override
        public void event() {
            super.event();
        }
    }
}
