package com.video.cameraframe.lib;

import android.graphics.Bitmap;

/**
 * Bitmap scaling for the collage slots.
 */
public class Utils {

    /** The bitmap scaled, keeping its shape, to just cover w x h. The source is recycled. */
    public static Bitmap residfill(Bitmap bitmap, int w, int h) {
        float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
