// Stand-in for the Qiniu storage SDK (qiniu-android-sdk): see UploadManager. Progress is not
// reported.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
