package com.velnoto.video.shortvideo.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the recorder keeps its sections and recordings.
 */
public class Config {
    public static final String VIDEO_STORAGE_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "ShortVideo" + File.separator;
}
