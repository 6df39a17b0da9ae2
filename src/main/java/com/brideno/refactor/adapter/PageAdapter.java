/*
 * Builds the pages of a ViewPager from a list of tab items. Each page is inflated from a layout
 * and filled with a rounded thumbnail loaded through Glide, a title, an optional lock icon and a
 * running-time label, then added to the container. The item's child id is stored as the page's
 * view tag. A click turns that tag back into a new TabItem, whose type comes from the shared video
 * and tab maps, and passes it to the handler. Pages are the views themselves, so isViewFromObject
 * compares by identity.
 */
package com.brideno.refactor.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.TextResourceProvider;
import com.brideno.refactor.font.FontHandler;

import java.util.List;

public class PageAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Page count and order come straight from this list; a position indexes into it directly.
     */
    private List<TabItem> dataTabItems;
    /**
     * May be null; every use checks for null first, so without it no lock icons are set and clicks
     * do nothing.
     */
    protected FexiableSetupTabItemHandler setUpTabItem;
    /**
     * Its tab id is copied onto each clicked item, and the tab itself is passed to the handler.
     */
    private Tab tab;

    public PageAdapter(Tab tab, List<TabItem> data, FexiableSetupTabItemHandler carouselSetupTabItemHandler) {
        this.tab = tab;
        setUpTabItem = carouselSetupTabItemHandler;
        dataTabItems = data;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TabItem item = dataTabItems.get(position);

        LayoutInflater inflater = LayoutInflater.from(container.getContext());

        // The layout is inflated with attachToRoot false because it is added to the container
        // explicitly further down.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_child_feature_view_pager, container, false);
        // Equal left and right padding with no vertical padding leaves a gap between neighbouring
        // pages.
        layout.findViewById(R.id.parent_feature_thumb).setPadding(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0, LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0);


        ImageView imageView = layout.findViewById(R.id.img_feature);

        TextView textViewTitle = layout.findViewById(R.id.txt_feature_title);
        FontHandler.setupFont(textViewTitle, 6);

        TextView labelRunningTime = layout.findViewById(R.id.labelRunningTime);
        ImageView lockIcon = layout.findViewById(R.id.symbolLock);
        if (setUpTabItem != null) {
            setUpTabItem.setupLockIcon(item, lockIcon);
        }

        // Uses the large thumbnail and falls back to medium when large is null or empty; either
        // one is then passed through Config.getThumbnailURI.
        String featuredImageUlrTemp = item.getThumbnailURI("large");
        if (TextUtils.isEmpty(featuredImageUlrTemp)) {
            featuredImageUlrTemp = item.getThumbnailURI("medium");
        }
        String featuredImageUrl = Config.getThumbnailURI(featuredImageUlrTemp);


        // This placeholder background stays behind the image while Glide loads it or if loading
        // fails.
        imageView.setBackground(LVATabUtilities.context.getDrawable(R.drawable.bg_thumbnail_horizontal_scroll));
        // No progress bar is passed, so the listener only lets Glide finish normally.
        showImageItem(featuredImageUrl, imageView, null);
        setUpLabelRunningTime(labelRunningTime, dataTabItems.get(position));
        textViewTitle.setText(item.getItemNameOrTitle());

        //create a view for the page_video
        container.addView(layout);
        // onClick reads this tag back to rebuild the item, so a page without it ignores clicks.
        layout.setTag(item.getChildId());
        layout.setOnClickListener(this);
        return layout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the layout itself as the page key, so identity is enough.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the layout returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return dataTabItems.size();
    }


    /**
     * The loading icon is optional; it is shown before the request and hidden on either success or
     * failure.
     */
    public void showImageItem(String featuredImageUrl, ImageView imageView, final ProgressBar loadingIcon) {
        //In this we need to set thumbnail for the item
        //here show image from url
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.VISIBLE);
        }

        Glide.with(LVATabUtilities.context)
                .load(featuredImageUrl)
                .transform(new RoundedCorners(LVATabUtilities.context.getResources().getDimensionPixelSize(R.dimen.radius_thumbnail)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        if (loadingIcon != null) {
                            loadingIcon.setVisibility(View.GONE);
                        }
                        // Returning false leaves Glide's own failure handling in place.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        if (loadingIcon != null) {
                            loadingIcon.setVisibility(View.GONE);
                        }
                        // Returning false lets Glide still put the drawable into the image view.
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void onClick(View v) {
        // Clicks on untagged views, or with no handler, are ignored.
        if (setUpTabItem != null && v.getTag() != null) {
            String itemId = v.getTag().toString();
            // The video map is checked first, so an id present in both maps is treated as a video;
            // an id in neither map leaves the type unset.
            Video video = LVATabUtilities.vidAppVideos.get(itemId);
            TabItem _item = new TabItem();
            _item.setChildId(v.getTag().toString());
            _item.setTabId(tab.getTabId());
            if (video != null) {
                _item.setType("video");
            } else {
                Tab t = LVATabUtilities.vidAppTabs.get(itemId);
                if (t != null) {
                    _item.setType(t.getType());
                }
            }

            setUpTabItem.handleClickItem(_item, tab);
        }
    }


    /**
     * Returns early on a null view or item; otherwise styles the label and then decides its text
     * and visibility.
     */
    private void setUpLabelRunningTime(TextView labelRunningTime, TabItem item) {
        if (labelRunningTime == null || item == null) {
            return;
        }
        FontHandler.setupFont(labelRunningTime, 16);
        labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());

        // A new drawable is made on each call so that pages never share one background instance.
        final GradientDrawable labelRunningTimeBackground = new GradientDrawable();
        labelRunningTimeBackground.setColor(GetPropertiesApp.getBackgroundColorLabelRunningTime());
        labelRunningTimeBackground.setCornerRadius(LVATabUtilities.dpToPx(2));
        labelRunningTime.setBackground(labelRunningTimeBackground);

        Video video = item.getVideo();
        if (video != null) {
            if (item.isPdfType()) {
                labelRunningTime.setVisibility(View.VISIBLE);
                labelRunningTime.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
            } else if (!TextUtils.isEmpty(video.getVideoEntryTimeText()) && !video.getVideoEntryTimeText().equals("00:00")) {
                labelRunningTime.setText(video.getVideoEntryTimeText());
                labelRunningTime.setVisibility(View.VISIBLE);
            } else {
                labelRunningTime.setVisibility(View.GONE);
            }
        } else {
            // Items with neither a video nor a collection flag always get a hidden label.
            if (item.isCollection()) {
                String runningTimeText;
                if (item.getDataSource().equals("Pivotshare")) {
                    // A count above one uses the plural label; for example mediaCount 3 gives "3"
                    // plus the plural text, while 1 or 0 uses the singular text.
                    if (item.mediaCount > 1) {
                        runningTimeText = item.mediaCount + TextResourceProvider.getLabelCollectionVideos(true);
                    } else {
                        runningTimeText = item.mediaCount + TextResourceProvider.getLabelCollectionVideos(false);
                    }
                } else {
                    runningTimeText = item.getRunningTimeOrNumberOfItemsInSubTabs();
                }

                // The PDF label takes priority over the computed text, even when the app hides
                // item stamps.
                if (item.isPdfType()) {
                    labelRunningTime.setVisibility(View.VISIBLE);
                    labelRunningTime.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
                } else if (!TextUtils.isEmpty(runningTimeText) && !GetPropertiesApp.isHideItemStamps()) {
                    // Shown in lower case, and only when the text is non-empty and the app setting
                    // does not hide item stamps.
                    labelRunningTime.setText(runningTimeText.toLowerCase());
                    labelRunningTime.setVisibility(View.VISIBLE);
                } else {
                    labelRunningTime.setVisibility(View.GONE);
                }
            } else {
                labelRunningTime.setVisibility(View.GONE);
            }
        }
    }
}
