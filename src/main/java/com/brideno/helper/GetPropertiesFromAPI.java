/*
 * Reads theme colors from app properties by key, prefixes "#" to each value and parses it with
 * Color.parseColor. Every getter declares Exception, so callers must catch a missing or malformed
 * value.
 */
package com.brideno.helper;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.brideno.core.LVATabUtilities;

class GetPropertiesFromAPI {

    static int getBackgroundHexFromAPI() throws Exception {
        String bgHex = LVATabUtilities.getAppProperty("BackgroundHEX");
        // Only the background getter checks for an empty or null value and throws
        // NullPointerException itself. In the other getters a null value becomes "#null" and an
        // empty one becomes "#", and parseColor rejects both with IllegalArgumentException.
        if (TextUtils.isEmpty(bgHex))
            throw new NullPointerException("bgHex is null");
        else
            return Color.parseColor("#" + bgHex);
    }

    /**
     * Expects six or eight hex digits without the "#": "484848" parses as "#484848", and with
     * eight digits the first two are alpha.
     */
    @ColorInt
    static int getPrimaryItemHEX() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("PrimaryItemHEX"));
    }

    @ColorInt
    static int getSecondaryItemHEX() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("SecondaryItemHEX"));
    }

    @ColorInt
    static int getPrimaryElevationHEX() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("PrimaryElevationHEX"));
    }

    @ColorInt
    static int getSecondaryElevationHEX() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("SecondaryElevationHEX"));
    }

    /**
     * Property key here is TabBarBackgroundHEX, not a name derived from the method.
     */
    @ColorInt
    static int getBgTabBarColor() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("TabBarBackgroundHEX"));
    }
    /**
     * Reads the CircuitStartButtonHEX key despite the method name.
     */
    @ColorInt
    static int getBgWorkoutButton() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("CircuitStartButtonHEX"));
    }
    @ColorInt
    static int getTabBarTintHEX() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("TabBarTintHEX"));
    }
}
