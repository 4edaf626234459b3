/*
 * Requests ads rendered from a template. The Builder collects a key, a count, a size, a layout
 * type and a listener. requestAD() checks only for a network before passing all fields, as stored,
 * to a new AdViewTemplateManager. No context or key validation happens here. Exceptions thrown
 * during the request are printed, and destroy() forwards to the manager from the last request.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.text.TextUtils;

import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.manager.AdViewTemplateManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

public class YdTemplate {

    private WeakReference<Context> mContextRef;
    private AdViewTemplateListener mAdViewTemplateListener;
    private AdViewTemplateManager mTemplateManager;
    private String mKey;
    private int mAdCount;
    private int mWidth;
    private int mHeight;
    private int mLayoutType;

    public YdTemplate(WeakReference<Context> contextRef,
                      String key,
                      int adCount,
                      int width,
                      int height,
                      int layoutType,
                      AdViewTemplateListener adViewTemplateListener) {
        this.mContextRef = contextRef;
        this.mKey = key;
        this.mAdCount = adCount;
        this.mWidth = width;
        this.mHeight = height;
        this.mLayoutType = layoutType;
        this.mAdViewTemplateListener = adViewTemplateListener;
    }

    /**
     * Each call creates a fresh manager and replaces the held reference, so destroy() reaches only
     * the most recent one.
     */
    public void requestAD() {
        try {
            //判断当前是否有网络如果没网那么就不加载广告
            if ("0".equals(DeviceUtil.getNetworkType())) {
                this.mAdViewTemplateListener.onAdFailed(new YdError(0, "无网络连接"));
                return;
            }
            mTemplateManager = new AdViewTemplateManager();
            mTemplateManager.requestAd(mContextRef,
                    mKey,
                    mAdCount,
                    mWidth,
                    mHeight,
                    mLayoutType,
                    mAdViewTemplateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reference is kept after destroy(), so a second call forwards again to the same manager.
     */
    public void destroy() {
        if (mTemplateManager != null) {
            mTemplateManager.destroy();
        }
    }

    public static class Builder {

        private WeakReference<Context> contextRef;
        private AdViewTemplateListener templateListener;
        private String key;
        private int adCount;
        private int width;
        private int height;
        private int layoutType;

        /**
         * Wraps the Context weakly. A null Context still yields a non-null reference whose get()
         * returns null.
         */
        public Builder(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        /**
         * Sets the shared CommonUtil static, skipping empty input so the previous value remains.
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

        /**
         * Passed through as a plain int whose layout meaning is decided by the manager. It is 0
         * when never set.
         */
        public Builder setLayoutType(int layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        public Builder setTemplateListener(AdViewTemplateListener templateListener) {
            this.templateListener = templateListener;
            return this;
        }

        /**
         * Options never set arrive as 0 or null.
         */
        public YdTemplate build() {
            return new YdTemplate(contextRef, key, adCount, width, height, layoutType, templateListener);
        }
    }

}
