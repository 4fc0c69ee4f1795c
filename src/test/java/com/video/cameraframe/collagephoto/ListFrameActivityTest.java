/*
 * Runs ListFrameActivity against the local content server and checks its list. Bundled frames come
 * first, then a frame already stored in border_theme, then the server's frames. Server cells carry
 * a download badge; tapping the badge saves the frame and hides the badge. Tapping the image opens
 * MainMagazineActivity at that list index.
 */
package com.video.cameraframe.collagephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.video.cameraframe.R;
import com.video.cameraframe.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Native graphics, as the start runs, decode the frame stored in border_theme for real. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListFrameActivityTest {

    @Test
    public void listsFramesDownloadsOneAndOpensIt() throws Exception {
        // Starts the local HTTP server that supplies the server's frame list and files, unless it
        // is already listening.
        TestSupport.startServer();
        File themes = new File(Environment.getExternalStorageDirectory(), "com.video.cameraframe/border_theme");
        // mkdirs must return true, so the folder cannot already exist from earlier work.
        assertTrue(themes.mkdirs());
        // A bundled PNG copied under a new name acts as a frame already stored on the device.
        Files.copy(new File("src/main/assets/bother/bother_movie1.png").toPath(), new File(themes, "bother_movie7.png").toPath());

        ListFrameActivity activity = Robolectric.buildActivity(ListFrameActivity.class).setup().get();
        // Seven items: four bundled, the stored bother_movie7, and two from the server, in that
        // order.
        TestSupport.waitFor(() -> activity.listItem.size() == 7, 10000);
        List<String> links = new ArrayList<>();
        for (ItemFrame item : activity.listItem) {
            links.add(item.link);
        }
        assertEquals(List.of("bother_movie1.png", "bother_movie2.png", "bother_movie3.png", "bother_movie4.png",
                "bother_movie7.png", "bother_movie5.png", "bother_movie6.png"), links);
        // Server items carry an icon name, here the file name with an icon_ prefix.
        assertEquals("icon_bother_movie5.png", activity.listItem.get(5).icon);

        // bundled and stored frames have no badge, the server's have one
        assertEquals(1, cell(activity, 0).getChildCount());
        // Cell 4 is the stored frame and has only its image child; cell 6, from the server, also
        // has the badge.
        assertEquals(1, cell(activity, 4).getChildCount());
        assertEquals(2, cell(activity, 6).getChildCount());
        ViewGroup server = cell(activity, 5);
        View badge = server.getChildAt(1);
        // Tapping the badge of server item 5 starts the download into border_theme.
        badge.performClick();
        File downloaded = new File(themes, "bother_movie5.png");
        // The badge turns INVISIBLE once the download is done; the saved size must then match the
        // server's file byte for byte.
        TestSupport.waitFor(() -> badge.getVisibility() == View.INVISIBLE, 10000);
        assertEquals(new File("stubs/vps/public_html/android_ads/CAPTURE_THEME_IMAC/bother_movie5.png").length(),
                downloaded.length());

        server.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMagazineActivity.class.getName(), open.getComponent().getClassName());
        // The frame index passed on equals the tapped list position, 5.
        assertEquals(5, open.getIntExtra("current_index_frame", 0));
    }

    /**
     * Builds a fresh cell through the adapter with no recycled view, then returns its layoutRoot
     * group.
     */
    private static ViewGroup cell(ListFrameActivity activity, int position) {
        View view = activity.adapterFrame.getView(position, null, activity.gridView);
        return (ViewGroup) view.findViewById(R.id.layoutRoot);
    }
}
