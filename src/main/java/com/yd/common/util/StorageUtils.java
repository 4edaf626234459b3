package com.yd.common.util;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * The app's cache folder for downloads: on external storage when there is one (both are
     * shared through the FileProvider of xml/update_apk_paths).
     */
    public static File getCacheDirectory(Context context) {
        // getExternalCacheDir returns null when external storage is not available. The internal
        // cache is used then.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }
}
