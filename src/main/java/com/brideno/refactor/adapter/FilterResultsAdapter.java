/*
 * Shows filter results as small-thumbnail rows. It extends BaseCollectionOrVideoAdapter directly
 * and creates its holders in onCreateViewHolder. The holder overrides three base setup steps: the
 * subtitle is hidden, the running-time label is bold, and the title uses a custom font and the
 * highlight color. Each bind fills the preview button, the label, the thumbnail with its loading
 * icon and container, the lock symbol and the coming-soon state. It also sets the row background
 * color.
 */
package com.brideno.refactor.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class FilterResultsAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>> {
    public FilterResultsAdapter(LayoutInflater inflater, Tab tab, int where) {
        super(inflater, tab, where);
    }

    @Override
    public void onBindViewHolder(BaseHolder<TabItem> holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_small_thumbnail;
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {
        TabItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem tabItem, int position) {
            super.bind(tabItem, position);

            setupPreviewButton(tabItem);

            // This adapter has no data-source branch. Every item takes its text from the
            // vidAppVideos entry for its child id, or from its running time or sub-tab count when
            // that entry is missing.
            String runningTimeOrTotalItemsText =
                    (LVATabUtilities.vidAppVideos.get(tabItem.getChildId()) != null ? LVATabUtilities.vidAppVideos.get(tabItem.getChildId())
                            .getVideoEntryTimeText() : tabItem.getRunningTimeOrNumberOfItemsInSubTabs());
            setupLabelRunningTime(tabItem,runningTimeOrTotalItemsText);

            String thumbnailURI = tabItem.getThumbnailURI("medium");
            // The small-thumbnail loader also receives the loading icon and the thumbnail
            // container, unlike the plain showImageItem.
            showImageItemSmallThumbnail(itemView.getContext(), thumbnailURI,thumbnailImage,loadingIcon,thumbnailRL);

            setupSymbolLock(tabItem);
            setupSubTitle(tabItem);
            setupShowOrHideComingSoon(tabItem);
            // mainRL is checked for null before use, so a layout without that view still binds.
            if (mainRL != null){
                mainRL.setBackgroundColor(GetPropertiesApp.getBackGroundColorItemCollection());
            }
        }

        @Override
        protected void setupSubTitle(TabItem tabItem) {
            // Hides the subtitle for every item, whatever its data.
            labelSubTitle.setVisibility(View.GONE);
        }

        @Override
        protected void setupLabelRunningTime(TabItem tabItem,String runningTimeOrTotalItemsText) {
            super.setupLabelRunningTime(tabItem,runningTimeOrTotalItemsText);
            // Adds bold after the base setup, keeping the current typeface family, so the base
            // call cannot reset it.
            labelRunningTime.setTypeface(labelRunningTime.getTypeface(), Typeface.BOLD);
        }
        @Override
        protected void setupTitleText(TabItem tabItem){
            // Replaces the base title setup completely: a custom font, the item's name or title,
            // and the highlight color are set on each bind.
            textView.setTypeface(LVATabUtilities.getCustomFont1());
            textView.setText(tabItem.getItemNameOrTitle());
            textView.setTextColor(GetPropertiesApp.getHighlightHEX());
        }

        @Override
        public void event() {
            super.event();
        }
    }
}
