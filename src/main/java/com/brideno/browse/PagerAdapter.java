/*
 * Backs a pager with fragments added in order through add, serving them by position and taking
 * titles from a parallel list. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page
 * resumed, while the other pages stay started. MAX_ITEM sets the initial capacity of both lists
 * but does not cap them.
 */
package com.brideno.browse;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brideno.core.LVAFragment;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments;
    List<String> titles;
    public static final int MAX_ITEM=4;
    public PagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragments=new ArrayList<>(MAX_ITEM);
        titles=new ArrayList<>(MAX_ITEM);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    public void add(LVAFragment fragment, String Title) {
        fragments.add(fragment);
        titles.add(Title);
    }
    public void add(LVAFragment fragment) {
        fragments.add(fragment);
    }
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
