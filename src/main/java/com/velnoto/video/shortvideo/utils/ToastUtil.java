/*
 * Shows short toasts on the application context from blankj's Utils.getApp, so callers need no
 * Context. It also maps three recorder error codes to fixed messages.
 */
package com.velnoto.video.shortvideo.utils;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.qiniu.pili.droid.shortvideo.PLErrorCode;

/**
 * Short toasts on the app's context.
 */
public class ToastUtil {

    public static void s(String msg) {
        // Uses the application context, so no activity is held. Toast still needs a thread with a
        // Looper, normally the main thread.
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
    }

    /** The short-video recorder's error, in words. */
    public static void toastErrorCode(int errorCode) {
        switch (errorCode) {
            case PLErrorCode.ERROR_SETUP_CAMERA_FAILED:
                s("摄像头配置错误");
                break;
            case PLErrorCode.ERROR_IO_EXCEPTION:
                s("读写错误");
                break;
            case PLErrorCode.ERROR_NO_VIDEO_TRACK:
                s("没有视频");
                break;
            default:
                // Any other code is shown as its number after the label; code 7, for example,
                // shows 错误码：7.
                s("错误码：" + errorCode);
                break;
        }
    }
}
