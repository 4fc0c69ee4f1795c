/*
 * Checks that MyVideoActivity lists only the .mp4 files of the output folder and builds an
 * ACTION_VIEW intent for a tapped row. It also checks that the list is empty when the folder is
 * missing. The file scan finishes off the main thread, so both tests idle the main looper before
 * reading the adapter.
 */
package com.video.cameraframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** My videos lists the .mp4 files of <sd>/<pkg>/output and plays the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {

    /**
     * Returns the first ListView among the direct children of layout_grid, or null if there is
     * none; nested views are not searched.
     */
    static ListView list(MyVideoActivity a) {
        ViewGroup grid = (ViewGroup) a.findViewById(R.id.layout_grid);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (grid.getChildAt(i) instanceof ListView) return (ListView) grid.getChildAt(i);
        return null;
    }

    @Test
    public void listsVideosAndOpensTheTappedOne() throws Exception {
        File output = new File(Environment.getExternalStorageDirectory(), "com.video.cameraframe/output");
        output.mkdirs();
        new File(output, "a.mp4").createNewFile();
        new File(output, "b.mp4").createNewFile();
        // A non-video file in the same folder; the expected count of 2 shows it is filtered out.
        new File(output, "notes.txt").createNewFile();
        MyVideoActivity a = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        // Waits up to 5000 ms, idling the main looper, for the background scan to fill the
        // adapter.
        TestSupport.waitFor(() -> a.adapter.getCount() == 2, 5000);

        ListView lv = list(a);
        // Builds row 0 with no recycled view, only so there is a view to pass to performItemClick.
        View row = lv.getAdapter().getView(0, null, lv);
        lv.performItemClick(row, 0, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // Row 0 maps to listDirectionCurrent.get(0); the played Uri is that file's file: Uri.
        assertEquals(Uri.fromFile(a.listDirectionCurrent.get(0)), play.getData());
    }

    @Test
    public void noOutputFolderShowsEmptyList() throws Exception {
        MyVideoActivity a = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        // No output folder is created in this test. The looper is idled, then given 200 ms for the
        // scan thread, then idled again so any result it posted is delivered.
        shadowOf(a.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(a.getMainLooper()).idle();
        assertEquals(0, a.adapter.getCount());
    }
}
