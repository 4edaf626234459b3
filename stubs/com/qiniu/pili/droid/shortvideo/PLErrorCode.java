// Stand-in for the Qiniu short-video SDK (PLDroidShortVideo: camera, encoder and renderer, a vendor
// SDK with native code, not served).
package com.qiniu.pili.droid.shortvideo;

public final class PLErrorCode {
    public static final int ERROR_IO_EXCEPTION = -3;
    public static final int ERROR_NO_VIDEO_TRACK = -4;
    public static final int ERROR_SETUP_CAMERA_FAILED = 1;

    private PLErrorCode() {
    }
}
