/*
 * Builds and runs an icon ad request with the same flow as the banner: the Builder gathers slot
 * key, width, height, load timeout and listener for the constructor, while channel and user IDs
 * are stored at once in static CommonUtil fields. requestIcon either reports a missing network to
 * the listener or passes the settings to a new AdViewIconManager, which destroy later releases.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.text.TextUtils;

import com.yd.base.interfaces.AdViewIconListener;
import com.yd.base.manager.AdViewIconManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

public class YdIcon {
    private AdViewIconListener mAdViewIconListener;
    private AdViewIconManager mIconManager;
    private WeakReference<Context> mContextRef;
    private String mKey;
    private int mWidth;
    private int mHeight;
    private int mMaxTimeoutSeconds;

    public YdIcon(WeakReference<Context> contextRef, String key, int width, int height,int maxTimeoutSeconds, AdViewIconListener listener) {
        mContextRef = contextRef;
        mKey = key;
        mWidth = width;
        mHeight = height;
        mMaxTimeoutSeconds = maxTimeoutSeconds;
        mAdViewIconListener = listener;
    }

    public void requestIcon() {
        try {
            // Network type "0" means no connection: the listener gets onAdFailed with code 0 and
            // no manager exists afterwards.
            if("0".equals(DeviceUtil.getNetworkType())){
                mAdViewIconListener.onAdFailed(new YdError(0,"无网络连接"));
            }else {
                // Replaces any manager from an earlier call, so destroy acts on the newest one
                // only.
                mIconManager = new AdViewIconManager();
                mIconManager.requestAd(mContextRef,mKey, mWidth, mHeight, mMaxTimeoutSeconds,mAdViewIconListener);
            }
        } catch (Exception e) {
        }

    }


    public void destroy() {
        // Nothing happens if no request got past the network check.
        if (mIconManager != null) {
            mIconManager.destroy();
        }
    }


    public static class Builder {
        private AdViewIconListener iconListener;
        private WeakReference<Context> contextRef;
        private String key;
        private int width;
        private int height;
        private int maxTimeoutSeconds;

        public Builder(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        /**
         * 设置广告位id
         */
        public Builder setKey(String key) {
            this.key = key;
            return this;
        }
        /**
         * 设置渠道id
         */
        public Builder setChannelId(String channelId){
            // Writes the shared static channel ID right away, affecting every ad type; an empty or
            // null value is ignored.
            if(!TextUtils.isEmpty(channelId)){
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        /**
         * 设置第三方用户ID
         */
        public Builder setUserId(String vuid){
            // A non-empty user ID likewise overwrites the static CommonUtil.vuid immediately.
            if(!TextUtils.isEmpty(vuid)){
                CommonUtil.vuid = vuid;
            }
            return this;
        }

        /**
         * 设置广告容器width
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * 设置广告容器height
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * 素材加载最大时长设置(单位：S)
         */
        public Builder setMaxTimeoutSeconds(int maxTimeoutSeconds) {
            this.maxTimeoutSeconds = maxTimeoutSeconds;
            return this;
        }

        /**
         * 设置广告监听
         */
        public Builder setIconListener(AdViewIconListener iconListener) {
            this.iconListener = iconListener;
            return this;
        }

        /**
         * Values not set reach the constructor as null or 0 without any check.
         */
        public YdIcon build() {
            return new YdIcon(contextRef,key, width, height,maxTimeoutSeconds, iconListener);
        }
    }



}
