/*
 * Base RecyclerView adapter for rows of tab items or collections. The constructor works out a
 * column count and a thumbnail width from the screen size. The inner holder finds its views, sends
 * every click to one onClick, and binds the title; subclasses call the other setup helpers for
 * labels, the coming-soon badge, the lock icon, the subtitle and the Glide thumbnails. Holders
 * read the adapter's shared fields (tab, column, widthImage, padding, setUpTabItem). Clicks either
 * play a preview, show a coming-soon dialog or hand the item to setUpTabItem. The default handler
 * refreshes this adapter through customNotifyDataSetChanged.
 */
package com.brideno.refactor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brideno.core.Feature;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.DataProvider;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.tablet.UtilityTablet;

/**
 * @Description BaseAdapter for Collection|Tabitem row
 */
public abstract class BaseCollectionOrVideoAdapter<T, BH extends BaseHolder> extends BaseAdapter<T, BH> {
    /**
     * layout is filled from getLayout() during construction; roundButtonWidth is kept exactly as
     * the caller passed it.
     */
    protected int layout, roundButtonWidth;
    /**
     * Set to 18 in the constructor; setupLabelRunningTime() halves it, so the running-time label
     * is drawn at 9 dip.
     */
    protected int labelFontSize;
    protected Typeface customFont1;
    protected Typeface customFont2;
    /**
     * Horizontal margin applied by each holder only when greater than zero, so it must be set
     * before holders are created to take effect.
     */
    protected int padding = 0;
    /**
     * Computed once in the constructor from screen size and column count; showImageItem derives a
     * 16:9 thumbnail height from it.
     */
    protected int widthImage = 0;
    protected int heightImage = 0;
    /**
     * Read from GetPropertiesApp when the adapter is built, so later changes to that property do
     * not reach this adapter.
     */
    protected int textColor = GetPropertiesApp.getTextNormal();
    /**
     * Never null after construction, because the constructor substitutes SetupTabItemHandlerImpl
     * when null is passed.
     */
    protected FexiableSetupTabItemHandler setUpTabItem;
    protected Tab tab;
    /**
     * Number of grid columns reported by getColumn(); the constructor forces it to at least 1.
     */
    protected int column;

