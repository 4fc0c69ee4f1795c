/*
 * Drives MenuActivity end to end under Robolectric: its start-up clears the temp folder, its
 * buttons open their screens, back opens AllProductsActivity, and its permission requests run one
 * after another. Each test reads started activities and permission requests from the activity's
 * shadow. Button taps are dispatched as raw touch events. Permission answers are fed back by hand,
 * so the test controls each step of the chain.
 */
package com.video.cameraframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.video.cameraframe.collagephoto.ListFrameActivity;
import com.video.cameraframe.lib.AllBanerActivity;
import com.video.cameraframe.lib.AllProductsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void menuShowsItsButtonsAndEachOpensItsScreen() throws Exception {
        // A file planted in output_temp before the menu starts, so the test can show that start-up
        // empties that folder.
        File temp = new File(Environment.getExternalStorageDirectory(), "com.video.cameraframe/output_temp/old.mp4");
        temp.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists, so this also proves the file was
        // freshly made.
        assertTrue(temp.createNewFile());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // setup() runs the whole create/start/resume cycle, so the clearing has to happen during
        // that cycle.
        assertFalse("temp folders are cleared", temp.exists());

        FrameLayout root = menu.findViewById(R.id.layoutRoot);
        // TestSupport.waitFor idles the main looper between checks, so images delivered there by
        // background work can arrive; child 4 is polled for up to 10000 ms.
        TestSupport.waitFor(() -> ((ImageView) root.getChildAt(4)).getDrawable() != null, 10000);
        assertNotNull("background shows", ((ImageView) root.getChildAt(0)).getDrawable());

        // Index i of this array pairs with root child i + 1; child 0 is the background.
        Class<?>[] screens = {MainRecordActivity.class, ListFrameActivity.class, AllBanerActivity.class,
                MyVideoActivity.class};
        ShadowActivity shadow = shadowOf(menu);
        for (int i = 0; i < screens.length; i++) {
            // For example, i = 2 touches child 3 and expects AllBanerActivity.
            View button = root.getChildAt(i + 1);
            // A full press is sent as a down then an up event at (1, 1), inside the button, rather
            // than a performClick call.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // screen that its own button started.
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        // Back does not just close the menu here; the test expects an AllProductsActivity start.
        menu.onBackPressed();
        assertEquals(AllProductsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionChainAsksEachInTurnAndGoesOnAfterADenial() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);
        // The order in which the menu is expected to request the permissions, one at a time.
        String[] order = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.FLASHLIGHT};
        ShadowActivity.PermissionsRequest request = null;
        for (int i = 0; i < order.length; i++) {
            request = shadow.getLastRequestedPermission();
            assertEquals(order[i], request.requestedPermissions[0]);
            // Only the first answer, for storage, is a denial; the rest are grants. This shows the
            // chain continues after a refusal.
            int answer = i == 0 ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            // as the framework's dispatch does before it hands the answer on
            ReflectionHelpers.setField(menu, "mHasCurrentPermissionsRequest", false);
            // Echoes the activity's own request code, so the answer reaches the branch that
            // handles that permission.
            menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {answer});
            if (i == 0) {
                assertEquals("Storege Permission Denied", ShadowToast.getTextOfLatestToast());
            }
        }
        // assertSame checks object identity: after the fourth answer no new request object has
        // been recorded.
        assertSame("nothing more is asked", request, shadow.getLastRequestedPermission());

        // Storage granted at an earlier launch: the chain starts with the camera.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh menu built after storage was granted at app level should skip storage and
        // request the camera first.
        MenuActivity again = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
    }
}
