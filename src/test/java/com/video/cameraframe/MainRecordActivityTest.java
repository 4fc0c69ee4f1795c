/*
 * Drives MainRecordActivity under Robolectric with two registered cameras and real ffmpeg and
 * ffprobe processes. Helpers read private fields by reflection and hand the camera preview its
 * surface callbacks. To record, they copy a prepared clip to the recorder's output path, press
 * record twice and wait for either the editor intent or a toast. The tests check the 480 x 480
 * output from each camera, the cancel dialog, the torch after switching cameras, leaving before
 * the camera opens, an ffmpeg failure, and ProgressView's 25 s limit across a pause.
 */
package com.video.cameraframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.video.cameraframe.editVideo.EditVideoActivity;
import com.video.cameraframe.lib.ProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Capture: MainRecordActivity with ProgressView, the camera helpers and ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class MainRecordActivityTest {
    /**
     * One-second 640x480 clip with audio, made again by setUp before each test.
     */
    File clip;

    @Before
    public void setUp() throws Exception {
        // Back camera id 0 mounted at 90 degrees and front camera id 1 at 270, as CameraInfo
        // reports them.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // What the recorder would write: 640x480, one second, with sound.
        clip = new File(Environment.getExternalStorageDirectory(), "recorded.mp4");
        // testsrc gives 10 frames per second at 640x480 and sine gives a tone. -shortest ends the
        // file when the first input ends, so both streams last 1 s.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=640x480:rate=10:duration=1", "-f", "lavfi", "-i", "sine=duration=1",
                "-shortest", clip.getPath());
    }

    static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    static String ffmpeg(String... args) throws Exception {
        // -y overwrites an existing output, and -v error limits ffmpeg's output to errors, which
        // run returns.
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-v", "error"));
        cmd.addAll(List.of(args));
        return run(cmd.toArray(new String[0]));
    }

    static String run(String... cmd) throws Exception {
        // stderr is merged into stdout and read fully before waitFor, so a full pipe cannot stall
        // the process. The output becomes the failure message when the exit code is not 0.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on MainRecordActivity itself, not inherited
        // ones.
        Field f = MainRecordActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void press(View v) {
        long t = SystemClock.uptimeMillis();
        // Sends only ACTION_DOWN at (1,1). The Capture tile test sends its ACTION_UP separately.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Waits for the camera to open, then gives its preview a surface, which prepares the recorder. */
    static void surfaceReady(MainRecordActivity a, Object before) throws Exception {
        TestSupport.waitFor(() -> {
            try {
                // A view different from before means the camera has been opened again after a
                // switch; null suits the first open.
                return field(a, "cameraView") != before && a.initCameraSucesss;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 10000);
        MainRecordActivity.CameraView view = (MainRecordActivity.CameraView) field(a, "cameraView");
        // The test calls the surface callbacks itself, with a 480 x 640 portrait size, and then
        // expects the recorder to be prepared.
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), 0, 480, 640);
        assertTrue("recorder prepared", a.mInitSuccesful);
    }

    /** Puts the clip where the recorder writes, presses record twice and returns the editor's intent. */
    static Intent record(MainRecordActivity a, File source) throws Exception {
        String path = (String) field(a, "strVideoPath");
        // Files.copy throws if the target already exists, so each recording needs a path not used
        // before.
        Files.copy(source.toPath(), new File(path).toPath());
        // A MediaPlayer opened on that path reports a 1000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        press(a.recordButton);
        // Runs the main-looper tasks queued by the first press before the second press stops
        // recording.
        shadowOf(Looper.getMainLooper()).idle();
        press(a.recordButton);
        // The ffmpeg work can take a while, so the test waits up to 60 s for either the editor
        // intent or a toast.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null, 60000);
        // Consumes the started intent; it is null when only a toast came.
        return shadowOf(a).getNextStartedActivity();
    }

    static void assert480(Intent editor) throws Exception {
        assertEquals(EditVideoActivity.class.getName(), editor.getComponent().getClassName());
        String out = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=p=0", editor.getStringExtra("KEY_LINK_VIDEO"));
        // A 640x480 clip cropped to a square gives 480 x 480; csv=p=0 prints just the width and
        // height.
        assertEquals("480,480", out);
    }

    @Test
    public void bothCamerasRecordA480SquareForTheEditorAndCancelAsks() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Child 1 of the menu's root is the Capture tile. It gets a touch-down and then a
        // touch-up.
        View capture = ((FrameLayout) menu.findViewById(R.id.layoutRoot)).getChildAt(1);
        press(capture);
        capture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The menu's permission requests are started activities too: take the Capture one.
        Intent intent = null;
        // Drains every started intent and keeps the last one that names a component.
        for (Intent i; (i = shadowOf(menu).getNextStartedActivity()) != null; )
            if (i.getComponent() != null) intent = i;
        assertEquals(MainRecordActivity.class.getName(), intent.getComponent().getClassName());
        MainRecordActivity a = Robolectric.buildActivity(MainRecordActivity.class, intent).setup().get();

        // Back camera (id 0): one crop.
        surfaceReady(a, null);
        Intent editor = record(a, clip);
        assert480(editor);
        // CAMERA_INDEX carries the id of the camera that recorded the clip.
        assertEquals(0, editor.getIntExtra("CAMERA_INDEX", -1));

        // The cancel button, shown again once the clip is stopped, asks before leaving.
        assertEquals(View.VISIBLE, a.cancelBtn.getVisibility());
        a.cancelBtn.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Child 1 of the dialog root holds its message.
        assertEquals("Exit without save?", ((TextView) ((FrameLayout) ShadowDialog.getLatestDialog()
                .findViewById(R.id.layout_root_dialog)).getChildAt(1)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The other camera: frames, rebuild, audio, merge.
        Object before = field(a, "cameraView");
        // Switches to the front camera (id 1). before lets surfaceReady wait for the new view.
        a.switchCameraIcon.performClick();
        surfaceReady(a, before);
        editor = record(a, clip);
        assert480(editor);
        assertEquals(1, editor.getIntExtra("CAMERA_INDEX", -1));
    }

    @Test
    public void torchIsOnAgainWhenTheRearCameraComesBack() throws Exception {
        // The device reports FEATURE_CAMERA_FLASH before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        MainRecordActivity a = Robolectric.buildActivity(MainRecordActivity.class).setup().get();
        surfaceReady(a, null);
        // Turns the torch on for the rear camera.
        a.flashIcon.performClick();
        // Two switches: rear to front, then front back to rear.
        for (int i = 0; i < 2; i++) {
            Object before = field(a, "cameraView");
            a.switchCameraIcon.performClick();
            surfaceReady(a, before);
            // As on a device, a camera opened again starts from its default parameters.
            ReflectionHelpers.<Map<?, ?>>getStaticField(ShadowCamera.class, "cameraParameters").clear();
        }
        // The reopened rear camera's parameters were cleared, so TORCH here means the activity set
        // it again.
        Camera rear = (Camera) field(a, "mCameraOrginal");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, rear.getParameters().getFlashMode());
    }

    @Test
    public void cancelBeforeTheCameraOpensLeavesForTheMenu() {
        // A no-op executor drops every AsyncTask, so none of them ever runs.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });   // the camera never opens
        MainRecordActivity a = Robolectric.buildActivity(MainRecordActivity.class).setup().get();
        a.cancelBtn.performClick();
        FrameLayout dialog = ShadowDialog.getLatestDialog().findViewById(R.id.layout_root_dialog);
        // A touch-up on the dialog's fourth child confirms leaving.
        dialog.getChildAt(3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(a.isFinishing());
        // Leaving starts MenuActivity as well as finishing this activity.
        assertEquals(MenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedFfmpegRunSaysItCantCreateTheVideo() throws Exception {
        MainRecordActivity a = Robolectric.buildActivity(MainRecordActivity.class).setup().get();
        surfaceReady(a, null);
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.mp4");
        // Plain text under an .mp4 name, which ffmpeg cannot read as video.
        try (FileWriter w = new FileWriter(broken)) {
            w.write("not a video");
        }
        record(a, broken);
        // The failure reaches the user as a toast, and no editor starts.
        assertEquals("Can't create video", ShadowToast.getTextOfLatestToast());
        assertNull("no editor", shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void progressSendsMessage4AfterTwentyFiveRecordedSecondsAndPauseHoldsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        // Messages go to a main-looper handler, so idleFor delivers them.
        ProgressView progress = new ProgressView(activity, handler);
        activity.setContentView(progress);

        progress.setCurrentState(ProgressView.State.START);
        // idleFor advances the paused looper's clock and runs the 50 ms ticks that fall due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        progress.setCurrentState(ProgressView.State.PAUSE);
        // During the 30 s pause, doneTime stays at 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        progress.setCurrentState(ProgressView.State.START);
        // 10 s plus 14.8 s is 24.8 s, which is still under the 25 s limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14800));
        assertTrue("paused time does not count", messages.isEmpty());
        // A further 0.4 s passes 25 s, so a tick sends message 4. That tick also pauses the bar,
        // so the message is not repeated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of(4), messages);
    }
}
