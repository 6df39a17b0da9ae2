package com.brideno.core.video_tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.SubNavViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * A main tab whose child tabs are pages of a view pager under a strip of their names.
 * A child tab locked until sign-in gets the sign-in form in this tab's login container.
 */
public class SubNavTab extends LVAFragment {

    private SubNavViewPagerAdapter adapter;

    public static SubNavTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString(TAB_ID, tabId);
        SubNavTab fragment = new SubNavTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_nav_tab, container, false);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null) {
            return view;
        }

        ViewPager viewPager = view.findViewById(R.id.sub_nav_view_pager);
        ViewGroup loginContainer = view.findViewById(R.id.login_container);
        adapter = new SubNavViewPagerAdapter(getChildFragmentManager(), tab.getItemList(), loginContainer);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.sub_nav_tab_layout);
        tabLayout.setBackgroundColor(GetPropertiesApp.getColorScheme());
        tabLayout.setTabTextColors(GetPropertiesApp.getTextNormal(), GetPropertiesApp.getHighlightHEX());
        tabLayout.setSelectedTabIndicatorColor(GetPropertiesApp.getHighlightHEX());
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    public SubNavViewPagerAdapter getAdapter() {
        return adapter;
    }
}
