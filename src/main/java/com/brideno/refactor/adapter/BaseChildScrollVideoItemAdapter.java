/*
 * Abstract adapter for horizontally scrolling rows, where subclasses supply only the row layout.
 * Each row gets a fixed 16:9 rounded thumbnail, a title and a label showing running time or item
 * count. onCreateViewHolder inflates the layout into the inner holder. bind then sets the label,
 * lock icon, thumbnail and coming-soon state for one TabItem, in that order. Sizes and colors are
 * read from shared app properties when the adapter is built.
 */
package com.brideno.refactor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.TextResourceProvider;
import com.brideno.refactor.font.FontHandler;

/**
 *  Base adapter for items in a horizontal scroll list
 *
 */
public abstract class BaseChildScrollVideoItemAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>> {
    private float heightImage = 0;
    private int itemBackgroundColor,textDescriptionColor;

    public BaseChildScrollVideoItemAdapter(LayoutInflater inflater, Tab tab, int collectionTextPaddingBottom, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, collectionTextPaddingBottom, setUpTabItem);
        // Fixed thumbnail height of 135dp, converted to pixels; showImageItem derives the width
        // from it.
        heightImage = LVATabUtilities.dpToPx(135);
        // Near-black when the ColorScheme property is "Dark", near-white for any other or missing
        // value.
        itemBackgroundColor = Color.parseColor("Dark".equals(LVATabUtilities.appProperties.get("ColorScheme")) ? "#141414" : "#FEFEFE");
        this.textDescriptionColor=GetPropertiesApp.getTextNormal();
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabItemChildScrollViewHolder(inflater.inflate(getLayout(), parent, false));
    }

    public abstract int getLayout();

    public class TabItemChildScrollViewHolder extends BaseTabItemViewHolder {
        public TabItemChildScrollViewHolder(View itemView) {
            super(itemView);
            // The title color follows the dark flag here, but setupTitleText later sets it again
            // to the normal text color.
            if (GetPropertiesApp.isDark && textView!=null) {
                textView.setTextColor(LVATabUtilities.context.getResources().getColor(R.color.text_light));
            } else {
                if (!GetPropertiesApp.isDark && textView!=null) {
                    textView.setTextColor(LVATabUtilities.context.getResources().getColor(R.color.text_dark));
                }
            }
            if(thumbnailRL!=null){
                thumbnailRL.setBackground(itemView.getContext().getDrawable(R.drawable.bg_thumbnail_horizontal_scroll));
            }
            //if use new design then change view label run time and its background
            setupNewDesignLabelRunningTime();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem tabItem, int position) {
            super.bind(tabItem, position);
            Video video = tabItem.getVideo();
            if (video != null) {
                setupLabelRunningTime(tabItem, video.getVideoEntryTimeText());
            } else if (tabItem.getType().equals("tab") || tabItem.getType().equals("collection")) {
                // Pivotshare sources show the media count with the plural label when it is above
                // one and the singular label otherwise: for example, 3 gives "3" plus the plural
                // text, while 1 or 0 use the singular text. Other sources use the item's own
                // running time or sub-tab count.
                String labelText = "";
                if (tabItem.getDataSource().equals("Pivotshare")) {
                    if (tabItem.mediaCount > 1) {
                        labelText = tabItem.mediaCount + TextResourceProvider.getLabelCollectionVideos(true);
                    } else {
                        labelText = tabItem.mediaCount + TextResourceProvider.getLabelCollectionVideos(false);
                    }
                } else {
                    labelText = tabItem.getRunningTimeOrNumberOfItemsInSubTabs();
                }
                setupLabelRunningTime(tabItem, labelText);
            } else if (labelRunningTime != null) {
                labelRunningTime.setVisibility(View.GONE);
            }

            // The item is stamped with this adapter's tab id before the lock handler runs, and the
            // lock icon is skipped when no handler was given.
            tabItem.setTabId(tab.getTabId());
            if (setUpTabItem != null) {
                setUpTabItem.setupLockIcon(tabItem, symbolLock);
            }
            showImageItem(tabItem.getThumbnailURI("medium"));

            setupShowOrHideComingSoon(tabItem);
            // Runs last, so PDF and web-view collections hide the label even after
            // setupLabelRunningTime showed it.
            if (tabItem.isPdfFile() || tabItem.isWebViewCollection()) {
                labelRunningTime.setVisibility(View.GONE);
            }
        }

        public void showImageItem(String imageURL) {
            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.VISIBLE);
            }
            //thumbnail size with a 16:9 ratio
            thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Example: at a density of 2, the height is 270px and the width is round(270 × 16/9) =
            // 480px.
            int height = Math.round(heightImage);
            thumbnailRL.getLayoutParams().height = height;
            int width = Math.round(heightImage * (16f / 9f));
            thumbnailRL.getLayoutParams().width = width;

            // Center crop runs before rounding, so the corners are cut from the cropped bitmap;
            // the holder itself is registered as the request listener.
            Glide.with(itemView.getContext()).load(imageURL).transform(new CenterCrop(), new RoundedCorners((int) itemView.getContext().getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal))).listener(this).into(thumbnailImage);
        }

        @Override
        protected void setupTitleText(TabItem tabItem) {
            super.setupTitleText(tabItem);
            // Replaces the constructor's theme color and applies a size-14 font each time a title
            // is set up.
            textView.setTextColor(GetPropertiesApp.getTextNormal());
            FontHandler.setupFont(textView, 14);
        }
    }
}
