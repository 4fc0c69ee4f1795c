/*
 * Tests the video SaveActivity: it loops the video passed in KEY_LINK_VIDEO, shares it through a
 * chooser, and opens the menu or the recorder from its title bar. A missing file or a missing
 * extra must toast an error and finish without playing. Views are reached by child position under
 * layout_root, so these tests depend on the layout's order.
 */
package com.video.cameraframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    @Test
    public void savedVideoLoopsSharesAndLeads() throws Exception {
        // An empty file is enough; the activity is only expected to check that the file exists,
        // not to decode it.
        File video = new File(Environment.getExternalStorageDirectory(), "saved.mp4");
        assertTrue(video.createNewFile());
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class,
                new Intent().putExtra("KEY_LINK_VIDEO", video.getPath())).setup().get();

        FrameLayout root = save.findViewById(R.id.layout_root);
        // The VideoView is the first child of root's first child.
        VideoView videoView = (VideoView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        MediaPlayer player = new MediaPlayer();
        // Calls the prepared listener the activity installed, passing a player made here, so its
        // effect (looping) can be read back.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());

        ShadowActivity shadow = shadowOf(save);
        // Root child 1 is the title bar: child 0 opens the menu, child 1 opens the recorder and
        // child 2 shares.
        ViewGroup title = (ViewGroup) root.getChildAt(1);
        title.getChildAt(2).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));

        title.getChildAt(0).performClick();
        assertEquals(MenuActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        title.getChildAt(1).performClick();
        assertEquals(MainRecordActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingVideoOrNoPathSaysSoAndClosesWithoutPlaying() {
        // The two failing cases are a path to a file that does not exist and an intent with no
        // KEY_LINK_VIDEO extra at all.
        for (Intent intent : new Intent[] {new Intent().putExtra("KEY_LINK_VIDEO", "/nowhere/none.mp4"), new Intent()}) {
            SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
            assertEquals("Video can't load", ShadowToast.getTextOfLatestToast());
            assertTrue(save.isFinishing());
            FrameLayout root = save.findViewById(R.id.layout_root);
            VideoView videoView = (VideoView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
            // A null video path shows that setVideoPath was never called before the activity
            // finished.
            assertNull(shadowOf(videoView).getVideoPath());
        }
    }
}
