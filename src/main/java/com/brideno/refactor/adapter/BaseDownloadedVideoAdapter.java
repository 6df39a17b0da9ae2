/*
 * Shows downloaded videos as swipeable rows, each with a delete action and an optional "more"
 * action, plus full-width divider rows. updateData diffs the incoming list against the current one
 * and animates the changes. getItemViewType and onCreateViewHolder together pick the holder type
 * for each row. TabItemViewHolder sizes each row to the screen when it is built and wires the
 * thumbnail, labels and buttons in bind. Subclasses supply the delete and "more" behaviour through
 * detectResource and moreResource, and they may hide the trash icon.
 */
package com.brideno.refactor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.handler.TabItemDiffCallback;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.tablet.UtilityTablet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class BaseDownloadedVideoAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder> {
    /**
     * View type for divider rows. It shares its value with the section header type in
     * BaseTabItemCollectionOrVideoAdapter; each value is checked only inside its own adapter.
     */
    private static final int DIVIDER_TYPE = 10001;

    /**
     * Read in each row holder's constructor, so a change here only affects holders built
     * afterwards.
     */
    private boolean isShowMoreButton = false;
    public BaseDownloadedVideoAdapter(LayoutInflater inflater, Tab tab, int layout, boolean isShowMore) {
        super(inflater, tab, layout);
        this.isShowMoreButton = isShowMore;
    }

    /**
     * A null list is treated as empty, so every current row is removed with remove animations.
     */
    public void updateData(List<TabItem> data) {
        if (this.dataSource == null) {
            this.dataSource = new ArrayList<>();
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        // The diff runs before dataSource is cleared, because the callback is handed this same
        // list object. Clearing it first would compare an empty list with the new data.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new TabItemDiffCallback(this.dataSource, data));
        this.dataSource.clear();
        this.dataSource.addAll(data);
        // Dispatching after the list is replaced keeps the adapter's counts in step with the
        // notifications RecyclerView receives.
        diffResult.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public BaseHolder<TabItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == DIVIDER_TYPE) {
            // Dividers use a fixed layout and an empty holder with no binding of its own.
            return new DividerItemViewHolder(inflater.inflate(com.brideno.core.R.layout.item_divider, parent, false));
        } else {
            return new TabItemViewHolder(inflater.inflate(layout, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a null item at this position falls back to the base view type.
        if (dataSource != null && dataSource.get(position) != null) {
            try {
                String tabId = dataSource.get(position).getTabId();
                // Objects.equals also handles a null tab id, which counts as a normal item and not
                // a divider.
                if (!Objects.equals(tabId, "divider")) {
                    return super.getItemViewType(position);
                } else {
                    return DIVIDER_TYPE;
                }
            }
            catch (Exception ignored) {
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Called when the user taps the "yes" button in the delete dialog, with the item and position
     * captured at bind time.
     */
    protected abstract void detectResource(TabItem item, int position);

    @Override
    public int getLayout() {
        return com.brideno.core.R.layout.item_downloaded_video;
    }

    /**
     * Called when the "more" icon is tapped, with the item and position from the last bind.
     */
    protected abstract void moreResource(TabItem item, int position);

    /**
     * Read once per holder in its constructor. Subclasses return true to set the trash view to
     * GONE.
     */
    protected boolean isHideTrashIcon() {
        return false;
    }

    /**
     * Row holder whose width, trash visibility, scroll hiding width, title height and "more"
     * visibility are all fixed at construction time, so they follow the orientation in effect
     * then.
     */
    public class TabItemViewHolder extends BaseTabItemViewHolder {
        LinearLayout content;
        ImageView deleteImage, moreImage;
        AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView horizontalScroll;
        RelativeLayout labelRL;

        TabItemViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(com.rnfs.R.id.content);

            // Update width for content
            Resources resources = itemView.getContext().getResources();
            int orientation = resources.getConfiguration().orientation;
            Context context = itemView.getContext();
            // The row width is the screen's long side in landscape and its short side otherwise,
            // minus the item padding on both sides. For example, a 1080x2340 screen in portrait
            // with padding p gives 1080 - 2p.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int widthDevice = Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context));
                int padding = com.brideno.core.LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS);
                content.getLayoutParams().width = (widthDevice - 2 * padding);
            }
            else {
                int widthDevice = Math.min(Device.getHeightDevice(context), Device.getWidthDevice(context));
                int padding = com.brideno.core.LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS);
                content.getLayoutParams().width = (widthDevice - 2 * padding);
            }

            View trashIcon = itemView.findViewById(com.brideno.core.R.id.content_trash);
            // The trash view may be absent from the inflated layout, so its visibility is set only
            // when it is found.
            if (trashIcon != null) {
                if (isHideTrashIcon()) {
                    trashIcon.setVisibility(View.GONE);
                }
                else {
                    trashIcon.setVisibility(View.VISIBLE);
                }
            }

            horizontalScroll = itemView.findViewById(com.brideno.core.R.id.scroll_view);
            // Passes 50 dp, converted to pixels, as the hiding width of the horizontal scroll
            // view.
            horizontalScroll.setWidthHidingView(com.brideno.core.LVATabUtilities.dpToPx(50));

            deleteImage = itemView.findViewById(com.brideno.core.R.id.delete_video);
            moreImage = itemView.findViewById(com.brideno.core.R.id.icMore);
            labelRL = itemView.findViewById(com.brideno.core.R.id.labelRL);

            updateHeightTitle(context);
            // Visibility follows the adapter's isShowMoreButton flag.
            moreImage.setVisibility(isShowMoreButton ? View.VISIBLE : View.GONE);
        }

        @Override
        public View getImageView() {
            return this.thumbnailImage;
        }

        @Override
        public void bind(TabItem item, int position) {
            super.bind(item, position);
            // Holders are recycled, so a row left scrolled sideways is snapped back to the start
            // before it shows new data.
            if (horizontalScroll.getScrollX() != 0) {
                horizontalScroll.scrollTo(0, 0);
            }

            // Button preview
            setupPreviewButton(item);

            // set up running time
            String entryTimeText;
            // A matching entry in vidAppVideos for the item's child id supplies the time text;
            // otherwise the item's own running time or sub-item count is used.
            if (LVATabUtilities.vidAppVideos.get(item.getChildId()) != null) {
                entryTimeText = LVATabUtilities.vidAppVideos.get(item.getChildId()).getVideoEntryTimeText();
            }
            else {
                entryTimeText = item.getRunningTimeOrNumberOfItemsInSubTabs();
            }
            setupLabelRunningTime(item, entryTimeText);

            // Thumbnail
            String medium = item.getThumbnailURI("medium");
            // The corner radius comes from the radius_thumbnail dimension resource, in pixels.
            int radiusThumbnail = itemView.getContext().getResources().getDimensionPixelSize(com.brideno.core.R.dimen.radius_thumbnail);
            showImageItemSmallThumbnailWithRadius(
                    itemView.getContext(),
                    medium,
                    thumbnailImage,
                    loadingIcon,
                    thumbnailRL,
                    radiusThumbnail
            );

            setupListenerAndGotoButton(item);
            setupShowOrHideComingSoon(item);
            setupSubTitle(item);

            // Both click listeners capture the item and position passed to this bind call. The
            // next bind replaces them.
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation dialog is built on LVATabUtilities.mainActivity, so that
                    // activity must be set when the icon is tapped. The localized "yes" label sits
                    // on the negative button and is the one that calls detectResource.
                    new AlertDialog.Builder(com.brideno.core.LVATabUtilities.mainActivity, 5)
                            .setTitle(LVATabUtilities.getLocalizedString(com.brideno.core.LVATabUtilities.mainActivity.getString(com.brideno.core.R.string.would_like_to_delete_this_file)))
                            .setNegativeButton(LVATabUtilities.getLocalizedString(com.brideno.core.LVATabUtilities.mainActivity.getString(com.brideno.core.R.string.yes)), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    detectResource(item, position);
                                }
                            }).setPositiveButton(LVATabUtilities.getLocalizedString(com.brideno.core.LVATabUtilities.mainActivity.getString(com.brideno.core.R.string.cancel)), new DialogInterface.OnClickListener() {
                        // "cancel" only dismisses the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            });

            moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreResource(item, position);
                }
            });
        }

        @Override
        protected void setupTitleText(TabItem item) {
            super.setupTitleText(item);

            // Title
            textView.setTextSize(16);
            // Size, color and font are applied after the base setup, so they override whatever the
            // base set.
            textView.setTextColor(GetPropertiesApp.getTextNormal());
            FontHandler.setupFont(textView, 7);
        }

        @Override
        protected void setupLabelRunningTime(TabItem item, String entryTimeText) {
            super.setupLabelRunningTime(item, entryTimeText);
            // A new rounded background is created on each bind, using the configured label color
            // and a 2 dp corner radius.
            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setColor(GetPropertiesApp.getBackgroundColorLabelRunningTime());
            backgroundDrawable.setCornerRadius(LVATabUtilities.dpToPx(2));
            labelRunningTime.setTextSize(12);
            labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
            FontHandler.setupFontForRest(labelRunningTime);
            labelRunningTime.setBackground(backgroundDrawable);
        }

        protected void setupListenerAndGotoButton(TabItem item) {
            Video video = item.getVideo();
            // The lock symbol shows only when the item has a video that is not purchased. A
            // missing video hides it, and layouts without the symbol are skipped.
            if (symbolLock != null) {
                if (video != null) {
                    if (!video.isPurchased()) {
                        symbolLock.setVisibility(View.VISIBLE);
                    }
                    else {
                        symbolLock.setVisibility(View.GONE);
                    }
                }
                else {
                    symbolLock.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Sets the label area's height to a fraction of the screen's long side, with a floor of
         * 100 dp. The fraction is 0.125 on phones, 0.1 on tablets whose list uses a
         * GridLayoutManager, and 0.15 on other tablets. For example, a phone with a 2000 px long
         * side gets 250 px, raised to the 100 dp value in pixels if that is larger.
         */
        private void updateHeightTitle(Context context) {
            float internalHeightTabItem;
            boolean isTablet = UtilityTablet.isTablet(context);
            if (!isTablet) {
                int maxDevice = Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context));
                float newHeight = maxDevice * 0.125f;
                internalHeightTabItem = Math.max(newHeight, com.brideno.core.LVATabUtilities.dpToPx(100));
            }
            else {
                // This runs inside the holder's constructor. If recyclerView is still null at that
                // point, a tablet takes the 0.15 branch.
                if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    float factor = 0.1f;
                    int maxDevice = Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context));
                    float newHeight = maxDevice * factor;
                    internalHeightTabItem = Math.max(newHeight, LVATabUtilities.dpToPx(100));
                }
                else {
                    int maxDevice = Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context));
                    float newHeight = maxDevice * 0.15f;
                    internalHeightTabItem = Math.max(newHeight, com.brideno.core.LVATabUtilities.dpToPx(100));
                }
            }

            // Replacing the layout params drops any rules from the XML, so the END_OF rule next to
            // the thumbnail is added again here.
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Math.round(internalHeightTabItem));
            labelParams.addRule(RelativeLayout.END_OF, com.brideno.core.R.id.thumbnailRL);
            labelRL.setLayoutParams(labelParams);
        }
    }

    class DividerItemViewHolder extends BaseHolder {
        DividerItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
