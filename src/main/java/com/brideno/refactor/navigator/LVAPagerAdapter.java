/*
 * Hands a ViewPager the fragments of a fixed array, showing at most as many pages as LVAConstants
 * allows for bottom tab icons.
 */
package com.brideno.refactor.navigator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.brideno.core.LVAConstants;

public class LVAPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it null, yet
     * getCount and getItem read it.
     */
    Fragment[] fragments;
    public FragmentManager fragmentManager;

    public LVAPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    public LVAPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        // Example: 7 fragments with a cap of 5 gives 5 pages, and fragments 5 and 6 are never
        // requested.
        return Math.min(fragments.length, LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    public Fragment[] getFragments() {
        return fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for every item makes notifyDataSetChanged rebuild all pages instead of
        // keeping existing ones.
        return PagerAdapter.POSITION_NONE;
    }
}
