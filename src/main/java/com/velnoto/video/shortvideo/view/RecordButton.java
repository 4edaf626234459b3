/*
 * Turns a press into record start, and a release or cancel into stop. Upward finger travel is
 * reported as a zoom fraction of the view's height. The recording flag drives the drawing and
 * decides whether move and up events reach the listener. reset clears that flag for callers that
 * stop recording on their own.
 */
package com.velnoto.video.shortvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The record button: recording lasts while it is held (the listener hears start and stop);
 * sliding the finger up while holding zooms. A white ring with a red centre, which grows while
 * recording.
 */
public class RecordButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * May be null; every call site checks it before use.
     */
    private OnRecordStateChangedListener listener;
    private boolean recording;
    /**
     * Y of the press, the baseline for the zoom distance.
     */
    private float downY;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRecordStateChangedListener(OnRecordStateChangedListener listener) {
        this.listener = listener;
    }

    /** Back to the idle look, without telling the listener. */
    public void reset() {
        recording = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                recording = true;
                invalidate();
                if (listener != null) {
                    listener.onRecordStart();
                }
                // Returning true on down is what lets the view receive the move and up events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording && listener != null && getHeight() > 0) {
                    // Only upward travel counts, and downward gives 0. Example: on a 200 px tall
                    // button, a finger 100 px above the press gives 0.5. The value exceeds 1 once
                    // the finger moves more than one height above the press.
                    listener.onZoom(Math.max(0, downY - event.getY()) / getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After reset during a hold, recording is false, so the release sends no second
                // stop.
                if (recording && listener != null) {
                    listener.onRecordStop();
                }
                recording = false;
                invalidate();
                return true;
            default:
                // Other actions, such as an extra pointer going down, get View's default handling.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is fitted to the smaller side, so a non-square view still shows a full
        // circle.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(Color.rgb(0xFF, 0x3B, 0x30));
        // The red centre is 70% of the radius when idle and 85% while recording; the white ring is
        // the rest.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * (recording ? 0.85f : 0.7f), paint);
    }

    /**
     * Called on the UI thread from onTouchEvent; onZoom comes only between start and stop.
     */
    public interface OnRecordStateChangedListener {
        void onRecordStart();

        void onRecordStop();

        void onZoom(float zoom);
    }
}
