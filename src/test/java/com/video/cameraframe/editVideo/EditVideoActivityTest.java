/*
 * Tests EditVideoActivity with a real 2-second clip made by the ffmpeg command-line tool, probing
 * each result with ffprobe. It checks saving to output, downloading and applying a server effect
 * and adding music (then re-laying the effect), and the theme studio's listing, download and error
 * toasts. Helpers run external commands and fail on a non-zero exit. They find buttons by their
 * text. They wait until the editor's progress dialog closes before reading linkVideoCurrent. The
 * external tools and the local content server must be available.
 */
package com.video.cameraframe.editVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.cameraframe.SaveActivity;
import com.video.cameraframe.TestSupport;
import com.video.cameraframe.ThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Editing the video, its effects and the theme studio, through EditVideoActivity. */
@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {
    /**
     * The app's folder on external storage, used for output_temp, output, Effect_Video and
     * border_theme.
     */
    File root;
    File clip;
    /**
     * Rebuilt by the server test and replaced by a later editor there, so current() always reads
     * the editor under test.
     */
    EditVideoActivity editor;

    @Before
    public void setUp() throws Exception {
        root = new File(Environment.getExternalStorageDirectory(), "com.video.cameraframe");
        new File(root, "output_temp").mkdirs();
        // The 480x480 clip MainRecordActivity hands over.
        clip = new File(root, "output_temp/clip.mp4");
        // Builds a 480x480 test pattern at 10 fps for 2 s with a sine track, trimmed to the
        // shorter stream and encoded as mpeg4 video with aac audio.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=480x480:rate=10:duration=2", "-f", "lavfi",
                "-i", "sine=duration=2", "-shortest", "-vcodec", "mpeg4", "-acodec", "aac", clip.getPath());
        editor = Robolectric.buildActivity(EditVideoActivity.class,
                new Intent().putExtra("KEY_LINK_VIDEO", clip.getPath())).setup().get();
    }

    static String run(String... cmd) throws Exception {
        // stderr is merged into stdout so a single read collects all output.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The output is read fully before waitFor, so a full pipe cannot block the process.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        // On a non-zero exit the command's own output becomes the failure message.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /** Streams and length of a video as ffprobe reads them, e.g. "video,480,480|audio|2.0". */
    static String probe(String path) throws Exception {
        // One line per stream, such as "video,480,480" and "audio,,". Lines are joined with | and
        // trailing commas are dropped, giving "video,480,480|audio".
        String streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height", "-of",
                "csv=p=0", path).replace("\n", "|").replaceAll(",+\\|", "|").replaceAll(",+$", "");
        double length = Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of",
                "csv=p=0", path));
        // The length is rounded to one decimal: 2.023 s gives 20.23, rounded to 20, then 2.0.
        return streams + "|" + Math.round(length * 10) / 10.0;
    }

    /**
     * Depth-first search for the first TextView whose text equals s exactly; null if no view
     * matches.
     */
    static TextView text(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), s);
                if (t != null) return t;
            }
        return null;
    }

    String current() throws InterruptedException {
        // Waits up to 30000 ms for the progress dialog to close, then returns the path the editor
        // now treats as current.
        TestSupport.waitFor(() -> !busy(), 30000);
        return editor.linkVideoCurrent;
    }

    boolean busy() {
        // A progress dialog that was never created counts as not busy.
        return editor.progressStatus != null && editor.progressStatus.isShowing();
    }

    @Test
    public void saveCopiesTheClipIntoOutputAndOpensSaveActivity() throws Exception {
        text(editor.layoutRoot, "Save").performClick();
        // The output folder must hold exactly one file after Save.
        File[] saved = new File(root, "output").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp4"));
        // Same length as the clip, so the saved file is a copy, not a re-encode.
        assertEquals(clip.length(), saved[0].length());
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(saved[0].getPath(), save.getStringExtra("KEY_LINK_VIDEO"));
        // The path handed over must point to a playable file, since a missing one makes
        // SaveActivity finish.
        assertFalse("SaveActivity plays it", Robolectric.buildActivity(SaveActivity.class, save).setup().get().isFinishing());
    }

    @Test
    public void serverEffectDownloadsAppliesAndIsLaidOverTheMusicAgain() throws Exception {
        TestSupport.startServer();
        // Rebuilt after the server is up, because the effect list is fetched when the editor is
        // created.
        editor = Robolectric.buildActivity(EditVideoActivity.class,
                new Intent().putExtra("KEY_LINK_VIDEO", clip.getPath())).setup().get();
        TestSupport.waitFor(() -> editor.layoutEffect.getChildCount() == 2, 10000);

        // First tap downloads the effect into Effect_Video and hides its mark.
        FrameLayout button = (FrameLayout) editor.layoutEffect.getChildAt(0);
        File effect = new File(root, "Effect_Video/effect1.mp4");
        // Child 0 is the effect's image and child 1 its download mark.
        button.getChildAt(0).performClick();
        TestSupport.waitFor(() -> button.getChildAt(1).getVisibility() == View.INVISIBLE, 10000);
        assertTrue(effect.length() > 0);

        // The next tap lays it over the clip: same size and length, new file.
        button.getChildAt(0).performClick();
        // Applying the effect is a background job; current() waits for it to finish.
        String withEffect = current();
        assertNotEquals(clip.getPath(), withEffect);
        // The effect keeps the 480x480 size, both streams and the 2.0 s length.
        assertEquals("video,480,480|audio|2.0", probe(withEffect));
        // The chosen effect is kept in a static field, so it is shared by every editor instance.
        assertEquals("effect1.mp4", EditVideoActivity.effectItem.linkVideo);

        // Music comes back from ListMusicActivityCapture, made with getCommandAddAudio: the clip keeps
        // its length with the looped track; the effect is laid over the result again.
        File track = new File(Environment.getExternalStorageDirectory(), "track.mp3");
        // A 0.5 s track, shorter than the clip, so the command must loop it to fill 2.0 s.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=880:duration=0.5", track.getPath());
        // The returned list holds the ffmpeg arguments joined by "@#" at index 0 and the output
        // path at index 1.
        ArrayList<String> command = EditVideoActivity.getCommandAddAudio(clip.getPath(), track.getPath(), 500);
        List<String> ffmpeg = new ArrayList<>(List.of("ffmpeg", "-v", "error"));
        // The arguments are split on "@#" and run with the real tool, standing in for what
        // ListMusicActivityCapture does.
        ffmpeg.addAll(List.of(command.get(0).split("@#")));
        run(ffmpeg.toArray(new String[0]));
        assertTrue(command.get(1).startsWith(new File(root, "output_temp").getPath() + "/"));
        assertEquals("video,480,480|audio|2.0", probe(command.get(1)));

        text(editor.layoutRoot, "Music").performClick();
        // Music starts ListMusicActivityCapture for a result.
        Intent music = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ListMusicActivityCapture.class.getName(), music.getComponent().getClassName());
        // The reply carries the new video, the audio path and the duration, as the music screen
        // returns them.
        shadowOf(editor).receiveResult(music, Activity.RESULT_OK, new Intent().putExtra("link_video", command.get(1))
                .putExtra("linkAudio", track.getPath()).putExtra("duration", 500));
        // The audio path is also kept in a static field.
        assertEquals(track.getPath(), EditVideoActivity.linkAudio);
        String again = current();
        assertNotEquals(withEffect, again);
        // Relaying the effect produces a third file, distinct from both the effect result and the
        // music result.
        assertNotEquals(command.get(1), again);
        assertEquals("video,480,480|audio|2.0", probe(again));

        // A later editor offers the downloaded effect from Effect_Video, with the icon saved beside it.
        EditVideoActivity later = Robolectric.buildActivity(EditVideoActivity.class,
                new Intent().putExtra("KEY_LINK_VIDEO", clip.getPath())).setup().get();
        // Two effect buttons again; the first is now the local copy in Effect_Video.
        TestSupport.waitFor(() -> later.layoutEffect.getChildCount() == 2, 10000);
        // Switches the editor so current() waits on the later editor's dialog.
        editor = later;
        ImageView local = (ImageView) ((FrameLayout) later.layoutEffect.getChildAt(0)).getChildAt(0);
        // The icon is loaded in the background; tapping before it appears would not test the
        // loaded effect.
        TestSupport.waitFor(() -> local.getDrawable() != null, 10000);
        local.performClick();
        assertEquals("effect1.mp4", EditVideoActivity.effectItem.linkVideo);
        assertEquals("video,480,480|audio|2.0", probe(current()));
    }

    @Test
    public void themeStudioFromTheEditorListsAndDownloadsAThemeOrSaysNoNewItem() throws Exception {
        TestSupport.startServer();
        text(editor.layoutRoot, "Theme").performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), intent.getComponent().getClassName());
        // The studio is built from the intent the editor started.
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
        GridView grid = theme.findViewById(com.video.cameraframe.R.id.grid);
        // The adapter is set only once the server's list has loaded.
        TestSupport.waitFor(() -> grid.getAdapter() != null, 10000);
        assertEquals(2, grid.getAdapter().getCount());

        View cell = grid.getAdapter().getView(0, null, grid);
        // Child 1 of the cell's layoutRoot is the download badge.
        View badge = ((FrameLayout) cell.findViewById(com.video.cameraframe.R.id.layoutRoot)).getChildAt(1);
        badge.performClick();
        File saved = new File(root, "border_theme/bother_movie5.png");
        TestSupport.waitFor(() -> badge.getVisibility() == View.INVISIBLE, 10000);
        assertTrue(saved.length() > 0);

        TestSupport.stopServer();
        // A new studio built with the server stopped must report "No New Item!".
        Robolectric.buildActivity(ThemeActivity.class, intent).setup();
        TestSupport.waitFor(() -> "No New Item!".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // A server that answers without success: the list says it could not load.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request gets HTTP 200 with a body whose success field is 0.
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"success\":0}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            LoadInforBorder load = new LoadInforBorder(theme, grid, theme.findViewById(com.video.cameraframe.R.id.frame_loading), true);
            // The static list URL is pointed at this server before execute, so the task requests
            // from it.
            ReflectionHelpers.setStaticField(LoadInforBorder.class, "url_all_products",
                    "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
            load.execute();
            // Waits until the task has finished, including its result step on the main looper.
            TestSupport.waitFor(() -> load.getStatus() == AsyncTask.Status.FINISHED, 10000);
            assertEquals("Load Error", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            refusing.stop(0);
        }
    }
}
