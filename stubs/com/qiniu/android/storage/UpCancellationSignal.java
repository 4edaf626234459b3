// Stand-in for the Qiniu storage SDK (qiniu-android-sdk): see UploadManager.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
