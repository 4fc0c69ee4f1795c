package com.video.cameraframe.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

/**
 * Progress bar of the recording time. While STARTed it fills over the 25 s the recorder allows
 * and, when full, sends message 4 to the handler, which stops and saves the clip; PAUSE holds it.
 */
public class ProgressView extends View {

    public enum State {
        START, PAUSE
    }

    // Same limit as MainRecordActivity.recordingMaxLenght and the recorder's setMaxDuration.
    private static final long MAX_TIME = 25000;
    private static final long TICK = 50;

    private Handler mHandler;
    private Paint paint = new Paint();
    private State currentState = State.PAUSE;
    // Time filled before the current START, and when that START began.
    private long doneTime = 0;
    private long startTime = 0;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (currentState != State.START)
                return;
            if (getTime() >= MAX_TIME) {
                setCurrentState(State.PAUSE);
                mHandler.sendEmptyMessage(4);
            } else {
                postDelayed(this, TICK);
            }
            invalidate();
        }
    };

    public ProgressView(Context context, Handler handler) {
        super(context);
        mHandler = handler;
        paint.setColor(Color.parseColor("#e13b7a"));
        setBackgroundColor(Color.parseColor("#3f3e3e"));
    }

    private long getTime() {
        long time = doneTime;
        if (currentState == State.START)
            time += SystemClock.uptimeMillis() - startTime;
        return Math.min(time, MAX_TIME);
    }

    public void setCurrentState(State state) {
        if (state == currentState)
            return;
        if (state == State.START) {
            startTime = SystemClock.uptimeMillis();
            postDelayed(tick, TICK);
        } else {
            doneTime = getTime();
            removeCallbacks(tick);
        }
        currentState = state;
        invalidate();
    }

    /** Empties the bar for a new clip. */
    public void reset() {
        setCurrentState(State.PAUSE);
        doneTime = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * getTime() / MAX_TIME, getHeight(), paint);
    }
}
