/*
 * Lets a caller collect ad request settings through a builder and then start requests through the
 * shared S2sRequestHelper. The builder wraps the context in a weak reference, and build raises an
 * ad count below 1 to 1. requestAd then forwards the stored settings together with the chosen ad
 * type.
 */
package com.server.helper;

import android.content.Context;

import com.yd.common.listener.OnYqAdListener;

import java.lang.ref.WeakReference;

public class YDSDK {

    private WeakReference<Context> mContextRef;
    private String mKey;
    private String mUuid;
    private int mWidth;
    private int mHeight;
    private int mAdCount;
    private OnYqAdListener mOnAdListener;

    public YDSDK(WeakReference<Context> contextRef, String key, String uuid, int width, int height, int adCount, OnYqAdListener onAdListener) {
        mContextRef = contextRef;
        mKey = key;
        mUuid = uuid;
        mWidth = width;
        mHeight = height;
        mAdCount = adCount;
        mOnAdListener = onAdListener;
    }

    /**
     * Passes the key twice, once in the key position and once as mid, and passes the uuid as uid.
     */
    public void requestAd(int adType){
        S2sRequestHelper.getInstance().requestAd(mContextRef, mKey, adType, mKey, mUuid, mWidth, mHeight, mAdCount, mOnAdListener);
    }

    public static class Builder {
        private WeakReference<Context> contextRef;
        private String key;
        private String uuid;
        private int adCount;
        private int width;
        private int height;
        private OnYqAdListener onAdListener;

        /**
         * The context is held weakly from here on, so the SDK does not keep it alive.
         */
        public Builder(Context mContext) {
            contextRef = new WeakReference<>(mContext);
        }


        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }


        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }


        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setOnAdListener(OnYqAdListener onAdListener) {
            this.onAdListener = onAdListener;
            return this;
        }

        /**
         * Fields that were never set keep their defaults: the strings and the listener stay null,
         * and width and height stay zero. An ad count of zero or less, for example -3, becomes 1.
         */
        public YDSDK build() {
            if (adCount < 1) {
                adCount = 1;
            }
            return new YDSDK(contextRef, key, uuid, width, height, adCount, onAdListener);
        }
    }
}
