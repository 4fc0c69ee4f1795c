/*
 * Exercises MainMagazineActivity's photo slots. A slot is chosen, a gallery pick is answered with
 * a file Uri, and the photo must appear in that slot as a SandboxView. It must survive a style
 * change, which replaces the slot layout. Saving must write a JPEG of the layout's size to
 * PhotoCollage and open SaveActivity. A pick answered while no slot is selected must be ignored.
 */
package com.video.cameraframe.collagephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.video.cameraframe.R;
import com.video.cameraframe.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainMagazineActivityTest {

    /**
     * Copies a bundled PNG to external storage and returns its file: Uri, to act as the picked
     * photo.
     */
    private static Uri photo() throws Exception {
        // the app's folder exists once the menu has run
        File folder = new File(Environment.getExternalStorageDirectory(), "com.video.cameraframe");
        folder.mkdirs();
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        Files.copy(new File("src/main/assets/bother/bother_movie2.png").toPath(), photo.toPath());
        return Uri.fromFile(photo);
    }

    /**
     * A slot holds the photo when it has exactly one child, that child is a SandboxView, and its
     * stream is this Uri.
     */
    private static boolean holds(CustomLayout slot, Uri uri) {
        return slot.getChildCount() == 1 && slot.getChildAt(0) instanceof SandboxView
                && uri.equals(((SandboxView) slot.getChildAt(0)).getStream());
    }

    @Test
    public void pickedPhotoFollowsTheStyleAndIsSaved() throws Exception {
        Uri uri = photo();
        // Opens frame index 1.
        MainMagazineActivity activity = Robolectric.buildActivity(MainMagazineActivity.class,
                new Intent().putExtra("current_index_frame", 1)).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // Selecting slot 1 before Change Image decides which slot receives the picked photo.
        activity.findViewById(R.id.textPic1).performClick();
        activity.findViewById(R.id.textChangeImage).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The request code is the slot number, so the result is routed to slot 1.
        assertEquals(1, pick.requestCode);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The photo is loaded in the background, so this waits, idling the looper, until slot 1
        // shows it.
        TestSupport.waitFor(() -> holds(activity.layoutCustom1, uri), 10000);

        // Kept so the test can show later that the style change built a new CustomLayout.
        CustomLayout before = activity.layoutCustom1;
        activity.findViewById(R.id.textStyle).performClick();
        assertEquals(View.VISIBLE, activity.layout_stylet.getVisibility());
        // Chooses the second option in the style panel.
        activity.layout_style_contain.getChildAt(1).performClick();
        // Both the photo moving into the rebuilt slot and a non-zero width for layoutSave are
        // needed; the saved image size is compared with that layout.
        TestSupport.waitFor(() -> holds(activity.layoutCustom1, uri) && activity.layoutSave.getWidth() > 0, 10000);
        assertNotSame(before, activity.layoutCustom1);

        // Clears earlier starts so the next intent seen is the one caused by Save.
        shadow.clearNextStartedActivities();
        activity.findViewById(R.id.textSave).performClick();
        // Saving runs in the background; peek waits without removing the intent.
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null, 10000);
        Intent open = shadow.getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), open.getComponent().getClassName());
        File saved = new File(open.getStringExtra("linksave"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "com.video.cameraframe/PhotoCollage"),
                saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        // inJustDecodeBounds reads only the JPEG header; its pixel size must equal layoutSave's
        // width and height.
        assertEquals(activity.layoutSave.getWidth(), size.outWidth);
        assertEquals(activity.layoutSave.getHeight(), size.outHeight);
    }

    @Test
    public void twoSlotFrameTakesAPhotoInItsSecondSlot() throws Exception {
        Uri uri = photo();
        MainMagazineActivity activity = Robolectric.buildActivity(MainMagazineActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.textPic2).performClick();
        activity.findViewById(R.id.textChangeImage).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // Slot 2 was selected, so the pick uses request code 2.
        assertEquals(2, pick.requestCode);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        TestSupport.waitFor(() -> holds(activity.layoutCustom2, uri), 10000);
    }

    @Test
    public void photoPickedBeforeAnySlotIsDropped() throws Exception {
        Uri uri = photo();
        MainMagazineActivity activity = Robolectric.buildActivity(MainMagazineActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // No slot was selected before Change Image.
        activity.findViewById(R.id.textChangeImage).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        // The result is dropped: slot 1 stays empty and no SandboxView is kept in san1.
        assertEquals(0, activity.layoutCustom1.getChildCount());
        assertNull(activity.san1);
    }
}
