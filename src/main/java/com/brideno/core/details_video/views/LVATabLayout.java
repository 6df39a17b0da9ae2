package com.brideno.core.details_video.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout that remembers which tab is the special one (the Comments tab)
 * and reports the selections to a {@link SpecialTabListener}.
 */
public class LVATabLayout extends TabLayout {

    public interface SpecialTabListener {
        void onTabSelected(TabLayout.Tab tab);

        void onTabSpecialSelected(TabLayout.Tab tab);
    }

    private int positionSpecialTab = -1;
    private SpecialTabListener specialTabListener;

    public LVATabLayout(Context context) {
        this(context, null);
    }

    public LVATabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (specialTabListener == null) return;
                specialTabListener.onTabSelected(tab);
                if (tab.getPosition() == positionSpecialTab) {
                    specialTabListener.onTabSpecialSelected(tab);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    public void setSpecialTabListener(SpecialTabListener specialTabListener) {
        this.specialTabListener = specialTabListener;
    }

    public void setPositionSpecialTab(int positionSpecialTab) {
        this.positionSpecialTab = positionSpecialTab;
    }

    public int getPositionSpecialTab() {
        return positionSpecialTab;
    }
}
