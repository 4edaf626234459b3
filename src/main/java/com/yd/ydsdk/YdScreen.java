/*
 * Requests a full-screen ad into a container the caller supplies. The Builder collects a key, a
 * container, a minimum number of seconds, an optional skip view and a listener. requestScreen()
 * validates them, shows the container and, if a network is available, starts a new
 * AdViewScreenManager with the clamped duration. Failures found before the network check appear as
 * Toasts rather than listener callbacks. destroy() drops the context and container references and
 * destroys the manager.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.base.manager.AdViewScreenManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

public class YdScreen {

    private WeakReference<Context> mContextRef;
    private ViewGroup mContainer;
    private AdViewScreenListener mAdViewScreenListener;
    private AdViewScreenManager mScreenManager;
    private String mKey;
    private int mLimitSeconds;
    private View mSkipView;

    /**
     * Private, so instances come only from Builder.build().
     */
    private YdScreen(WeakReference<Context> contextRef,
                     String key,
                     ViewGroup container,
                     int limitSeconds,
                     View skipView,
                     AdViewScreenListener adViewScreenListener) {

        this.mContextRef = contextRef;
        this.mKey = key;
        this.mContainer = container;
        this.mLimitSeconds = limitSeconds;
        this.mSkipView = skipView;
        this.mAdViewScreenListener = adViewScreenListener;
    }

    /**
     * Requires an Activity context, a non-empty key, a container and a listener. Any missing item
     * shows a short Toast and returns without calling the listener.
     */
    public void requestScreen() {

        Context context = this.mContextRef.get();
        if (!(context instanceof Activity)) {
            Toast.makeText(this.mContextRef.get(), "请传入持有Activity引用的Context", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(this.mKey) || this.mContainer == null || this.mAdViewScreenListener == null) {
            Toast.makeText(this.mContextRef.get(), "参数不齐全", Toast.LENGTH_SHORT).show();
            return;
        }
        // Values below 5 are raised to 5, so both the Builder default of 0 and a value such as 3
        // become 5, while 8 stays 8. The clamped value is written back to the field and persists
        // for later calls.
        if (this.mLimitSeconds < 5) {
            this.mLimitSeconds = 5;
        }
        // The container is made visible before the network check, so it is already shown when a
        // no-network failure is reported.
        this.mContainer.setVisibility(View.VISIBLE);
        try {
            //判断当前是否有网络如果没网那么就不加载广告
            if ("0".equals(DeviceUtil.getNetworkType())) {
                this.mAdViewScreenListener.onAdFailed(new YdError(0, "无网络连接"));
                return;
            }
            mScreenManager = new AdViewScreenManager();
            // Set on the manager before request() so the request sees the clamped duration.
            mScreenManager.limitSeconds = this.mLimitSeconds;
            mScreenManager.request(this.mContextRef, this.mKey, this.mContainer, this.mSkipView, this.mAdViewScreenListener);
        } catch (Exception e) {
        }

    }

    /**
     * Nulling the manager after destroying it makes a second destroy() skip the manager.
     */
    public void destroy() {
        this.mContextRef = null;
        this.mContainer = null;
        if (mScreenManager != null) {
            mScreenManager.destroy();
            mScreenManager = null;
        }
    }

    public static class Builder {

        private WeakReference<Context> contextRef;
        private String key;
        private ViewGroup container;
        private AdViewScreenListener screenListener;
        private int limitSeconds;
        private View skipView;

        /**
         * Always wraps the Context, even a null one. requestScreen() sees the value only through
         * get().
         */
        public Builder(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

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

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setLimitSeconds(int seconds) {
            this.limitSeconds = seconds;
            return this;
        }

        public Builder setSkipView(View skipView) {
            this.skipView = skipView;
            return this;
        }

        public Builder setScreenListener(AdViewScreenListener screenListener) {
            this.screenListener = screenListener;
            return this;
        }

        public YdScreen build() {
            return new YdScreen(contextRef,
                    key,
                    container,
                    limitSeconds,
                    skipView,
                    screenListener);
        }
    }

}
