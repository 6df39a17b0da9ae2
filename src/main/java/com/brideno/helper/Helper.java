/*
 * Converts drawables to bitmaps and filters tab items against the shared tab and video maps held
 * in LVATabUtilities. removeInValidTab reads those maps and the configured data source, so its
 * result depends on them being filled first. It builds and returns a new list and leaves the input
 * list untouched.
 */
package com.brideno.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.util.ArrayList;
import java.util.List;

public class Helper {

    /**
     * A BitmapDrawable hands back its own backing bitmap. Any other drawable is drawn once into a
     * new ARGB_8888 bitmap of its intrinsic width and height, with its bounds set to fill that
     * canvas.
     */
    public static  Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * An item is kept when its child id maps to a published tab, or to any tab when the data
     * source equals the fixed name tested first. Failing that, videos are checked the same way.
     */
    public static List<TabItem> removeInValidTab(List<TabItem> listTab) {

        ArrayList<TabItem> result = new ArrayList<TabItem>();

        boolean isPivotshare = LVATabUtilities.getDataSource().equals("Pivotshare");
        for (TabItem tabItem : listTab) {
            Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
            if (tab != null && (isPivotshare || tab.isPublished())) {
                result.add(tabItem);
                continue;
            }
            // With no videos loaded, the else branch keeps every item that had no valid tab, so an
            // empty video map filters nothing.
            if (LVATabUtilities.vidAppVideos.size() > 0) {
                Video video = LVATabUtilities.vidAppVideos.get(tabItem.getChildId());
                if (video != null && (isPivotshare || video.isPublished())) {
                    result.add(tabItem);
                    continue;
                }
                // Carousels and fixed section headers are kept even without a matching tab or video
                if (tabItem.isPivotShareCarousel()) {
                    result.add(tabItem);
                }
                // Only these three fixed header ids pass here. Any other id with no qualifying tab
                // or video and no carousel flag is dropped.
                if (tabItem.getChildId().equals("sectionHeaderLatestVideos") || tabItem.getChildId().equals("sectionHeaderFeaturedCollections") || tabItem.getChildId().equals("sectionHeaderAuthors")) {
                    result.add(tabItem);
                }
            } else {
                result.add(tabItem);
            }
        }

        return result;
    }
}
