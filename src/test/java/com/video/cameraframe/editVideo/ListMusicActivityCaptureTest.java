/*
 * Drives the music picker under Robolectric. setUp makes real media files with the host's ffmpeg
 * under the emulated external storage, and opens the editor before any picker starts. Every test
 * then opens ListMusicActivityCapture through start() and reaches its rows, labels and fragments
 * by walking the window's view tree with find, text, row, list and page. The tests cover
 * downloading and adding an online track, removing music, a merge that fails, a server that is
 * down, a name that points outside the music folder, and browsing device folders through
 * ScanMusicActivity.
 */
package com.video.cameraframe.editVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.video.cameraframe.R;
import com.video.cameraframe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Picking music and browsing device music, through ListMusicActivityCapture as the editor opens it. */
@RunWith(RobolectricTestRunner.class)
public class ListMusicActivityCaptureTest {
    /**
     * The app's music folder under external storage; downloads are expected to land here.
     */
    File music;
    /**
     * A one-second sine track inside the music folder, which the online test expects at list
     * position 0.
     */
    File local;

    @Before
    public void setUp() throws Exception {
        // Both folders are made before any activity starts; mkdirs just returns false when a
        // folder already exists.
        File sd = Environment.getExternalStorageDirectory();
        music = new File(sd, "com.video.cameraframe/music");
        music.mkdirs();
        new File(sd, "com.video.cameraframe/output_temp").mkdirs();
        File clip = new File(sd, "clip.mp4");
        // A one-second, 160x160 red clip encoded by the host ffmpeg is the video the editor opens.
        ffmpeg("-f", "lavfi", "-i", "color=c=red:s=160x160:d=1", "-pix_fmt", "yuv420p", clip.getPath());
        local = new File(music, "local.mp3");
        // The track is encoded for real so that the later merge has audio to read.
        ffmpeg("-f", "lavfi", "-i", "sine=d=1", local.getPath());
        // Robolectric's MediaPlayer decodes nothing, so the shadow is told that this source lasts
        // 1000 ms with no preparation delay; 1000 is the duration the online test expects back.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The editor, opened with the clip, is what sets linkBasicVideo, witdhScreen and linkAudio.
        Robolectric.buildActivity(EditVideoActivity.class, new Intent().putExtra("KEY_LINK_VIDEO", clip.getPath())).setup();
    }

    /**
     * Creates, starts and resumes a fresh picker through setup(), with no intent extras.
     */
    static ListMusicActivityCapture start() {
        return Robolectric.buildActivity(ListMusicActivityCapture.class).setup().get();
    }

