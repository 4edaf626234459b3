package com.velnoto.video.shortvideo.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds an IndicatorSeekBar with room above it for its value.
 */
public class IndicatorStayLayout extends LinearLayout {

    public IndicatorStayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children stack top to bottom, which leaves room above the bar for its value.
        setOrientation(VERTICAL);
    }
}
