/*
 * Draws a bar filled by the last kept break point plus the time since the last START, scaled by
 * totalTime. While in START, each onDraw schedules the next frame, so the fill grows with no
 * outside calls; PAUSE ends that loop. The caller must add a break point at the end of each
 * section, because the running part drops to zero as soon as the state changes.
 */
package com.velnoto.video.shortvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The recording's progress out of its total time: the kept sections, with a mark between them,
 * the section being recorded (growing with the clock times the speed), and a mark at the first
 * point (the shortest recording allowed).
 */
public class SectionProgressBar extends View {

    public enum State {START, PAUSE}

    private final Paint paint = new Paint();
    /**
     * Section ends in ms from the start of the whole recording; onDraw takes the last one as the
     * kept total.
     */
    private final List<Long> breakPoints = new ArrayList<>();
    private long firstPointTime;
    private double speed = 1;
    /**
     * Kept at 1 or more so the divisions in onDraw never divide by zero.
     */
    private long totalTime = 1;
    private State state = State.PAUSE;
    /**
     * Uptime when the state last changed; it is set for PAUSE too but only read in START.
     */
    private long startedAt;

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFirstPointTime(long ms) {
        firstPointTime = ms;
        invalidate();
    }

    public void setProceedingSpeed(double speed) {
        // Must be above 0, since onDraw divides the elapsed time by it. It is not applied to
        // startedAt, so a change mid-section rescales the whole running part.
        this.speed = speed;
    }

    public void setTotalTime(Context context, long ms) {
        // Values below 1 become 1; the context argument is not used.
        totalTime = Math.max(ms, 1);
        invalidate();
    }

    public void setCurrentState(State state) {
        this.state = state;
        // Every call restarts the running section's clock, even a repeated START.
        startedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    /** The end of a kept section, in ms from the start. */
    public void addBreakPointTime(long ms) {
        breakPoints.add(ms);
        invalidate();
    }

    public void removeLastBreakPoint() {
        if (!breakPoints.isEmpty()) {
            // Does nothing on an empty list but still redraws.
            breakPoints.remove(breakPoints.size() - 1);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        long kept = breakPoints.isEmpty() ? 0 : breakPoints.get(breakPoints.size() - 1);
        // Wall time is divided by speed: 3000 ms at speed 2.0 counts as 1500 ms, and at 0.5 as
        // 6000 ms.
        long current = state == State.START ? (long) ((SystemClock.uptimeMillis() - startedAt) / speed) : 0;
        paint.setColor(Color.argb(0x66, 0, 0, 0));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        // Capped at full width: 25000 ms against a 15000 ms total fills the whole bar.
        canvas.drawRect(0, 0, width * Math.min(kept + current, totalTime) / totalTime, height, paint);
        paint.setColor(Color.WHITE);
        for (long point : breakPoints) {
            float x = width * point / totalTime;
            // Each mark is 2 px wide and ends exactly at its point, sitting to the left of it.
            canvas.drawRect(x - 2, 0, x, height, paint);
        }
        float first = width * firstPointTime / totalTime;
        // This mark starts at its point and extends 2 px to the right, so a firstPointTime of 0
        // puts it on the left edge.
        canvas.drawRect(first, 0, first + 2, height, paint);
        if (state == State.START) {
            // Requests the next frame so the fill keeps growing; nothing else redraws the bar
            // while recording.
            postInvalidateOnAnimation();
        }
    }
}
