/*
 * Sizes a view to a given pixel width and a height derived from a width-to-height ratio.
 */
package com.server.util;

import android.view.View;
import android.view.ViewGroup;

public class LayoutUtil {

    public static void resizeLayoutParams(View viewGroup, int viewWidthPx, float widthHeightRate) {
        // Does nothing for a null view or a width or ratio that is not positive, which also keeps
        // the division below from dividing by zero.
        if (viewGroup == null || viewWidthPx <= 0 || widthHeightRate <= 0) return;
        // Height is the width divided by the ratio, truncated: 300 px at ratio 1.5 gives 200, and
        // at ratio 7 gives 42.
        int viewHeightPx = (int) (viewWidthPx / widthHeightRate);

        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        // A view without layout params gets new ones; otherwise the existing params are changed in
        // place, so their other settings are kept.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(viewWidthPx, viewHeightPx);
        } else {
            layoutParams.width = viewWidthPx;
            layoutParams.height = viewHeightPx;
        }
        viewGroup.setLayoutParams(layoutParams);
    }

}
