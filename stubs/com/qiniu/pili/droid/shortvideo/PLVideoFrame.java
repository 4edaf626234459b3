// Stand-in for the Qiniu short-video SDK (PLDroidShortVideo, not served): see PLMediaFile.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PLVideoFrame {

    private static final int WIDTH = 360;
    private static final int HEIGHT = 640;

    /**
     * Always a black 360x640 bitmap, whatever the frame holds.
     */
    public Bitmap toBitmap() {
        Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        return frame;
    }
}
