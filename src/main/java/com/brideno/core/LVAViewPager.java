/*
 * Extends ViewPager so that each instance, from either constructor, tries to write 5 into
 * ViewPager's DEFAULT_OFFSCREEN_PAGES field, which is looked up by reflection once when the class
 * loads. If no such field is found the reference stays null and the write is skipped. Any
 * exception from the write is caught and logged, so the pager is still created.
 */
package com.brideno.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class LVAViewPager extends ViewPager {

    /**
     * Resolved once when the class is initialised, before either constructor runs, and null when
     * ViewPager declares no such field.
     */
    public static final Field OVERRIDE_DEFAULT_OFFSCREEN_PAGES = getDefaultOffscreenPagesField();

    public LVAViewPager(Context context) {
        super(context);
        try {
            if (OVERRIDE_DEFAULT_OFFSCREEN_PAGES != null) {
                OVERRIDE_DEFAULT_OFFSCREEN_PAGES.set(this, 5);
            }
        }
        catch (Exception e)
        {
            Log.d("BRIDENO", "Error setting OVERRIDE_DEFAULT_OFFSCREEN_PAGES field", e);
        }
    }

    public LVAViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            if (OVERRIDE_DEFAULT_OFFSCREEN_PAGES != null) {
                OVERRIDE_DEFAULT_OFFSCREEN_PAGES.set(this, 5);
            }
        }
        catch (Exception e)
        {
            Log.d("BRIDENO", "Error setting OVERRIDE_DEFAULT_OFFSCREEN_PAGES field", e);
        }
    }

    // Reflection used to change the default amount of ViewPager pages to keep active at any given time. Specified by static int
    private static Field getDefaultOffscreenPagesField()
    {
        // Only NoSuchFieldException is caught, and in that case the method returns null.
        Field f = null;
        try
        {
            f = ViewPager.class.getDeclaredField("DEFAULT_OFFSCREEN_PAGES");
            f.setAccessible(true);
        }
        catch (NoSuchFieldException e)
        {
            Log.e("BRIDENO", "Error getting mChildFragmentManager field", e);
        }
        return f;
    }
}
