// Stand-in for the Qiniu short-video SDK (PLDroidShortVideo, a vendor SDK with native code, not
// served). It has no decoder: the frame it gives of a clip is black, as the camera-less recorder
// and the renderer-less editor show it.
package com.qiniu.pili.droid.shortvideo;

public class PLMediaFile {

    private final String path;

    public PLMediaFile(String path) {
        this.path = path;
    }

    /** Null when there is no such clip. */
    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean isKeyFrame) {
        return new java.io.File(path).isFile() ? new PLVideoFrame() : null;
    }

    public void release() {
    }
}
