// Stand-in for the Qiniu storage SDK (qiniu-android-sdk): see
// com.qiniu.android.storage.UploadManager. An upload's outcome: the HTTP status (200 when stored)
// or the SDK's own negative code, with the error's text.
package com.qiniu.android.http;

public final class ResponseInfo {

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
