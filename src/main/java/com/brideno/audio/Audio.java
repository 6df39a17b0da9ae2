package com.brideno.audio;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class Audio {
    public String sourceId; // Map to source video
    public String title;
    public String idAudio;
    public String urlImage;
    public String urlAudio;
    private SoftReference<Bitmap> bitmapToShowInNotifition;

    public void setBitmapToShowInNotifition(Bitmap bitmapToShowInNotifition) {
        this.bitmapToShowInNotifition = new SoftReference<>(bitmapToShowInNotifition);
    }

    public Bitmap getBitmapToShowInNotifition() {
        Bitmap result = null;
        if (bitmapToShowInNotifition != null)
            result = bitmapToShowInNotifition.get();
        return result;
    }
}