    /**
     * Runs the host ffmpeg with -y (overwrite) and -v error (errors only), sending its output to
     * the test console; any non-zero exit code fails the test.
     */
    static void ffmpeg(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-v", "error"));
        cmd.addAll(List.of(args));
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    /**
     * Collects depth first every view of the given type, v included, but never descends into a
     * ListView, so list rows are reached only through row().
     */
    static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup && !(v instanceof ListView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /**
     * Gives the first TextView in find's order whose text equals s exactly, or null; labels inside
     * a ListView are not searched.
     */
    static TextView text(View root, String s) {
        for (TextView t : find(root, TextView.class, new ArrayList<TextView>()))
            if (t.getText().toString().equals(s)) return t;
        return null;
    }

    /**
     * A down and an up with the same timestamp at (1,1) reach the view through its touch handling,
     * not through performClick.
     */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The Online tab's list, as the window lays it out. */
    static ListView list(Activity a) {
        // Idling first lets posted layout and adapter work finish, so the list the caller reads is
        // current.
        shadowOf(a.getMainLooper()).idle();
        // get(0) throws when the window holds no ListView.
        return find(a.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
    }

    /**
     * Only the rows currently laid out as children are searched, matched on their grid_text label;
     * a row that is not on screen gives null.
     */
    static View row(ListView lv, String name) {
        for (int i = 0; i < lv.getChildCount(); i++)
            if (((TextView) lv.getChildAt(i).findViewById(R.id.grid_text)).getText().toString().equals(name)) return lv.getChildAt(i);
        return null;
    }

    /**
     * Delivers an item click as the list's listener sees it, with the position taken from the
     * row's view and id 0.
     */
    static void click(ListView lv, String name) {
        View r = row(lv, name);
        lv.performItemClick(r, lv.getPositionForView(r), 0);
    }

    /**
     * Gives the first attached fragment of the given type, or null.
     */
    static <T> T page(ListMusicActivityCapture a, Class<T> type) {
        for (Object f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    static int count(ListView lv) {
        // A list with no adapter yet counts as empty, so waiting conditions can call this before
        // the list is filled.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    @Test
    public void onlineListDownloadPreviewAndAddMusic() throws Exception {
        TestSupport.startServer();
        ListMusicActivityCapture a = start();
        // Three rows are expected: local.mp3 at position 0, with tone_a.mp3 among the others.
        TestSupport.waitFor(() -> count(list(a)) == 3, 10000);
        ListView lv = list(a);
        assertEquals("local.mp3", lv.getAdapter().getItem(0));

        // The download icon fetches the server's track into music/, and the row loses its icon.
        // As on a device, the screen under the dialog is laid out before the download ends.
        CountDownLatch hold = new CountDownLatch(1);
        // A task waiting on the latch blocks AsyncTask's serial executor, so any AsyncTask queued
        // after it, such as the download, cannot run until countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        tap(row(lv, "tone_a.mp3").findViewById(R.id.download_online_btn));
        // The screen is laid out while the download is still held.
        list(a);
        hold.countDown();
        File got = new File(music, "tone_a.mp3");
        // Done once the file has bytes and the latest dialog is no longer showing.
        TestSupport.waitFor(() -> got.length() > 0 && !ShadowDialog.getLatestDialog().isShowing(), 10000);
        // A width of 0 after layout is how the test checks that the download icon has left the
        // row.
        assertEquals(0, row(list(a), "tone_a.mp3").findViewById(R.id.download_online_btn).getWidth());

        // A local track opens the preview; Add Music merges it with ffmpeg and returns the clip.
        View localRow = row(lv, "local.mp3");
        lv.performItemClick(localRow, lv.getPositionForView(localRow), 0);
        Dialog preview = ShadowDialog.getLatestDialog();
        ((View) text(preview.getWindow().getDecorView(), "Add Music").getParent()).performClick();
        // The merge runs ffmpeg on a worker thread and reports back on the main thread, hence the
        // longer 30000 limit.
        TestSupport.waitFor(a::isFinishing, 30000);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(local.getPath(), result.getStringExtra("linkAudio"));
        // 1000 is the length registered for local.mp3 in setUp.
        assertEquals(1000, result.getIntExtra("duration", -1));
        // Decoding the returned video to ffmpeg's null output fails the test unless the file is
        // readable media.
        ffmpeg("-i", result.getStringExtra("link_video"), "-f", "null", "-");
    }

    @Test
    public void removeThenApplyReturnsClipWithoutMusic() {
        // A current track is set before the picker opens, so there is music to remove.
        EditVideoActivity.linkAudio = local.getPath();
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on, so the first one can be checked after
        // startup.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ListMusicActivityCapture a = start();
        shadowOf(a.getMainLooper()).idle();
        // The player that read the current track's length is released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        TextView remove = text(a.getWindow().getDecorView(), "Remove");
        tap(remove);
        // The picker is expected to be finishing only after the second tap.
        tap(remove);
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        // The video returned is the editor's clip without music.
        assertEquals(EditVideoActivity.linkBasicVideo, result.getStringExtra("link_video"));
        // No audio comes back as an empty string and a duration of 0, not as missing extras, which
        // would read as null and -1.
        assertEquals("", result.getStringExtra("linkAudio"));
        assertEquals(0, result.getIntExtra("duration", -1));
    }

    @Test
    public void aMergeThatFailsStaysAndSaysSo() throws Exception {
        // Points the source video at a file that is never created, so the merge has no video to
        // read.
        EditVideoActivity.linkBasicVideo = new File(music, "none.mp4").getPath();
        ListMusicActivityCapture a = start();
        // Opens the preview for the local track directly, without going through the list.
        a.showDialog(local.getPath(), "local.mp3");
        ((View) text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Add Music").getParent()).performClick();
        // The wait ends on whichever comes first; the next assertion requires that it was the
        // toast, with the picker still open.
        TestSupport.waitFor(() -> a.isFinishing() || ShadowToast.showedToast("Can't add music"), 30000);
        assertFalse(a.isFinishing());
    }

    @Test
    public void serverDownStillListsLocalTracks() throws Exception {
        // With the server stopped, loading the online list cannot succeed.
        TestSupport.stopServer();
        ListMusicActivityCapture a = start();
        TestSupport.waitFor(() -> "Can't Connect Internet!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Only local.mp3 remains in the list.
        assertEquals(1, count(list(a)));
    }

    @Test
    public void nameOutsideMusicFolderIsNotDownloaded() throws Exception {
        TestSupport.startServer();
        ListMusicActivityCapture a = start();
        TestSupport.waitFor(() -> count(list(a)) == 3, 10000);
        ClassicFragmentCapture online = page(a, ClassicFragmentCapture.class);
        // A name with .. that, joined to the music folder, would point at the folder's parent.
        online.arrayMusic.add("../tone_e.mp3");
        online.adapter.notifyDataSetChanged();
        tap(row(list(a), "../tone_e.mp3").findViewById(R.id.download_online_btn));
        shadowOf(a.getMainLooper()).idle();
        // No download dialog appears for that name.
        assertNull(ShadowDialog.getLatestDialog());
        // Nothing is written beside the music folder.
        assertFalse(new File(music.getParentFile(), "tone_e.mp3").exists());
    }

    @Test
    public void onMyDeviceBrowsesAndReturnsATrack() throws Exception {
        File sd = Environment.getExternalStorageDirectory();
        // The tree built here is Songs/notes.txt and Songs/Old, which holds song.mp3 and a Covers
        // folder with two images.
        File folder = new File(sd, "Songs/Old");
        folder.mkdirs();
        File song = new File(folder, "song.mp3");
        song.createNewFile();
        new File(sd, "Songs/notes.txt").createNewFile();
        new File(folder, "Covers").mkdir();
        new File(folder, "Covers/a.jpg").createNewFile();
        new File(folder, "Covers/b.jpg").createNewFile();
        // The song is registered as lasting 2000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Clears the browser's static root, so browsing starts from an unset root.
        ScanMusicActivity.currentRoot = null;

        // The "On My Device" page opens ScanMusicActivity for request code 1.
        ListMusicActivityCapture a = start();
        ArtFragmentCapture device = page(a, ArtFragmentCapture.class);
        tap(text(device.getView(), "Browse device music"));
        // Robolectric records the launch but does not start it, so the browser is built by hand
        // below with the captured intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);

        ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class, started.intent).setup().get();
        ListView lv = list(scan);
        TestSupport.waitFor(() -> row(list(scan), "Songs/") != null, 5000);
        click(lv, "Songs/");
        // Folders are listed with a trailing slash and files without one.
        TestSupport.waitFor(() -> row(list(scan), "Old/") != null && row(list(scan), "notes.txt") != null, 5000);
        // The path bar's label is found by its text, the Songs folder's path, and kept so it can
        // be tapped and read later.
        TextView path = text(scan.getWindow().getDecorView(), new File(sd, "Songs").getPath());
        click(lv, "notes.txt");
        assertEquals("Don't support format", ShadowToast.getTextOfLatestToast());
        // A folder left before its entries arrive adds none of them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(lv, "Old/");
        scan.onBackPressed();
        shadowOf(scan.getMainLooper()).idle();
        // 2 is the Songs folder's own entries, Old/ and notes.txt, and each of them has Songs as
        // its parent.
        assertEquals(2, scan.listDirectionCurrent.size());
        for (File f : scan.listDirectionCurrent) assertEquals(folder.getParentFile(), f.getParentFile());
        // A file tapped while its folder still fills in leaves the rest of the folder to come.
        click(list(scan), "Old/");
        click(list(scan), "Covers/");
        while (scan.listDirectionCurrent.isEmpty()) shadowOf(scan.getMainLooper()).runOneTask();
        lv.getOnItemClickListener().onItemClick(lv, null, 0, 0);
        shadowOf(scan.getMainLooper()).idle();
        // Both images still arrive: the click at position 0 did not stop the rest of Covers from
        // coming in.
        assertEquals(2, scan.listDirectionCurrent.size());
        scan.onBackPressed();
        // Two backs lead from Covers to Old and then to Songs.
        scan.onBackPressed();
        shadowOf(scan.getMainLooper()).idle();
        click(lv, "Old/");
        TestSupport.waitFor(() -> row(list(scan), "song.mp3") != null, 5000);
        tap((View) path.getParent());   // the path bar goes up to Songs
        TestSupport.waitFor(() -> row(list(scan), "Old/") != null, 5000);
        scan.onBackPressed();           // back goes up to the storage root
        TestSupport.waitFor(() -> row(list(scan), "Songs/") != null, 5000);
        // After going back, the path bar shows the storage root.
        assertEquals(sd.getPath(), path.getText().toString());
        click(lv, "Songs/");
        TestSupport.waitFor(() -> row(list(scan), "Old/") != null, 5000);
        click(lv, "Old/");
        TestSupport.waitFor(() -> row(list(scan), "song.mp3") != null, 5000);
        click(lv, "song.mp3");
        assertTrue(scan.isFinishing());
        Intent back = shadowOf(scan).getResultIntent();
        assertEquals(song.getPath(), back.getStringExtra("link_audio"));
        assertEquals("song.mp3", back.getStringExtra("name_audio"));

        // The chosen track comes back to the music screen, which opens its preview.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, back);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Name: song.mp3") != null);
    }
}
