/*
 * Checks that Util.deleteDir removes both a directory tree and a single file under Robolectric's
 * external storage.
 */
package com.video.cameraframe.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /** deleteDir removes a whole tree (as the menu does with input_temp), and a single file. */
    @Test
    public void deleteDirRemovesTreeAndFile() throws Exception {
        // The files below are made under external storage at pkg/input_temp, so this path is taken
        // relative to it despite the leading slash.
        Util.createDirIfNotExists("/pkg/input_temp/sub/");
        File root = new File(Environment.getExternalStorageDirectory(), "pkg/input_temp");
        assertTrue(new File(root, "sub/a.png").createNewFile());
        assertTrue(new File(root, "b.png").createNewFile());
        File single = new File(Environment.getExternalStorageDirectory(), "pkg/c.png");
        assertTrue(single.createNewFile());

        Util.deleteDir(root);
        Util.deleteDir(single);
        assertFalse(root.exists());
        assertFalse(single.exists());
        // Only the target is removed; its parent pkg is kept.
        assertTrue(root.getParentFile().exists());
    }
}
