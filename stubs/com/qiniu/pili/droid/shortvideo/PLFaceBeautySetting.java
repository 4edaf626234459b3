// Stand-in for the Qiniu short-video SDK (PLDroidShortVideo: camera, encoder and renderer, a vendor
// SDK with native code, not served).
// The SDK's own beauty filter (the app uses another renderer and passes none).
package com.qiniu.pili.droid.shortvideo;

public class PLFaceBeautySetting {
}
