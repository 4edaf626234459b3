/*
 * Shared identifiers plus a click throttle that accepts a click only when it comes at least two
 * seconds after the previous one.
 */
package com.yd.common.util;

public class CommonUtil {

    public static String channelId;

    public static String vuid;

    private static long lastClickTime;

    private static final int MIN_DELAY_TIME = 2000;  // 2秒 不可连续请求
    public static boolean isValidClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = true;
        }
        // This is updated on rejected clicks too, so of clicks at t, t+1.5 s and t+3 s only the
        // first is valid.
        lastClickTime = currentClickTime;
        return flag;
    }
}
