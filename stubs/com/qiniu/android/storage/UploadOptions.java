// Stand-in for the Qiniu storage SDK (qiniu-android-sdk): see UploadManager. Only the
// cancellation signal is used.
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {

    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc, UpProgressHandler progressHandler,
                         UpCancellationSignal cancellationSignal) {
        // Params, MIME type, CRC check and progress handler are dropped here; the real SDK uses
        // them and reports progress to the handler.
        this.cancellationSignal = cancellationSignal;
    }
}
