/*
 * Supplies fixed fallback theme colors, picking a dark or light variant from the shared
 * GetPropertiesApp.isDark flag, which is read on every call rather than cached.
 */
package com.brideno.helper;

import android.graphics.Color;

import androidx.annotation.ColorInt;

import com.brideno.core.LVATabUtilities;

class GetPropertiesDefault {

    static int getBackgroundHex() {
        if (GetPropertiesApp.isDark) {
            return Color.BLACK;
        } else {
            // Only in light mode does the data source matter: a match gives pure white, anything
            // else gives near-white; the returned source must be non-null for equals to work.
            if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                return Color.WHITE;
            } else {
                return Color.parseColor("#FEFEFE");
            }
        }
    }

    @ColorInt
    static int getColorFilter() {
        if (!GetPropertiesApp.isDark)
            return Color.DKGRAY;
        else
            return Color.WHITE;
    }

    @ColorInt
    static int getPrimaryItemHEX() {
        return Color.parseColor(GetPropertiesApp.isDark ? "#FEFEFE" : "#484848");
    }

    @ColorInt
    static int getSecondaryItemHEX() {
        return Color.parseColor(GetPropertiesApp.isDark ? "#CECECE" : "#A1A1A1");
    }

    @ColorInt
    static int getPrimaryElevationHEX() {
        return Color.parseColor(GetPropertiesApp.isDark ? "#171717" : "#FEFEFE");
    }

    @ColorInt
    static int getSecondaryElevationHEX() {
        return Color.parseColor(GetPropertiesApp.isDark ? "#484848" : "#F8F8F8");
    }
    /**
     * Tab bar background reuses the primary elevation pair, so changing that method changes both.
     */
    @ColorInt
    static int getBgTabBarColor() {
        return getPrimaryElevationHEX();
    }

    @ColorInt
    static int getBgWorkoutButton() {
        // Same green in both modes; isDark is not consulted.
        return Color.parseColor("#68B84D");
    }

    /**
     * Tint mirrors the secondary elevation color instead of having its own pair.
     */
    @ColorInt
    static int getTabBarTintHEX() {
        return getSecondaryElevationHEX();
    }
}
