// Stand-in for the Qiniu short-video SDK (PLDroidShortVideo: camera, encoder and renderer, a vendor
// SDK with native code, not served).
package com.qiniu.pili.droid.shortvideo;

public class PLAudioEncodeSetting {
    public PLAudioEncodeSetting setHWCodecEnabled(boolean enabled) {
        return this;
    }

    public PLAudioEncodeSetting setChannels(int channels) {
        return this;
    }
}
