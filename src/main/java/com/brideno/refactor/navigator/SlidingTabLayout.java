package com.brideno.refactor.navigator;

/**
 * Google's SlidingTabsBasic SlidingTabLayout lives on in this app as {@link LVASlidingTabLayout};
 * only its colorizer type is still referenced.
 */
public final class SlidingTabLayout {

    /**
     * Gives the color of the indicator under the tab at a position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private SlidingTabLayout() {
    }
}
