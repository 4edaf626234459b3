/*
 * Wraps the app's global Android broadcasts behind one shared object: callers register a receiver
 * for a single action, and senders build an Intent with that action plus extras and hand it to the
 * application context. The send methods differ only in which extra keys and types they set, so a
 * receiver must read the same keys with the same types the matching sender wrote. A receiver added
 * through register is removed through unregister with the same instance.
 */
package com.velnoto.video.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

public class BroadcastManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BroadcastManager mInstance;

    private Context mContext;

    private BroadcastManager(Context context) {
        // Holding the application context rather than the caller's lets the static instance
        // outlive any activity that first asked for it.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls return the same instance and ignore
     * their argument. The second null check inside the lock stops two threads that both passed the
     * first check from building two instances.
     */
    public static BroadcastManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BroadcastManager.class) {
                if (mInstance == null) {
                    mInstance = new BroadcastManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Each call builds a filter with just this one action. If registration throws, the stack trace
     * is printed and the receiver stays unregistered, with no error passed to the caller.
     */
    public void register(String action, BroadcastReceiver mReceiver) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            mContext.registerReceiver(mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(String action) {
        // The empty string literal picks the String overload, so receivers find a "result" extra
        // holding an empty string rather than no extra at all.
        sendBroadcast(action, "");
    }

    /**
     * These three overloads all store under the same "result" key; a receiver must use the getter
     * for the sender's type, e.g. getIntExtra for the int version.
     */
    public void sendBroadcast(String action, Parcelable result) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("result", result);
        mContext.sendBroadcast(intent);
    }

    public void sendBroadcast(String action, int result) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("result", result);
        mContext.sendBroadcast(intent);
    }

    public void sendBroadcast(String action, String result) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("result", result);
        mContext.sendBroadcast(intent);
    }

    public void sendBeautyBroadcast(String action, int position, int params) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("position", position);
        intent.putExtra("params", params);
        mContext.sendBroadcast(intent);
    }

    /**
     * The filter, rock and mirror senders carry the same single "position" extra, so only the
     * action tells them apart.
     */
    public void sendFilterBroadcast(String action, int position) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("position", position);
        mContext.sendBroadcast(intent);
    }

    public void sendRockBroadcast(String action, int position) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("position", position);
        mContext.sendBroadcast(intent);
    }

    public void sendHaHaMirrorBroadcast(String action, int position) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("position", position);
        mContext.sendBroadcast(intent);
    }

    /**
     * The mixed path goes under "mixMusicPath", not the parameter's name, and receivers must read
     * that key.
     */
    public void sendTrimMusicBroadcast(String action, String videoPath, String mixedPath) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("mixMusicPath", mixedPath);
        mContext.sendBroadcast(intent);
    }

    /**
     * Both volumes are floats, so receivers must use getFloatExtra; an int getter would return its
     * default instead.
     */
    public void sendVolumnChangeBroadcast(String action, float fgVolumn, float bgVolumn) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("fgVolumn", fgVolumn);
        intent.putExtra("bgVolumn", bgVolumn);
        mContext.sendBroadcast(intent);
    }

    public void sendHotMusicListJsonBroadcast(String action, String json,int page) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("json", json);
        intent.putExtra("page", page);
        mContext.sendBroadcast(intent);
    }

    public void sendCollectionMusicListJsonBroadcast(String action, String json) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("json", json);
        mContext.sendBroadcast(intent);
    }

    public void sendTypeMusicListJsonBroadcast(String action, String json) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("json", json);
        mContext.sendBroadcast(intent);
    }

    public void sendMusicTypeJsonBroadcast(String action, String json) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("json", json);
        mContext.sendBroadcast(intent);
    }

    /**
     * The id travels as an int under "musicId" alongside the JSON.
     */
    public void sendCollecteMusicJsonBroadcast(String action, String json,int id) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("json", json);
        intent.putExtra("musicId", id);
        mContext.sendBroadcast(intent);
    }

    public void sendSeletedBgMusicBroadcast(String action, String json) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("json", json);
        mContext.sendBroadcast(intent);
    }

    /**
     * The selection bounds are longs in ms under keys named like the parameters, read back with
     * getLongExtra.
     */
    public void sendTrimMusicFinishBroadcast(String action, long mSelectedBeginMs, long mSelectedEndMs) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("mSelectedBeginMs", mSelectedBeginMs);
        intent.putExtra("mSelectedEndMs", mSelectedEndMs);
        mContext.sendBroadcast(intent);
    }

    /**
     * Any exception, such as the IllegalArgumentException Android throws for a receiver that isn't
     * registered, is swallowed, so a second call for the same receiver does nothing.
     */
    public void unregister(BroadcastReceiver mReceiver) {
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {

        }
    }
}
