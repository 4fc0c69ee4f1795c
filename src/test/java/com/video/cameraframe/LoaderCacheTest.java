/*
 * Checks that LOADERCACHE.DisplayImage loads from three kinds of source: an asset, a file on
 * external storage and an HTTP URL on localhost:8080. It also checks that each image is decoded
 * down to near the requested 40 px.
 */
package com.video.cameraframe;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LoaderCacheTest {

    /** An asset path, an absolute file path and an http URL each end as a bitmap on the view, decoded down. */
    @Test
    public void displaysAssetFileAndHttpSources() throws Exception {
        TestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        // Cleared so that each source is decoded now rather than taken from a cached copy.
        LOADERCACHE.getInstance(context).clearCache();
        File file = new File(Environment.getExternalStorageDirectory(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String[] sources = {"background/background_menu.png", file.getPath(),
                "http://localhost:8080/public_html/android_ads/product/icon_app1.png"};
        for (String source : sources) {
            ImageView view = new ImageView(context);
            LOADERCACHE.getInstance(context).DisplayImage(source, view, 40);
            // The bitmap is set later, so the test polls up to 10 s for a BitmapDrawable.
            TestSupport.waitFor(() -> view.getDrawable() instanceof BitmapDrawable, 10000);
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            // The 400 px file decoded at full size would fail this check. A power-of-two sample of
            // 8 gives 50 px, which is inside the accepted range of 40 up to 95.
            assertTrue(source + " " + shown.getWidth(), shown.getWidth() >= 40 && shown.getWidth() < 96);
        }
    }
}
