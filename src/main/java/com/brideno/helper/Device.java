package com.brideno.helper;

import android.content.Context;

public class Device {

    /** Screen width in pixels. */
    public static int getWidthDevice(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int getHeightDevice(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
