package com.velnoto.video.shortvideo.view.seekbar;

/**
 * Where the seek bar is: its progress, 0 to 100.
 */
public class SeekParams {
    /**
     * A whole number. The seek bar reuses one instance for every call.
     */
    public int progress;
}
