/*
 * Crash-log settings: an external-storage directory, a file name and a suffix.
 */
package com.yd.config.utils;

import android.os.Environment;

public class YdConstant {

    public static class Crash {
        /**
         * Resolved once, when Crash is first loaded.
         */
        public static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/yd/crash/log/";

        public static final String FILE_NAME = "crash";

        public static final String FILE_NAME_SUFFIX = ".txt";
    }

}
