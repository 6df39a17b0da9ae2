/*
 * Loads an image URL into an ImageView with Glide. A bare file name is first turned into a full
 * address under the app's image folder on a fixed host.
 */
package com.brideno.helper;

import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;

public class SetUrlImageIntoImageView {

    public static void setUrlImageInto(ImageView image, String url) {
        if (url == null)
            return;
        // Any string containing http is taken as absolute. Otherwise logo.png becomes the host
        // base, then the app id, then /images/logo.png.
        if (!url.contains("http")) {
            url = "http://cdn.example/" + LVATabUtilities.getAppId() + "/images/" + url;
        }
        Log.d("Url Image", "setUrlImageInto: " + url);
        Glide.with(LVATabUtilities.context)
                .load(url)
                .centerCrop()
                .into(image);
    }

    /**
     * Builds the URL the same way, but omits centerCrop, so the view's own scale type decides the
     * fit.
     */
    public static void setUrlImageIntoWithoutFitCenter(ImageView image, String url) {
        if (!url.contains("http")) {
            url = "http://cdn.example/" + LVATabUtilities.getAppId() + "/images/" + url;
        }
        Log.d("Url Image", "setUrlImageInto: " + url);
        Glide.with(LVATabUtilities.context)
                .load(url)
                .into(image);
    }
}
