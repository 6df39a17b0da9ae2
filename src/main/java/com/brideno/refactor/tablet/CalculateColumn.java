/*
 * Derives a column count by dividing the screen's short side (in portrait) or long side
 * (otherwise) by a minimum thumbnail width scaled by density. The result is kept in a lazily
 * created static instance until resetNumberOfColumns discards it.
 */
package com.brideno.refactor.tablet;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.brideno.core.LVAButtonGroup;
import com.brideno.core.LVATabUtilities;

/**
 * Caches how many thumbnail columns fit across the screen for the current orientation.
 */
class CalculateColumn {

    private static CalculateColumn instance;

    final int NUMBER_COLUMNS;

    final int MINIMUM_THUMBNAIL_WIDTH;

    CalculateColumn(Resources resources) {
        int [] screenSize = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity);
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];
        // 280dp converted to pixels; at density 2.0 this is 560.
        MINIMUM_THUMBNAIL_WIDTH = (int) (LVATabUtilities.getScreenDensity() * 280.0F);
        // For a 1080x1920 screen at density 2.0, portrait gives 1080/560 = 1 column and landscape
        // gives 1920/560 = 3. Integer division drops the remainder and can yield 0.
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            NUMBER_COLUMNS = Math.min(screenWidth, screenHeight) / MINIMUM_THUMBNAIL_WIDTH;
        } else {
            NUMBER_COLUMNS = Math.max(screenWidth, screenHeight) / MINIMUM_THUMBNAIL_WIDTH;
        }
    }

    /**
     * Only the first call's resources and orientation are used. Later calls return the cached
     * count, even after rotation, until resetNumberOfColumns is called.
     */
    static int calculateNumberOfColumns(Resources resources) {
        if (instance == null) {
            instance = new CalculateColumn(resources);
        }
        return instance.NUMBER_COLUMNS;
    }

    public static void resetNumberOfColumns() {
        instance = null;
    }
}
