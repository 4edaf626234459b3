/*
 * Delivers a result from background work to a listener on the main thread. A worker calls
 * doSuccess or doFail, which post a Message carrying the data or the exception to a Handler bound
 * to the main Looper of the shared static Context. setContext must run before any instance is
 * built. Without it, or with a null listener, no Handler is made and every later result is
 * dropped.
 */
package com.yd.config.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ResponseCall<T> {

    /**
     * Static and shared by every instance; only its main Looper is used.
     */
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    Handler mHandler;

    public ResponseCall(final HttpCallbackBytesListener listener) {
        if (sContext == null || listener == null) {
            return;
        }
        mHandler = new Handler(sContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 0 marks success and 1 marks failure, matching doSuccess and doFail.
                if (msg.what == 0) {
                    // The cast expects doSuccess to have been given a byte array.
                    listener.onSuccess((byte[]) msg.obj);
                } else if (msg.what == 1) {
                    listener.onError((Exception) msg.obj);
                }
            }
        };
    }

    public ResponseCall(final HttpCallbackStringListener listener) {
        if (sContext == null || listener == null) {
            return;
        }
        mHandler = new Handler(sContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // The payload is turned into text with toString, so its actual type is not
                    // checked here.
                    listener.onSuccess(msg.obj.toString());
                } else if (msg.what == 1) {
                    listener.onError((Exception) msg.obj);
                }
            }
        };
    }

    public void doSuccess(T data) {
        // Message.obtain takes a message from the system pool instead of allocating a new one.
        Message message = Message.obtain();
        message.obj = data;
        message.what = 0;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }

    public void doFail(Exception e) {
        Message message = Message.obtain();
        message.obj = e;
        message.what = 1;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
