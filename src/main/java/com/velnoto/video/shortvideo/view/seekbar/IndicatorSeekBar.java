/*
 * Draws a thin track with the part up to the thumb filled in, a round thumb, and the rounded value
 * above the thumb. It also turns touches into progress. A gesture calls onStartTrackingTouch on
 * down, then seek on down, on each move and on up or cancel, and calls onStopTrackingTouch after
 * the last seek. Each seek reports the rounded value through one shared SeekParams object.
 */
package com.velnoto.video.shortvideo.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar from 0 to 100 that shows its value above the thumb. The user's drag reports the
 * progress to the listener; setProgress only moves the thumb.
 */
public class IndicatorSeekBar extends View {

    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The same instance is reused for every onSeeking call, so a listener that keeps it will see
     * its value change on the next seek.
     */
    private final SeekParams seekParams = new SeekParams();
    private OnSeekChangeListener listener;
    private float progress;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        // Clamps to 0..100: a drag left of the padding gives a negative value that becomes 0, and
        // one past the right end becomes 100.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                seek(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seek(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                seek(event.getX());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void seek(float x) {
        float track = getWidth() - getPaddingLeft() - getPaddingRight();
        // Maps x inside the padded track to 0..100. With width 220 and padding 10 on each side,
        // track is 200, so x = 110 gives (110 - 10) * 100 / 200 = 50. A zero or negative track, as
        // before layout, gives 0 instead of dividing by zero.
        setProgress(track <= 0 ? 0 : (x - getPaddingLeft()) * MAX / track);
        seekParams.progress = Math.round(progress);
        if (listener != null) {
            listener.onSeeking(seekParams);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float y = getHeight() * 0.7f;
        // Inverse of the mapping in seek: progress 50 on a 200 px track puts the thumb 100 px
        // right of the left padding.
        float thumb = left + (right - left) * progress / MAX;
        paint.setColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        canvas.drawRect(left, y - 2, right, y + 2, paint);
        paint.setColor(Color.rgb(0x32, 0x63, 0xFF));
        canvas.drawRect(left, y - 2, thumb, y + 2, paint);
        canvas.drawCircle(thumb, y, 10, paint);
        paint.setColor(Color.WHITE);
        String value = String.valueOf(Math.round(progress));
        // Centres the text on the thumb by shifting it left by half its measured width, and draws
        // it 16 px above the track line.
        canvas.drawText(value, thumb - paint.measureText(value) / 2, y - 16, paint);
    }
}
