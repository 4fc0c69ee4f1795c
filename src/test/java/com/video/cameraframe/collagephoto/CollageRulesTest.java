/*
 * Covers two collage rules. A SandboxView moves its photo by the finger's drag only while enabled.
 * CalulatorMagazine.createListTwo gives a cut second slot for frame 5 but plain rectangles for
 * frame 6, and nothing for frame 0. The photo position is read by drawing the view onto a Canvas
 * that records the drawBitmap matrix, then mapping the origin through it.
 */
package com.video.cameraframe.collagephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollageRulesTest {

    /** Where the photo's top-left corner is drawn. */
    private static float[] corner(SandboxView view) {
        // A one-element array lets the anonymous Canvas below store the matrix it receives.
        Matrix[] drawn = new Matrix[1];
        view.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                // Copies the matrix so later changes to the passed object don't alter what was
                // captured.
                drawn[0] = new Matrix(matrix);
            }
        });
        float[] point = {0, 0};
        // Mapping (0, 0) through the draw matrix gives the view position of the bitmap's top-left
        // corner.
        drawn[0].mapPoints(point);
        return point;
    }

    private static boolean drag(SandboxView view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Only the down event's result is returned, since a view that refuses ACTION_DOWN gets no
        // handled result for the rest of the gesture.
        boolean handled = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
        return handled;
    }

    @Test
    public void disabledPhotoStaysAndEnabledOneFollowsTheFinger() {
        SandboxView view = new SandboxView(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // Gives the view a 100x100 size; without a layout it has no bounds.
        view.layout(0, 0, 100, 100);

        view.setEnabled(false);
        // While disabled, the down event is not handled and the corner stays at (0, 0).
        assertFalse(drag(view, 30, 40));
        assertEquals(0f, corner(view)[0], 0.01f);
        assertEquals(0f, corner(view)[1], 0.01f);

        view.setEnabled(true);
        assertTrue(drag(view, 30, 40));
        // A drag from (10, 10) to (40, 50) moves the corner from (0, 0) to (30, 40), exactly the
        // finger's offset.
        assertEquals(30f, corner(view)[0], 0.01f);
        assertEquals(40f, corner(view)[1], 0.01f);
    }

    @Test
    public void twoSlotFramesCutTheSecondSlotOnlyUpToFrameFive() {
        // For frame 5 the second slot of a 500x500 area is a pentagon: the top-left corner is cut
        // along (0, 100) to (100, 0).
        List<Point> pentagon = CalulatorMagazine.createListTwo(5, 500, 500, 500, 500).get(1);
        assertEquals(List.of(new Point(0, 100), new Point(100, 0), new Point(500, 0), new Point(500, 500),
                new Point(0, 500)), pentagon);
        // For frame 6 the two slots are plain rectangles of the given sizes: 400x200 for the
        // first, 500x300 for the second.
        List<List<Point>> six = CalulatorMagazine.createListTwo(6, 400, 200, 500, 300);
        assertEquals(List.of(new Point(0, 0), new Point(400, 0), new Point(400, 200), new Point(0, 200)), six.get(0));
        assertEquals(List.of(new Point(0, 0), new Point(500, 0), new Point(500, 300), new Point(0, 300)), six.get(1));
        // Frame 0 gives an empty point list for the second slot.
        assertTrue(CalulatorMagazine.createListTwo(0, 500, 500, 500, 500).get(1).isEmpty());
    }
}
