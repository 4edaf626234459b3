// Stand-in for the Qiniu short-video SDK (PLDroidShortVideo, not served): see PLShortVideoUploader.
package com.qiniu.pili.droid.shortvideo;

import org.json.JSONObject;

public interface PLUploadResultListener {
    void onUploadVideoSuccess(JSONObject response);

    void onUploadVideoFailed(int statusCode, String error);
}
