// Stand-in for the Qiniu short-video SDK (PLDroidShortVideo, not served): the uploader's settings
// (none are set here).
package com.qiniu.pili.droid.shortvideo;

public class PLUploadSetting {
}
