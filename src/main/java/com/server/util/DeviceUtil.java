/*
 * Screen helpers that read display metrics through a context and return 0 when the context is
 * null.
 */
package com.server.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceUtil {

    /**
     * 获取屏幕宽
     *
     * @return int 屏幕宽
     */
    public static int getScreenWidth(Context mContext) {
        int iWindowWidth = 0;
        if (mContext != null) {
            // Reads the current pixel width of the default display through the window manager.
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dmWindow = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dmWindow);
            iWindowWidth = dmWindow.widthPixels;
        }
        return iWindowWidth;
    }

    /**
     * Multiplies dp by the display density and rounds half up; for example, 11 dp at density 1.5
     * gives 16.5, plus 0.5, truncated to 17.
     */
    public static int dip2px(Context context, float dpValue) {
        int density = 0;
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float scale = dm.density;
            density = (int) (dpValue * scale + 0.5f);
        }
        return density;
    }
}
