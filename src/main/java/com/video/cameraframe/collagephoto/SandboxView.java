/*
 * Touches edit a Matrix that onDraw applies to the bitmap. Each gesture starts from savedMatrix, a
 * copy taken when a finger comes down. Every move rebuilds matrix from that copy plus the whole
 * offset, scale and angle since then, so small errors don't pile up over many moves. mode picks
 * which transform a move applies.
 */
package com.video.cameraframe.collagephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

/**
 * The photo in one collage slot, drawn through a Matrix: one finger drags it, two fingers scale and
 * turn it about their midpoint. While disabled it ignores touches. The photo's Uri is kept so a
 * frame change can load it again.
 */
public class SandboxView extends View {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private Bitmap bitmap;
	private Uri stream;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist;
	private float oldAngle;
	/**
	 * Stays NONE until a finger goes down. It becomes ZOOM only when a second finger lands far
	 * enough away.
	 */
	private int mode = NONE;

	public SandboxView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setStreamBitmap(Uri stream) {
		this.stream = stream;
	}

	public Uri getStream() {
		return stream;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch go to views below.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Snapshot taken so that moves are measured from this point.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// fingers closer than 10 px give no usable scale
			if (oldDist > 10f) {
				oldAngle = angle(event);
				// Snapshot taken again, so the zoom starts from wherever the drag left the photo.
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && event.getPointerCount() >= 2) {
				// For example, fingers 100 px apart at the start and 150 px now give a scale of
				// 1.5.
				float scale = spacing(event) / oldDist;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, mid.x, mid.y);
				// The photo turns by the change in the fingers' angle. For example, 30 degrees
				// going to 75 degrees turns it by 45.
				matrix.postRotate(angle(event) - oldAngle, mid.x, mid.y);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture, and the remaining finger doesn't go back to
			// dragging.
			mode = NONE;
			break;
		default:
			break;
		}
		// All events are consumed while enabled, so this view keeps receiving the rest of the
		// gesture.
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private float angle(MotionEvent event) {
		// The angle of the line from pointer 0 to pointer 1, in degrees between -180 and 180.
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
