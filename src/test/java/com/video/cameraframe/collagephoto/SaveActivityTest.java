package com.video.cameraframe.collagephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    @Test
    public void showsSharesAndGoesBack() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "collage.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 40x30 JPEG so the shown bitmap's size can be checked.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class,
                new Intent().putExtra("linksave", photo.getPath())).setup().get();

        // The ImageView's bitmap keeps the file's full 40x30 size, with no scaling.
        Bitmap shown = ((BitmapDrawable) save.imagePhoto.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());

        save.share.performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Back only finishes the activity; no other screen is expected to start.
        save.back.performClick();
        assertTrue(save.isFinishing());
    }

    @Test
    public void failedSaveSaysSoAndCloses() {
        // An empty linksave path fails to load and must close the screen.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class,
                new Intent().putExtra("linksave", "")).setup().get();
        assertEquals("Photo can't load", ShadowToast.getTextOfLatestToast());
        assertTrue(save.isFinishing());
    }
}
