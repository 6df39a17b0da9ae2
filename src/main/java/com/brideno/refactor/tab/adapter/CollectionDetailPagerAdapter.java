/*
 * A pager adapter for collection detail screens that relies entirely on the shared browse adapter,
 * passing the fragment manager and each titled fragment straight to it.
 */
package com.brideno.refactor.tab.adapter;

import androidx.fragment.app.FragmentManager;

import com.brideno.browse.PagerAdapter;
import com.brideno.core.LVAFragment;

public class CollectionDetailPagerAdapter extends PagerAdapter {

    public CollectionDetailPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
    @Override
    public void add(LVAFragment fragment, String title){
        super.add(fragment, title);
    }

}
