/*
 * Small display helpers: dp to pixels with the system density, milliseconds as minutes and
 * seconds, and the full physical screen size.
 */
package com.velnoto.video.shortvideo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public class Utils {

    public static int dip2Px(double dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28. It reads system resources, not the app's.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }

    /** ms as "mm:ss", e.g. 75000 gives "01:15". */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        // Minutes are not capped at 59, so 3600000 ms gives 60:00; any part below a whole second
        // is dropped.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int getScreenRealWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    public static int getScreenRealHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
