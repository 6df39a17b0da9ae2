/*
 * Shows a tab's items as one swipeable carousel row inside a RecyclerView. The adapter reports a
 * single row whenever its data source has items, and its holder inflates a layout holding a
 * ViewPager and a dot indicator. On bind, the holder passes the item list to a new PageAdapter
 * along with the tab and the setup handler given to the constructor. The dot indicator is added
 * only when there are at least two pages.
 */
package com.brideno.refactor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.ScaleCircleNavigator;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class CarouselAdapter extends BaseTabItemCollectionOrVideoAdapter {
    /**
     * The handler is kept in an inherited field and passed to each PageAdapter that bind builds.
     */
    public CarouselAdapter(LayoutInflater layoutInflater, Tab tab, int layout, FexiableSetupTabItemHandler setUpTabItem) {
        super(layoutInflater, tab, layout);
        this.setUpTabItem = setUpTabItem;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public BaseHolder<TabItem> onCreateViewHolderInsideChild(@NonNull ViewGroup parent, int viewType) {
        return new FeatureViewPagerHolder(inflater.inflate(com.brideno.core.R.layout.item_child_feature_media, parent, false));
    }

    @Override
    public int getItemCount() {
        // One row holds the whole carousel, so the count is 1 for any non-empty data source and 0
        // when it is empty.
        return dataSource.isEmpty() ? 0 : 1;
    }

    public class FeatureViewPagerHolder extends BaseHolder<TabItem> {
        private ViewPager viewPager;
        private MagicIndicator magicIndicator;
        private PageAdapter viewPagerAdapter = null;
        private Context context;

        public FeatureViewPagerHolder(View view) {
            super(view);
            this.viewPager = view.findViewById(com.brideno.core.R.id.vp_image);
            this.magicIndicator = view.findViewById(com.brideno.core.R.id.magic_indicator);
            this.context = view.getContext();

            // The pager gets a 16:9 box across the device width minus padding on both sides, and
            // integer math truncates. For example, a width of 1080 and padding of 16px give (1080
            // - 32) * 9 / 16 = 589.
            int padding = com.brideno.core.LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS);
            viewPager.getLayoutParams().height = ((Device.getWidthDevice(com.brideno.core.LVATabUtilities.context) - padding * 2) * 9 / 16);
        }

        @Override
        public void bind(List<TabItem> payloads, int position) {
            super.bind(payloads, position);
            // With a null tab or an empty list nothing changes, so the pager keeps whatever
            // adapter it had before.
            if (tab != null) {
                if (payloads.size() > 0) {
                    viewPagerAdapter = new PageAdapter(tab, payloads, setUpTabItem);
                    viewPager.setAdapter(viewPagerAdapter);
                    if (payloads.size() > 1) {
                        initMagicIndicator(payloads);
                    }
                    // Jumps to the first page without animation, matching the indicator, which
                    // marks circle 0.
                    viewPager.setCurrentItem(0, false);
                }
            }
        }

        private void initMagicIndicator(List<TabItem> payloads) {
            ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(context);
            scaleCircleNavigator.setCircleCount(payloads.size());
            scaleCircleNavigator.setSelectedCircleColor(GetPropertiesApp.getPrimaryItemHEX());
            scaleCircleNavigator.setNormalCircleColor(GetPropertiesApp.getSecondaryItemHEX());
            scaleCircleNavigator.onPageSelected(0);
            magicIndicator.setNavigator(scaleCircleNavigator);
            // Ties pager scroll and selection to the indicator so the highlighted circle follows
            // the page.
            ViewPagerHelper.bind(magicIndicator, viewPager);
        }
    }

    @Override
    public boolean isBindViewHolderFollowListItem() {
        return true;
    }
}