    /**
     * Needs LVATabUtilities.mainActivity to be set before construction, since the column count is
     * read from its resources. Example: a base of 1 column with a grid tab becomes 2; on a
     * portrait screen 1080 px wide, with a spacing of 16 px, widthImage = (1080 - 16*3) / 2 = 516.
     */
    public BaseCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth,
                                        FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater);
        this.tab = tab;
        if (setUpTabItem != null) {
            this.setUpTabItem = setUpTabItem;
        } else {
            this.setUpTabItem = new SetupTabItemHandlerImpl();
        }

        this.roundButtonWidth = roundButtonWidth;
        labelFontSize = 18;
        layout = getLayout();
        customFont1 = LVATabUtilities.getCustomFont1();
        customFont2 = LVATabUtilities.getCustomFont2();

        column = UtilityTablet.calculateNumberOfColumns(LVATabUtilities.mainActivity.getResources());

        // The grid adjustment runs only when the tab and its template name are both present;
        // otherwise the base count from UtilityTablet is kept.
        if (tab != null && tab.getTemplateName() != null) {
            if (tab.isGridLayoutDisplay()) {
                // Below 2 the count is doubled (1 becomes 2, 0 stays 0); from 2 up one column is
                // added (3 becomes 4).
                column = column < 2 ? column * 2 : column + 1;
            }
        }
        // Guards the division below, because a base count of 0 stays 0 even after the grid
        // adjustment.
        if (column == 0) {
            column = 1;
        }

        // Index 0 is used as width and index 1 as height; width below height means portrait.
        int[] screenSize = LVATabUtilities.getScreenSize();
        if (screenSize[0] < screenSize[1]) {
            // Subtracts column + 1 gaps (one on each outer edge and one between each pair of
            // cells) before sharing the rest equally among the columns.
            widthImage = (screenSize[0] - LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS) * (column + 1)) / column;
        } else {
            // In landscape the width ignores the column count and is simply half the screen width.
            widthImage = screenSize[0] / 2;
        }
    }

    /**
     * Passes null for the handler, so the default SetupTabItemHandlerImpl is installed.
     */
    public BaseCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        this(inflater, tab, roundButtonWidth, null);
    }

    @Override
    public int getColumn() {
        return column;
    }

    public void setTab(Tab tab) {
        this.tab = tab;
    }

    /**
     * Public entry point used by the default handler's updateAdapter() to refresh rows through the
     * base class's guarded notify.
     */
    public void customNotifyDataSetChanged() {
        notifyDataChangedWithoutCrashing();
    }

    public FexiableSetupTabItemHandler getSetUpTabItem() {
        return setUpTabItem;
    }

    /**
     * Prefers the tab's template name; falls back to the base adapter's value when no tab is set.
     */
    @Override
    public String getTemplateName() {
        if (tab != null) {
            return tab.getTemplateName();
        } else {
            return super.getTemplateName();
        }
    }

    /**
     * Each holder is both the click listener for its views and the Glide RequestListener for its
     * thumbnail, which only hides the loading spinner.
     */
    public class BaseTabItemViewHolder extends BaseHolder<TabItem> implements RequestListener<Drawable>,
            View.OnClickListener {
        ViewGroup mainRL;
        RelativeLayout addGoButtonRL;
        TextView preview;
        TextView textView;
        TextView labelRunningTime;
        TextView labelSubTitle;
        ImageView thumbnailImage;
        ImageView symbolLock;
        ProgressBar loadingIcon;
        ViewGroup thumbnailRL;
        View comingSoon;

        public BaseTabItemViewHolder(View itemView) {
            super(itemView);
            mainRL = itemView.findViewById(R.id.mainRelativeLayout);

            // Requires mainRL to exist and its layout params to be GridLayoutManager.LayoutParams;
            // only left and right margins change, while top and bottom keep their current values.
            if (padding > 0) {
                GridLayoutManager.LayoutParams layoutParams =
                        (GridLayoutManager.LayoutParams) mainRL.getLayoutParams();
                layoutParams.setMargins(padding, layoutParams.topMargin, padding,
                        layoutParams.bottomMargin);
            }

            addGoButtonRL = itemView.findViewById(R.id.symbolImage);
            preview = itemView.findViewById(R.id.previewText);
            textView = itemView.findViewById(R.id.labelTextView);
            labelRunningTime = itemView.findViewById(R.id.labelRunningTime);
            labelSubTitle = itemView.findViewById(R.id.labelSubTitle);
            thumbnailImage = itemView.findViewById(R.id.thumbnailImage);
            symbolLock = itemView.findViewById(R.id.symbolLock);
            loadingIcon = itemView.findViewById(R.id.loadingIcon);
            thumbnailRL = itemView.findViewById(R.id.thumbnailRL);

            if (textView != null) {
                FontHandler.setupFont(textView, 7);
                textView.setTextColor(GetPropertiesApp.getTextNormal());
            }

            // The badge, mainRL and the whole item view all share this listener, so a tap anywhere
            // on the row except the preview label reaches the else-branch of onClick.
            comingSoon = itemView.findViewById(R.id.coming_soon);
            if (comingSoon != null) {
                comingSoon.setOnClickListener(this);
            }
            if (mainRL != null) {
                mainRL.setOnClickListener(this);
            }

            itemView.setOnClickListener(this);
        }

        /**
         * Running-time style for older rows: white text in customFont2 at half of labelFontSize.
         */
        public void setupLabelRunningTime() {
            if (labelRunningTime != null) {
                labelRunningTime.setTextColor(Color.WHITE);
                labelRunningTime.setTypeface(customFont2);
                labelRunningTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (labelFontSize * 0.5));
            }
        }

        /**
         * setTextSize(12) uses TextView's default scaled-pixel unit, unlike the dip unit used in
         * setupLabelRunningTime().
         */
        public void setupNewDesignLabelRunningTime() {
            if (labelRunningTime != null) {
                labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
                FontHandler.setupFont(labelRunningTime, 16);
                labelRunningTime.setTextSize(12);
            }
        }

        /**
         * A video-type item with an empty vidAppVideos map reports onErrorNullVideo to the
         * handler, and the view is still set up afterwards. The item's type must not be null.
         */
        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            if (data.getType().equals("video") && LVATabUtilities.vidAppVideos.size() == 0 &&
                    setUpTabItem != null) {
                setUpTabItem.onErrorNullVideo();
            }
            setupView(data);
        }

        /**
         * The base version sets only the title; the other setup helpers in this holder are not
         * called here, so an override that needs them must call them itself.
         */
        protected void setupView(TabItem item) {
            setupTitleText(item);
        }

        /**
         * Requires a non-null title and a labelTextView in the layout; an empty title collapses
         * the label with GONE so it takes no space.
         */
        protected void setupTitleText(TabItem item) {
            //hide label title if empty
            if (item.getItemNameOrTitle().equals("")) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(item.getItemNameOrTitle());
            }
        }

        protected void setupPreviewButton(TabItem item) {
            if (preview != null) {
                // The badge shows only when the item's child id is in previewItems. Its background
                // is a rounded rectangle in the highlight colour with alpha CC (about 80%
                // opacity), so HighlightHEX must be six hex digits for parseColor to accept
                // "#AARRGGBB".
                if (LVATabUtilities.previewItems.size() > 0 && LVATabUtilities.previewItems.contains(item.getChildId())) { //check preview symbol
                    preview.setVisibility(View.VISIBLE);
                    //set Preview Button DrawableBackground Tint from Highlight Color
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(Color.parseColor("#CC" + LVATabUtilities.appProperties.get("HighlightHEX")));
                    gd.setCornerRadius(15);
                    preview.setBackground(gd);
                    // Routes badge taps to the preview branch of onClick instead of normal item
                    // navigation.
                    preview.setOnClickListener(this);
                    preview.setText(LVATabUtilities.getLocalizedString(preview.getResources().getString(R.string.preview)));
                } else {
                    preview.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Preview taps look for a preview video, first on the tab with the item's child id and
         * then on the video with that id. When nothing is found a toast is shown; when the video
         * map is empty the handler gets onErrorNullVideo instead.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.previewText) {
                if (LVATabUtilities.vidAppVideos.size() > 0) {
                    Video video = null;
                    if (getData() != null) {
                        Tab tab = LVATabUtilities.vidAppTabs.get(getData().getChildId());
                        if (tab != null) {
                            video = tab.getPreviewVideo();
                        }
                    }
                    if (video == null && getData() != null) {
                        Video videoTmp = LVATabUtilities.vidAppVideos.get(getData().getChildId());
                        if (videoTmp != null) {
                            video = videoTmp.getPreviewVideo();
                        }
                    }

                    if (video != null) {
                        Log.e("VIDAPP", "Preview VideoId is " + video.getVideoId());
                        Utilities.playVideo(video, "0");
                    } else {
                        Toast.makeText(LVATabUtilities.context, LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.video_can_not_preview)), Toast.LENGTH_SHORT).show();
                    }
                } else if (setUpTabItem != null) {
                    setUpTabItem.onErrorNullVideo();
                }
            } else {
                // A visible coming-soon badge blocks navigation and shows an informational dialog
                // whose only button cancels it; otherwise the handler opens the item with the
                // adapter's current tab.
                if (comingSoon != null && comingSoon.getVisibility() == View.VISIBLE) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LVATabUtilities.mainActivity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.easy_tiger)))
                            .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.this_content_not_available)))
                            .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            })
                            .show();
                } else if (setUpTabItem != null) {
                    setUpTabItem.handleClickItem(getData(), tab);
                }
            }
        }

        /**
         * matches() needs the whole lowercased type to equal "tab" or "collection", so
         * "Collection" returns false while "video" or "tabs" return true.
         */
        protected boolean hasSetUpLabelRunningTime(@NonNull TabItem item) {
            return !item.getType().toLowerCase().matches("tab|collection"); //no labelRunningTime for tabs or collections
        }

        /**
         * Checks run in this order: hidden for a null item, for a collection while item stamps are
         * hidden, or for a web-view collection. After that, PDF and PNG labels win over any
         * length. A non-empty length is lowercased (for example "1H 5M" becomes "1h 5m"), and an
         * empty or null length hides the label.
         */
        protected void setupLabelRunningTime(TabItem item, String videoLength) {
            Log.d("VIDAPP", "setupLabelRunningTime: " + videoLength);
            if (labelRunningTime == null) return;

            if (item == null || (GetPropertiesApp.isHideItemStamps() && item.isCollection()) || item.isWebViewCollection()) {
                labelRunningTime.setVisibility(View.GONE);
            } else {
                if (item.isPdfType()) {
                    labelRunningTime.setVisibility(View.VISIBLE);
                    labelRunningTime.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
                } else if (item.isPngType()) {
                    labelRunningTime.setVisibility(View.VISIBLE);
                    labelRunningTime.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.png)));
                } else if (!TextUtils.isEmpty(videoLength)) {
                    labelRunningTime.setText(videoLength.toLowerCase());
                    labelRunningTime.setVisibility(View.VISIBLE);
                } else {
                    labelRunningTime.setVisibility(View.GONE);
                }
            }
        }

        /**
         * The view is looked up again on each call and cast to TextView. Its visibility here
         * decides whether onClick shows the coming-soon dialog or opens the item.
         */
        protected void setupShowOrHideComingSoon(TabItem item) {
            TextView comingSoonTV = itemView.findViewById(R.id.coming_soon);
            if (comingSoonTV == null) return;

            if (!DataProvider.isEmptySet() && DataProvider.isSetContainItemId(item.getChildId())) {
                comingSoonTV.setVisibility(View.VISIBLE);
                comingSoonTV.setTypeface(LVATabUtilities.getCustomFont1());
                comingSoonTV.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.coming_soon)));
            } else {
                comingSoonTV.setVisibility(View.GONE);
            }
        }

        /**
         * Lock icon state is left entirely to the handler, which receives the item and the
         * symbolLock view.
         */
        protected void setupSymbolLock(TabItem item) {
            if (setUpTabItem != null) {
                setUpTabItem.setupLockIcon(item, symbolLock);
            }
        }

        /**
         * The subtitle is parsed as HTML; the label is hidden when the item has no video or the
         * subtitle is empty or null.
         */
        protected void setupSubTitle(TabItem item) {
            if (labelSubTitle != null) {
                labelSubTitle.setTextColor(GetPropertiesApp.getColorText());
                Video video = item.getVideo();
                if (video != null) {
                    String subtitle = video.getSubtitle();
                    if (!TextUtils.isEmpty(subtitle)) {
                        labelSubTitle.setText(Html.fromHtml(subtitle));
                        labelSubTitle.setVisibility(View.VISIBLE);
                    } else {
                        labelSubTitle.setVisibility(View.GONE);
                    }
                } else {
                    labelSubTitle.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Returning false lets Glide go on to handle the failure itself; this holder only stops
         * the spinner.
         */
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                    boolean isFirstResource) {
            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.GONE);
            }
            return false;
        }

        /**
         * Returning false lets Glide put the drawable into the target as usual after the spinner
         * is hidden.
         */
        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                       DataSource dataSource, boolean isFirstResource) {
            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.GONE);
            }
            return false;
        }

        /**
         * Only the height is changed: with widthImage 516 the height is 516*9/16 = 290 after
         * integer division. The spinner stays visible until one of the listener callbacks above
         * runs.
         */
        protected void showImageItem(Context context, String url, ImageView imageView) {
            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.VISIBLE);
            }
            imageView.setBackground(context.getResources().getDrawable(R.drawable.bg_thumbnail_horizontal_scroll));
            int displayHeight = widthImage * 9 / 16;
            imageView.getLayoutParams().height = displayHeight;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(LVATabUtilities.context)
                    .load(url)
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners((int) LVATabUtilities.context.getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal)))
                    .listener(this).into(imageView);
        }

        /**
         * Cell height is the larger screen side times a ratio, but never below 100 dp. On tablets
         * the ratio is 0.15 for a non-grid list, and 0.1 for a grid or when no RecyclerView is
         * attached. Phones use 0.125: a 2400 px side gives 300, and width = round(16/9 * 300) =
         * 533.
         */
        protected void showImageItemSmallThumbnail(Context context, String url, ImageView imageView,
                                                   ProgressBar loadingIcon, ViewGroup thumbnailRL) {
            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.VISIBLE);
            }

            float heightCell;
            if (UtilityTablet.isTablet(context)) {
                float ratio = recyclerView != null && !(recyclerView.getLayoutManager() instanceof GridLayoutManager) ? 0.15f : 0.1f;
                heightCell = Math.max(Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context)) * ratio, LVATabUtilities.dpToPx(100));
            } else {
                heightCell = Math.max(Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context)) * (12.5f / 100f), LVATabUtilities.dpToPx(100));
            }

            // 16:9 thumbnail
            int width = Math.round((16 / 9f) * heightCell);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Sizes the container when one is given, so the image fills it; otherwise the image
            // view itself gets the 16:9 size.
            if (thumbnailRL != null) {
                ViewGroup.LayoutParams params = thumbnailRL.getLayoutParams();
                params.width = width;
                params.height = Math.round(heightCell);
            } else {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = width;
                params.height = Math.round(heightCell);
            }

            Glide.with(LVATabUtilities.context)
                    .load(url)
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners((int) LVATabUtilities.context.getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal)))
                    .listener(this).into(imageView);
        }

        /**
         * Unlike showImageItemSmallThumbnail, this version uses 0.15 when no RecyclerView is
         * attached, does not set a scale type, and lets the caller choose the corner radius. A
         * radius of zero or below loads the image with no crop or rounding transform.
         */
        protected void showImageItemSmallThumbnailWithRadius(Context context, String url, ImageView imageView,
                                                             ProgressBar loadingIcon, ViewGroup thumbnailRL, int cornerRadius) {

            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.VISIBLE);
            }

            float heightCell;
            if (UtilityTablet.isTablet(context)) {
                float ratio = recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager ? 0.1f : 0.15f;
                heightCell = Math.max(Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context)) * ratio, LVATabUtilities.dpToPx(100));
            } else {
                heightCell = Math.max(Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context)) * (12.5f / 100f), LVATabUtilities.dpToPx(100));
            }

            // 16:9 thumbnail
            int width = Math.round((16 / 9f) * heightCell);

            if (thumbnailRL != null) {
                ViewGroup.LayoutParams params = thumbnailRL.getLayoutParams();
                params.width = width;
                params.height = Math.round(heightCell);
            } else {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = width;
                params.height = Math.round(heightCell);
            }
            if (cornerRadius > 0) {
                Glide.with(LVATabUtilities.context)
                        .load(url)
                        .listener(this)
                        .transform(new CenterCrop(), new RoundedCorners(cornerRadius))
                        .into(imageView);
            } else {
                Glide.with(LVATabUtilities.context)
                        .load(url)
                        .listener(this)
                        .into(imageView);
            }
        }

        /**
         * Grid layouts allow two title lines and lists one, so list rows keep a uniform height.
         */
        public void setupLinesForTextView() {
            if (textView == null) return;
            if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                textView.setLines(2);
            } else {
                textView.setLines(1);
            }
        }
    }

    /**
     * Default handler, tied to this adapter instance: updateAdapter refreshes the rows and
     * carousel share clicks are ignored.
     */
    public class SetupTabItemHandlerImpl extends FexiableSetupTabItemHandler {

        @Override
        public void updateAdapter() {
            customNotifyDataSetChanged();
        }

        @Override
        public void onPivotShareCarouselItemClick(Feature feature, ViewGroup featureCarouselRL,
                                                  Tab tab) {
        }
    }
}
