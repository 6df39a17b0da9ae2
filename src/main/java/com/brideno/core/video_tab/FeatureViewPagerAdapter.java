package com.brideno.core.video_tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.brideno.core.Feature;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.refactor.adapter.SetupTabItemHandler;

import java.util.List;

/**
 * Pages of the Pivotshare featured media carousel: the large background of each feature,
 * opening the feature when tapped.
 */
public class FeatureViewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<Feature> featureItems;
    private final SetupTabItemHandler setUpTabItem;
    private final Tab tab;

    public FeatureViewPagerAdapter(Context context, List<Feature> featureItems, SetupTabItemHandler setUpTabItem, Tab tab) {
        this.context = context;
        this.featureItems = featureItems;
        this.setUpTabItem = setUpTabItem;
        this.tab = tab;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Feature feature = featureItems.get(position);
        FrameLayout page = new FrameLayout(context);
        // the pager is as high as the image plus 16dp
        int padding = LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS);
        page.setPadding(padding, LVATabUtilities.dpToPx(8), padding, LVATabUtilities.dpToPx(8));

        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Glide.with(context).load(feature.getBackground().get("large")).into(imageView);

        if (setUpTabItem != null) {
            setUpTabItem.onPivotShareCarouselItemClick(feature, page, tab);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return featureItems.size();
    }
}
