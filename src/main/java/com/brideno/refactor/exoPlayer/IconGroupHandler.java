/*
 * Builds one inflated group of schedule, complete, watchlist and favourite icons and moves that
 * single view between two containers looked up in a root layout: one at the tab layout and one
 * over the thumbnail. The constructor inflates the group, attaches it to the tab-layout container
 * when one exists, and styles the four labels. setupWidthIconGroupThumbnail counts the enabled
 * icons to size the thumbnail container. The two move methods swap the view between containers,
 * hiding the labels on the thumbnail and showing them at the tab layout, then reapply the
 * light-theme tint to icons not in the added state.
 */
package com.brideno.refactor.exoPlayer;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brideno.core.R;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class IconGroupHandler {
    protected View iconGroupView;
    protected ViewGroup contentIconGroupAtThumbnail;
    protected ViewGroup contentIconGroupAtTabLayout;
    private DetectingAddedOrNotAFeatureImageView txSchedule;
    private DetectingAddedOrNotAFeatureImageView txComplete;
    private DetectingAddedOrNotAFeatureImageView txWatchlist;
    private DetectingAddedOrNotAFeatureImageView txFavourite;
    /**
     * Icon count behind the thumbnail width; it is only ever incremented, in handleIconGroup and
     * setupWidthIconGroupThumbnail, so it grows with each call of setupWidthIconGroupThumbnail.
     */
    private int numberIconGroup = 0;
    private DownloadProgressBar downloadProgressBar;

    /**
     * initGroupView must run first because it assigns iconGroupView, which initTextView searches
     * for the label views.
     */
    public IconGroupHandler(LayoutInflater li, ViewGroup parent, final View rootLayout) {
        initGroupView(li, parent, rootLayout);
        initTextView(iconGroupView);
    }

    /**
     * The width is (margin + size) times the icon count. For example, with favourite and watchlist
     * enabled, scheduling supported and a visible progress bar, the count is 1 + 1 + 2 + 1 = 5,
     * and with an 8 px margin and a 40 px size the width becomes 48 * 5 = 240 px.
     */
    public void setupWidthIconGroupThumbnail(Resources resources, DownloadProgressBar dwProgressBar) {
        this.downloadProgressBar = dwProgressBar;

        handleIconGroup();

        // The download bar adds a slot only if it is visible at the moment of this call.
        if(dwProgressBar != null && dwProgressBar.getVisibility() == View.VISIBLE) {
            numberIconGroup++;
        }

        if(contentIconGroupAtThumbnail != null) {
            float marginButton = resources.getDimension(R.dimen.margin_group_icon);
            float sizeButton = resources.getDimension(R.dimen.size_group_icon);

            float thumbnailWidth = (marginButton + sizeButton) * numberIconGroup;

            // Sets the width on the container's existing LayoutParams, rounded to the nearest
            // pixel.
            contentIconGroupAtThumbnail.getLayoutParams().width =  Math.round(thumbnailWidth);
        }
    }

    /**
     * Does nothing when the root layout has no thumbnail container.
     */
    public void updateStatusIconGroupOnTheThumbnal(int visibility) {
        if(contentIconGroupAtThumbnail != null) {
            this.contentIconGroupAtThumbnail.setVisibility(visibility);
        }
    }

    /**
     * Scheduling support adds two slots in one step, while each enabled favourite or watchlist
     * feature adds one.
     */
    private void handleIconGroup() {

        if(ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen()) {
            numberIconGroup++;
        }

        if(ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen()) {
            numberIconGroup++;
        }

        if(GetPropertiesApp.supportsSchedulingAndTracking()) {
            numberIconGroup +=2;
        }
    }

    /**
     * The view is inflated with attachToRoot false, so it has no parent until it is added
     * explicitly. If the tab-layout container is missing, the group stays detached until
     * moveIconGroupViewToThumbnail adds it.
     */
    protected void initGroupView(LayoutInflater li, ViewGroup parent, final View rootLayout) {
        iconGroupView = li.inflate(R.layout.layout_icon_group_detail_video, parent, false);
        contentIconGroupAtThumbnail = (ViewGroup) rootLayout.findViewById(R.id.content_icon_group2);
        contentIconGroupAtTabLayout = (ViewGroup) rootLayout.findViewById(R.id.content_icon_group);

        if(contentIconGroupAtTabLayout != null) {
            contentIconGroupAtTabLayout.addView(iconGroupView);
        }

    }

    /**
     * There are no null checks here, so all four ids must exist in layout_icon_group_detail_video,
     * otherwise the first setTextSize call throws.
     */
    protected void initTextView(View iconGroupView) {
        txSchedule = (DetectingAddedOrNotAFeatureImageView) iconGroupView.findViewById(R.id.txSchedule);
        txComplete = (DetectingAddedOrNotAFeatureImageView) iconGroupView.findViewById(R.id.tx_complete);
        txWatchlist = (DetectingAddedOrNotAFeatureImageView) iconGroupView.findViewById(R.id.tx_watchlist);
        txFavourite = (DetectingAddedOrNotAFeatureImageView) iconGroupView.findViewById(R.id.tx_favourite);

        txComplete.setTextSize(12);
        txSchedule.setTextSize(12);
        txWatchlist.setTextSize(12);
        txFavourite.setTextSize(12);

        FontHandler.setupFontForRest(txComplete);
        FontHandler.setupFontForRest(txFavourite);
        FontHandler.setupFontForRest(txWatchlist);
        FontHandler.setupFontForRest(txSchedule);

        txComplete.setTextColor(GetPropertiesApp.getTextNormal());
        txSchedule.setTextColor(GetPropertiesApp.getTextNormal());
        txWatchlist.setTextColor(GetPropertiesApp.getTextNormal());
        txFavourite.setTextColor(GetPropertiesApp.getTextNormal());

    }

    /**
     * Hides every label and, in the light theme, tints each icon whose label reports isAdd()
     * false. Each label is null-checked, and the icon lookups go through iconGroupView, wherever
     * it is attached at the moment.
     */
    protected void hideText() {
        if(txSchedule != null) {
            txSchedule.setVisibility(View.GONE);
            // Tint the png icon for the light theme
            if(!GetPropertiesApp.isDark && !txSchedule.isAdd()) {
                ImageView imgSchedule = iconGroupView.findViewById(R.id.ivAddToSchedule);
                if(imgSchedule != null) {
                    imgSchedule.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(imgSchedule));
                }
            }
        }

        if(txFavourite != null) {
            txFavourite.setVisibility(View.GONE);
            if(!GetPropertiesApp.isDark && !txFavourite.isAdd()) {
                ImageView ivFavourite = iconGroupView.findViewById(R.id.ivFavourites);
                if(ivFavourite != null) {
                    ivFavourite.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(ivFavourite));
                }
            }
        }

        // The download bar refreshes its own icon tint here, sitting between the favourite and
        // watchlist steps.
        if(downloadProgressBar != null) {
            downloadProgressBar.updateFilterColorIcon();
        }

        if(txWatchlist != null) {
            txWatchlist.setVisibility(View.GONE);
            if(!GetPropertiesApp.isDark && !txWatchlist.isAdd()) {
                ImageView ivWatchList = iconGroupView.findViewById(R.id.ivWatchList);
                if (ivWatchList != null) {
                    ivWatchList.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(ivWatchList));
                }
            }
        }

        if(txComplete != null) {
            txComplete.setVisibility(View.GONE);
            if(!GetPropertiesApp.isDark && !txComplete.isAdd()) {
                ImageView ivComplete = iconGroupView.findViewById(R.id.ivMarkAsComplete);
                if(ivComplete != null) {
                    ivComplete.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(ivComplete));
                }
            }
        }
    }

    public void moveIconGroupViewToTabLayout() {
        // The empty-container check makes repeated calls harmless: once the group sits in the tab
        // layout, nothing happens.
        if(contentIconGroupAtTabLayout != null && contentIconGroupAtTabLayout.getChildCount() == 0) {

            if(contentIconGroupAtThumbnail != null) {
                // Clearing the thumbnail container detaches iconGroupView first; adding a view
                // that still has a parent would make addView throw IllegalStateException.
                contentIconGroupAtThumbnail.removeAllViews();
            }

            if(contentIconGroupAtTabLayout != null) {
                contentIconGroupAtTabLayout.addView(iconGroupView);
            }
            showText();
        }
    }

    /**
     * The same tint pass as hideText, but it makes the labels visible because the group now sits
     * at the tab layout.
     */
    private void showText() {
        if(txSchedule != null) {
            txSchedule.setVisibility(View.VISIBLE);

            // Tint the png icon for the light theme
            if(!GetPropertiesApp.isDark && !txSchedule.isAdd()) {
                ImageView imgSchedule = iconGroupView.findViewById(R.id.ivAddToSchedule);
                if(imgSchedule != null) {
                    imgSchedule.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(imgSchedule));
                }
            }
        }

        if(txFavourite != null) {
            txFavourite.setVisibility(View.VISIBLE);

            if(!GetPropertiesApp.isDark && !txFavourite.isAdd()) {
                ImageView ivFavourite = iconGroupView.findViewById(R.id.ivFavourites);
                if(ivFavourite != null) {
                    ivFavourite.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(ivFavourite));
                }
            }
        }

        if(downloadProgressBar != null) {
            downloadProgressBar.updateFilterColorIcon();
        }

        if(txWatchlist != null) {
            txWatchlist.setVisibility(View.VISIBLE);

            if(!GetPropertiesApp.isDark && !txWatchlist.isAdd()) {
                ImageView ivWatchList = iconGroupView.findViewById(R.id.ivWatchList);
                if (ivWatchList != null) {
                    ivWatchList.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(ivWatchList));
                }
            }
        }
        if(txComplete != null) {
            txComplete.setVisibility(View.VISIBLE);

            if(!GetPropertiesApp.isDark && !txComplete.isAdd()) {
                ImageView ivComplete = iconGroupView.findViewById(R.id.ivMarkAsComplete);
                if(ivComplete != null) {
                    ivComplete.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(ivComplete));
                }
            }
        }
    }

    public void moveIconGroupViewToThumbnail(int visibility) {
        // This mirrors moveIconGroupViewToTabLayout. It runs only while the thumbnail container is
        // empty, and it removes the group from the tab layout before re-adding it.
        if(contentIconGroupAtThumbnail != null && contentIconGroupAtThumbnail.getChildCount() == 0) {
            if(contentIconGroupAtTabLayout != null) {
                contentIconGroupAtTabLayout.removeAllViews();
            }
            if(contentIconGroupAtThumbnail != null) {
                // The caller's visibility is applied before the view is added, so the container
                // already shows or hides the group when it appears.
                contentIconGroupAtThumbnail.setVisibility(visibility);
                contentIconGroupAtThumbnail.addView(iconGroupView);
            }
            hideText();
        }
    }
}
