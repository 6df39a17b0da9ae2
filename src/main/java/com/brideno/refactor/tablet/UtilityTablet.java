/*
 * Static entry points for tablet checks and for the cached column count, which is delegated to the
 * package-private CalculateColumn.
 */
package com.brideno.refactor.tablet;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.brideno.core.R;

public class UtilityTablet {

    public static final boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout, so both LARGE and XLARGE count as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static final int calculateNumberOfColumns(Resources resources) {
        return CalculateColumn.calculateNumberOfColumns(resources);
    }

    public static void resetNumberOfColumns() {
        CalculateColumn.resetNumberOfColumns();
    }

    public static boolean isRealTable(Context context) {
        // Reads a boolean resource, so the result comes from whichever resource qualifier matches
        // the device.
        return context.getResources().getBoolean(R.bool.isTable);
    }

}
