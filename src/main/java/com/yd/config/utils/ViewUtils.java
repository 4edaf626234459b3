/*
 * Builds a skip label whose padding and margins scale with the activity's screen density, ready to
 * add to a FrameLayout.
 */
package com.yd.config.utils;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ViewUtils {

    /**
     * A "跳过" (skip) button for the top right corner of an activity's content view.
     */
    public static TextView buildSkipView(Activity activity) {
        // A null activity gives null, so callers must check before adding the view.
        if (activity == null) {
            return null;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        TextView skip = new TextView(activity);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Black at alpha 128, about half transparent.
        skip.setBackgroundColor(Color.argb(128, 0, 0, 0));
        skip.setGravity(Gravity.CENTER);
        // 8 dp in pixels: at density 2.0 this is 16 px, giving 32 px side padding and 16 px top
        // and bottom padding.
        int padding = (int) (8 * density);
        skip.setPadding(padding * 2, padding, padding * 2, padding);
        // These are FrameLayout params, so the top and end gravity only takes effect inside a
        // FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        // 24 dp below the top and 16 dp in from the right, using the same 8 dp unit.
        params.setMargins(0, padding * 3, padding * 2, 0);
        skip.setLayoutParams(params);
        return skip;
    }
}
