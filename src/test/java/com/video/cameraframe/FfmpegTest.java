package com.video.cameraframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FfmpegTest {

    private String run(String... cmd) throws Exception {
        StringBuilder result = new StringBuilder();
        FFMPEG.getInstance(RuntimeEnvironment.getApplication());
        FFMPEG.ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
            @Override
            public void onSuccess(String s) {
                result.append("success");
            }

            @Override
            public void onFailure(String s) {
                result.append("failure");
            }

            @Override
            public void onFinish() {
                result.append(" finish");
            }
        });
        TestSupport.waitFor(() -> result.toString().endsWith("finish"), 30000);
        return result.toString();
    }

    /** A good command writes its output and ends in onSuccess; a bad one ends in onFailure. */
    @Test
    public void commandEndsInSuccessOrFailure() throws Exception {
        File out = new File(Environment.getExternalStorageDirectory(), "out.mp4");
        assertEquals("success finish", run("-y", "-f", "lavfi", "-i", "color=c=red:s=32x32:d=0.2", out.getPath()));
        assertTrue(out.length() > 0);
        assertEquals("failure finish", run("-y", "-i", new File(out.getParent(), "missing.mp4").getPath(), out.getPath() + "2.mp4"));
    }
}
