// Stand-in for the Qiniu short-video SDK (PLDroidShortVideo: camera, encoder and renderer, a vendor
// SDK with native code, not served).
package com.qiniu.pili.droid.shortvideo;

public class PLMicrophoneSetting {
    public PLMicrophoneSetting setChannelConfig(int channelConfig) {
        return this;
    }
}
