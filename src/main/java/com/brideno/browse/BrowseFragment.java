/*
 * Builds a tabbed screen of saved content: a tab strip over a ViewPager whose pages are
 * favourites, watchlist, video downloads and audio downloads. Video downloads always appears; each
 * of the other three appears only when its feature check passes. setupContentView adds the tabs
 * and turns the requested position into an index among the visible tabs. It then wires two
 * listeners that keep the tab and page selection in step, and fills the adapter in the same order
 * as the tabs. setupView relies on setupContentView having run first, since it uses the pager and
 * adapter created there.
 */
package com.brideno.browse;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.BaseFixScreenFragment;

public class BrowseFragment extends BaseFixScreenFragment implements View.OnClickListener {
    private static final String POSITION = "position";
    PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private LVATabLayout tabLayout;
    private int numberItemTab;
    private int currentItem;
    int colorHex;
    int descriptionFontHEX;


    /**
     * The position is a fixed slot: 0 favourites, 1 watchlist, 2 video downloads, 3 audio
     * downloads. setupContentView maps it to a real tab index. The tabId overrides the value
     * getTabId returns.
     */
    public static BrowseFragment newInstance(String tabId, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putString("tabId", tabId);

        BrowseFragment browseFragment = new BrowseFragment();
        browseFragment.setArguments(bundle);
        return browseFragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_browse;
    }

    @Override
    protected LVAFragment getOwnFragment() {
        return this;
    }

    @Override
    protected Context getOweContext() {
        return getContext();
    }

    @Override
    protected void setupView() {

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentItem);
        // The limit equals the tab count, so once a page is created it is kept rather than
        // destroyed when the user swipes away.
        viewPager.setOffscreenPageLimit(numberItemTab);
    }

    private void addTab(String title) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(title);
        tabLayout.addTab(tab);
    }

    @Override
    protected void setupContentView(View view) {
        // The mask binds before the OR, so only the RGB of the highlight colour survives and the
        // alpha is forced to 0xbb. For example, "FF8800" gives 0xbbff8800.
        colorHex = 0xbb000000 | Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")) & 0x00ffffff;
        descriptionFontHEX = GetPropertiesApp.getColorText();
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        numberItemTab = 0;
        currentItem = getArguments() != null ? getArguments().getInt(POSITION, 0) : 0;

        // Each block below checks whether the requested slot is the tab just added and, if so,
        // rewrites it to that tab's index. For example, with favourites hidden and watchlist
        // shown, slot 2 becomes index 1.
        if (ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen()) {
            addTab(GetPropertiesApp.getFavoritesLabel());
            numberItemTab++;
            if (currentItem == 0)
                currentItem = numberItemTab - 1;
        }
        if (ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen()) {
            addTab(GetPropertiesApp.getWatchlistLabel());
            numberItemTab++;
            if (currentItem == 1)
                currentItem = numberItemTab - 1;

        }
        addTab(GetPropertiesApp.getDownloadsLabel());
        numberItemTab++;
        if (currentItem == 2)
            currentItem = numberItemTab - 1;
        if (ConditionUsingFeature.isDisplayAudioTabInsideBrowseFragment()){
            addTab(GetPropertiesApp.getAudioDownloadLabel());
            numberItemTab++;
            if (currentItem == 3)
                currentItem = numberItemTab - 1;
        }
        // The slot may exceed the visible tabs. For example, slot 3 with audio hidden while
        // favourites and watchlist are shown leaves currentItem at 3, so no tab is selected. This
        // runs before the tab listener is attached, so it does not move the pager.
        if (tabLayout.getTabAt(currentItem)!=null)
            tabLayout.getTabAt(currentItem).select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int posTab = tab.getPosition();
                viewPager.setCurrentItem(posTab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Tabs and pages are added in the same order, so page i matches tab i. Selecting
                // the tab calls onTabSelected, which asks the pager for the page it already shows.
                tabLayout.getTabAt(i).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pages must follow exactly the same conditions and order as the tabs above, or tab and
        // page indices would drift apart.
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        if (ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen())
            pagerAdapter.add(FavouritesFragment.newInstance());
        if (ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen())
            pagerAdapter.add(WatchlistFragment.newInstance());
        pagerAdapter.add(VideoDownloadTab.newInstance());
        if (ConditionUsingFeature.isDisplayAudioTabInsideBrowseFragment())
            pagerAdapter.add(AudioDownloadedTab.newInstance());
    }

    @Override
    public boolean isFixScreenFragment() {
        return true;
    }

    @Override
    protected FragmentManager getMyFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other view's click does nothing.
        int viewId = v.getId();
        if (viewId == R.id.browse_back) {
            getActivity().onBackPressed();
        }
    }

    @ColorInt
    private int getSelectedColorTextTab() {
        return GetPropertiesApp.getHighlightHEX();
    }

    @ColorInt
    private int getNormalTextTab() {
        // Tab text is white on the dark theme and grey on the light theme, matching the header
        // background below.
        return GetPropertiesApp.isDark ? Color.WHITE : Color.parseColor("#555555");
    }

    @ColorInt
    private int getBackgroundColorHeaderBrowse() {
        return GetPropertiesApp.isDark ? Color.parseColor("#141414") : Color.WHITE;
    }

    @Override
    public boolean disableFixScreenNavigator() {
        return false;
    }

    @Override
    public String getTabId() {
        // Falls back to "BrowseTab" when there are no arguments or no tabId was stored.
        if (getArguments() != null) {
            String extraId = getArguments().getString("tabId");
            if (extraId != null)
                return extraId;
        }
        return "BrowseTab";
    }

    @Override
    protected boolean onCustomBackPressed() {
        return false;
    }
}
