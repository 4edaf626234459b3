// Stand-in for the Qiniu short-video SDK (PLDroidShortVideo, a vendor SDK with native code, not
// served). The uploader puts a file to Qiniu's storage through the storage SDK (its UploadManager)
// and tells its listener the storage's answer; cancelUpload stops the upload it runs.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.io.File;

public class PLShortVideoUploader {

    private final UploadManager uploadManager = new UploadManager();
    private PLUploadResultListener resultListener;
    private volatile boolean cancelled;

    /**
     * Context and setting are ignored here; the SDK's uploader takes its upload configuration from
     * the setting.
     */
    public PLShortVideoUploader(Context context, PLUploadSetting setting) {
    }

    public void setUploadResultListener(PLUploadResultListener listener) {
        resultListener = listener;
    }

    public void startUpload(String filePath, String key, String token) {
        cancelled = false;
        uploadManager.put(new File(filePath), key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    resultListener.onUploadVideoSuccess(response);
                } else {
                    resultListener.onUploadVideoFailed(info.statusCode, info.error);
                }
            }
        }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        }));
    }

    public void cancelUpload() {
        cancelled = true;
    }
}
