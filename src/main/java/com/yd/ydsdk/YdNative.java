/*
 * Requests native ads: the nested Builder gathers a key, ad count, size, timeout, manual-report
 * flag and listener, and build() copies them into a YdNative. requestNative() then checks the
 * context, listener, key and network before handing everything to a new AdViewNativeManager. That
 * manager is kept so resume() and destroy() can forward lifecycle calls to it. Both do nothing
 * until a request has created it. The channel and user id setters write shared static fields in
 * CommonUtil rather than state on this object.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.manager.AdViewNativeManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

public class YdNative {

    /**
     * Held weakly so this object does not keep the Activity alive. It is null when the Builder was
     * given a null Context.
     */
    private WeakReference<Context> mContextRef;
    private AdViewNativeListener mAdViewNativeListener;
    private AdViewNativeManager mAdViewNativeManager;
    private String mKey;
    private int mAdCount;
    private int mWidth;
    private int mHeight;
    private int mMaxTimeoutSeconds;
    private boolean mIsManualReport;

    public YdNative(WeakReference<Context> contextRef, String key, int adCount, int width, int height, int maxTimeoutSeconds, boolean isManualReport, AdViewNativeListener adViewNativeListener) {
        this.mContextRef = contextRef;
        this.mKey = key;
        this.mAdCount = adCount;
        this.mWidth = width;
        this.mHeight = height;
        this.mMaxTimeoutSeconds = maxTimeoutSeconds;
        this.mIsManualReport = isManualReport;
        this.mAdViewNativeListener = adViewNativeListener;
    }

    /**
     * Checks run in order and stop at the first failure. A null context reference or listener
     * returns silently because nobody can be notified. A collected or non-Activity context, an
     * empty key, or no network calls onAdFailed with code 0.
     */
    public void requestNative() {

        if (this.mContextRef == null) {
            return;
        }
        if (this.mAdViewNativeListener == null) {
            return;
        }
        // get() returns null once the Activity has been collected, and null fails instanceof. So
        // that case reports the same error as an Application context.
        Context context = this.mContextRef.get();
        if (!(context instanceof Activity)) {
            this.mAdViewNativeListener.onAdFailed(new YdError(0, "请传入持有Activity引用的Context"));
            return;
        }
        if (TextUtils.isEmpty(mKey)) {
            this.mAdViewNativeListener.onAdFailed(new YdError(0, "缺少key"));
            return;
        }

        //判断当前是否有网络如果没网那么就不加载广告
        if ("0".equals(DeviceUtil.getNetworkType())) {
            this.mAdViewNativeListener.onAdFailed(new YdError(0, "无网络连接"));
            return;
        }
        try {
            // A fresh manager is made on every call and replaces the previous reference, so
            // resume() and destroy() reach only the latest request.
            mAdViewNativeManager = new AdViewNativeManager();
            mAdViewNativeManager.requestAd(this.mContextRef,
                    this.mKey,
                    this.mAdCount,
                    this.mWidth,
                    this.mHeight,
                    this.mMaxTimeoutSeconds,
                    this.mIsManualReport,
                    this.mAdViewNativeListener);

        } catch (Exception e) {
        }
    }

    public void resume() {
        if (mAdViewNativeManager != null) {
            mAdViewNativeManager.resume();
        }
    }

    /**
     * Forwards to the manager from the last request. It does nothing if requestNative() never got
     * past its checks.
     */
    public void destroy() {
        if (mAdViewNativeManager != null) {
            mAdViewNativeManager.destroy();
        }
    }

    public static class Builder {

        private WeakReference<Context> contextRef;
        private String key;
        private AdViewNativeListener nativeListener;
        private int adCount;
        private int width;
        private int height;
        private int maxTimeoutSeconds;
        private boolean isManualReport;

        /**
         * A null Context is tolerated here. contextRef stays null, and requestNative() later
         * returns without calling the listener.
         */
        public Builder(Context context) {
            if (context == null) return;
            this.contextRef = new WeakReference<>(context);
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        /**
         * Writes the process-wide CommonUtil.channelId immediately, not at build(). Null or empty
         * input leaves any earlier value in place, including one set through another ad type's
         * Builder.
         */
        public Builder setChannelId(String channelId) {
            if (!TextUtils.isEmpty(channelId)) {
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        public Builder setUserId(String vuid) {
            if (!TextUtils.isEmpty(vuid)) {
                CommonUtil.vuid = vuid;
            }
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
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

        public Builder setMaxTimeoutSeconds(int maxTimeoutSeconds) {
            this.maxTimeoutSeconds = maxTimeoutSeconds;
            return this;
        }

        public Builder setManualReport(boolean manualReport) {
            this.isManualReport = manualReport;
            return this;
        }

        public Builder setNativeListener(AdViewNativeListener nativeListener) {
            this.nativeListener = nativeListener;
            return this;
        }

        /**
         * Options never set arrive as 0, false or null and are passed on unchanged.
         */
        public YdNative build() {
            return new YdNative(contextRef, key, adCount, width, height, maxTimeoutSeconds, isManualReport, nativeListener);
        }
    }

}
