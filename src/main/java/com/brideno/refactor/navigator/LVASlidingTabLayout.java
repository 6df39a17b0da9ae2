package com.brideno.refactor.navigator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * To be used with ViewPager to provide a tab indicator component which gives constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, add it to your view XML. Then in your Activity or Fragment get a
 * reference from your view, and call {@link #setViewPager(ViewPager)} providing it the ViewPager
 * this layout is being used for.
 * <p>
 * The indicator colors can be customized either by providing an array of colors
 * via {@link #setSelectedIndicatorColors(int...)} or via the {@link TabColorizer} interface.
 */
public class LVASlidingTabLayout extends HorizontalScrollView {

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link LVASlidingTabLayout#setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer extends SlidingTabLayout.TabColorizer {

        @Override
        int getIndicatorColor(int position);
    }

    private static final int TITLE_OFFSET_DIPS = 24;

    private int mTitleOffset;

    private int mTabViewLayoutId;
    private int mTabViewTextViewId;

    private boolean mDistributeEvenly;

    private ViewPager mViewPager;
    private SparseArray<String> mContentDescriptions = new SparseArray<String>();
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    private final SlidingTabStrip mTabStrip;

    public LVASlidingTabLayout(Context context) {
        this(context, null);
    }

    public LVASlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVASlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setBackgroundColor(Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("TabBarColourHEX",LVATabUtilities.appProperties,"#FFFFFF")));

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);

        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        mTabStrip = new SlidingTabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     *
     * If you only require simple customisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve
     * similar effects.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors are treated as a
     * circular array. Providing one color will mean that all tabs are indicated with the same color.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using {@link LVASlidingTabLayout} you are
     * required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
     * that the layout can update its scroll position correctly.
     *
     * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Stores the ids of a custom tab layout.
     *
     * @param layoutResId Layout id
     * @param textViewId id of the {@link TextView} in the layout
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(ViewPager viewPager) {

        mTabStrip.removeAllViews();

        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());

            populateTabStrip();
        }
    }



    private void populateTabStrip() {
        mViewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();

        int dataSize = 0;
        if(TabLayoutNavigator.fragments.length <= LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()){
            dataSize = TabLayoutNavigator.fragments.length;
        }else{
            dataSize = LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()-1;
        }



        for (int i = 0; i < dataSize; i++) {

            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_layout, mTabStrip, false);
            ImageView image = ((ImageView)tabView.findViewById(R.id.tabIcon));
            TextView tabTitleView = (TextView)tabView.findViewById(R.id.tabLabel);

            Log.d("BRIDENO", "Tab Image - "+ LVATabUtilities.getAppProperty("Tab"+i+"Image"));

            if(LVATabUtilities.getAppProperty("Tab"+i+"Image") != null){

                // Only show the images when enabled for Android
                if(LVATabUtilities.getAppProperty("ShowTabImagesOnAndroid") == null || LVATabUtilities.getAppProperty("ShowTabImagesOnAndroid").equals("True")){


                    try {

                        String title = LVATabUtilities.getAppProperty("Tab"+i+"Image").split("\\.")[0];

                        Glide.with(LVATabUtilities.context)
                                .load(getResources().getIdentifier(title, "drawable", getContext().getPackageName()))
                                .fitCenter()
                                .into(image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    image.setColorFilter(Color.parseColor("#999999"));
                }
            }




            // Setup the Text


            tabTitleView.setText(""+LVATabUtilities.getAppProperty("Tab"+i+"Name").toUpperCase());
            tabTitleView.setTypeface(LVATabUtilities.getCustomFont1());

            tabView.setOnClickListener(tabClickListener);

            mTabStrip.addView(tabView);
        }

        if(TabLayoutNavigator.fragments.length > LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()){

            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_layout, mTabStrip, false);
            Log.d("BRIDENO","Show overflow symbol");

            ImageView image = ((ImageView)tabView.findViewById(R.id.tabIcon));
            TextView tabTitleView = (TextView)tabView.findViewById(R.id.tabLabel);

            if(LVATabUtilities.getAppProperty("ShowTabImagesOnAndroid") == null || LVATabUtilities.getAppProperty("ShowTabImagesOnAndroid").equals("True")){


                try {

                    String title = "ic_action_overflow";

                    Drawable drawableFromResources = getResources().getDrawable(
                            getResources().getIdentifier(title, "drawable", getContext().getPackageName()));

                    image.setImageDrawable(drawableFromResources);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                image.setColorFilter(Color.parseColor("#999999"));
            }


            tabTitleView.setText("MORE");

            tabView.setOnClickListener(tabClickListener);

            mTabStrip.addView(tabView);

        }
    }

    /**
     * Set the content description for the tab at <code>position</code>
     *
     * @param position tab to set the content description for
     * @param desc content description to set
     */
    public void setContentDescription(int position, String desc) {
        mContentDescriptions.put(position, desc);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mViewPager != null) {
            scrollToTab(0, 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        LVATabUtilities.currentViewProperties = LVATabUtilities.getTabProperties(tabIndex,-1,-1);

        for(int i = 0;i<tabStripChildCount;i++){
            View selectedChild = mTabStrip.getChildAt(i);
            TextView title = (TextView)selectedChild.findViewById(R.id.tabLabel);
            ImageView image = (ImageView)selectedChild.findViewById(R.id.tabIcon);

            if(i == tabIndex){
                title.setTextColor(Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("TabBarTintHEX",LVATabUtilities.currentViewProperties,"#1E1E1E")));
                image.setColorFilter(Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("TabBarTintHEX",LVATabUtilities.currentViewProperties,"#1E1E1E")));
            }else{
                title.setTextColor(Color.parseColor("#999999"));
                image.setColorFilter(Color.parseColor("#999999"));
            }
        }


        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= mTitleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            mTabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = mTabStrip.getChildAt(position);
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;

            scrollToTab(position, extraOffset);

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }

            final int tabStripChildCount = mTabStrip.getChildCount();
            for (int i = 0; i < tabStripChildCount; i++) {
                mTabStrip.getChildAt(i).setSelected(position == i);
            }

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {

            Log.d("BRIDENO","Attempting to remove OverflowTab");

            LVAFragment f = FullScreenNavigator.findFragmentByTag("OverflowTab");
            if(f != null){
                Log.d("BRIDENO","Removing OverflowTab!");
                FullScreenNavigator.removeFragment(f);
            }

            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    mViewPager.setCurrentItem(i);
                    scrollTo(i, 0);
                    return;
                }
            }
        }
    }

}
