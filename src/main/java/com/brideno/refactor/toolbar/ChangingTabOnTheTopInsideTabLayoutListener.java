/*
 * Forwards tab selection, addition and back-press events to the main activity's toolbar handler,
 * reached through a static field that must be set before any call.
 */
package com.brideno.refactor.toolbar;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;

public class ChangingTabOnTheTopInsideTabLayoutListener {

    public static void onSelectedTab(LVAFragment lvaFragment) {
        LVATabUtilities.mainActivity.getToolbarHandler().onSelectedTab(lvaFragment);
    }

    public static void onAddedNewTab(LVAFragment lvaFragment) {
        LVATabUtilities.mainActivity.getToolbarHandler().onAddedNewTab(lvaFragment);
    }

    /**
     * The fragment passed here is the one left current after the back press, not the one removed.
     */
    public static void onBackPressedTab(LVAFragment newCurrentFrag) {
        LVATabUtilities.mainActivity.getToolbarHandler().onBackPressedTab(newCurrentFrag);
    }


}
