package com.yd.config.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * The current time to the second, e.g. 20201231235959 (also used in file names).
     */
    public static String getCurrentTimeBySecond() {
        // Locale.US keeps the digits ASCII. The device's time zone applies.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
