/*
 * Shows tab items as large-thumbnail detail rows with a round arrow button filled with the
 * highlight color. The adapter builds one oval drawable when it is constructed, and every holder
 * it creates uses that drawable as its arrow button background. After the base bind, each bind
 * fills the preview button, the running-time or item-count label, the medium thumbnail, the lock
 * symbol and the coming-soon state.
 */
package com.brideno.refactor.adapter;

import android.graphics.drawable.GradientDrawable;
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

public class DetailsLargeThumbnailWithButtonAdapter extends BaseTabItemCollectionOrVideoAdapter {
    /**
     * A single drawable is shared by the arrow button of every row, so a change to it shows on all
     * of them.
     */
    GradientDrawable shapeDrawable = new GradientDrawable();

    public DetailsLargeThumbnailWithButtonAdapter(LayoutInflater inflater, Tab tab, int where) {
        // Delegates with a null handler so that the drawable setup is written only in the
        // four-argument constructor.
        this(inflater, tab, where,null);
    }
    public DetailsLargeThumbnailWithButtonAdapter(LayoutInflater inflater, Tab tab, int where,FexiableSetupTabItemHandler handler) {
        super(inflater, tab, where,handler);
        shapeDrawable.setShape(GradientDrawable.OVAL);
        // The color is read once, when the adapter is built, and later highlight changes show only
        // in adapters built afterward.
        int highlightHEX = GetPropertiesApp.getHighlightHEX();
        shapeDrawable.setColor(highlightHEX);
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_details_thumbnail_with_button;
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {
        private ImageView arrowButton;

        TabItemViewHolder(View itemView) {
            super(itemView);
            arrowButton = (ImageView) itemView.findViewById(R.id.arrow_button);
            arrowButton.setBackground(shapeDrawable);
            // Runs the no-argument label setup once per holder; the per-item text is set later in
            // bind.
            setupLabelRunningTime();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem tabItem, int position) {
            super.bind(tabItem, position);

            setupPreviewButton(tabItem);
            // Uses the same rule as the no-button adapter. A count of 2 from the fixed source
            // gives "2 ITEMS". Any other item takes the vidAppVideos entry time text for its child
            // id when one exists, and otherwise its running time or sub-tab count.
            String runningTimeOrTotalItemsText = tabItem.getDataSource().equals("Pivotshare")?
                    ((tabItem.mediaCount > 1? tabItem.mediaCount + " ITEMS":tabItem.mediaCount + " ITEM")):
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
