/*
 * Builds and runs a draw-style video ad request shown in a caller-supplied ViewGroup. The Builder
 * collects the slot key, container, ad count, load timeout, float width and height and listener,
 * and build hands them to the constructor; channel and user IDs go straight into shared static
 * fields. requestDrawVideo reports no network to the listener or passes everything to a new
 * AdViewDrawVideoManager, to which resume and destroy then forward.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.manager.AdViewDrawVideoManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

public class YdDrawVideo {
    private AdViewDrawVideoListener mAdViewVideoListener;
    private AdViewDrawVideoManager mAdViewVideoManager;
    private WeakReference<Context> mContextRef;
    private String mKey;
    private ViewGroup mContainer;
    private int mAdCount;
    private int mMaxTimeoutSeconds;
    private float mWidth;
    private float mHeight;

    public YdDrawVideo(WeakReference<Context> contextRef, String key, ViewGroup container, int adCount, int maxTimeoutSeconds,float width,float height,AdViewDrawVideoListener listener) {
        mContextRef = contextRef;
        mKey = key;
        mContainer = container;
        mAdCount = adCount;
        mMaxTimeoutSeconds = maxTimeoutSeconds;
        mAdViewVideoListener = listener;
        mWidth = width;
        mHeight = height;
    }

    public void requestDrawVideo() {
        try {
            // When the network type is "0" only onAdFailed with code 0 is called, leaving the
            // manager null, so resume and destroy do nothing.
            if("0".equals(DeviceUtil.getNetworkType())){
                mAdViewVideoListener.onAdFailed(new YdError(0,"无网络连接"));
            }else {
                // A new manager replaces the old one on every request; resume and destroy act on
                // the latest one only.
                mAdViewVideoManager = new AdViewDrawVideoManager();
                mAdViewVideoManager.requestAd(mContextRef,mKey,mContainer,mAdCount,mMaxTimeoutSeconds,mWidth, mHeight, mAdViewVideoListener);
            }
        } catch (Exception e) {
        }
    }

    public void destroy() {
        if (mAdViewVideoManager != null) {
            mAdViewVideoManager.destroy();
        }
    }


    /**
     * Forwards to the manager only after a request has created one; before that the call is
     * ignored.
     */
    public void resume() {
        if (mAdViewVideoManager != null) {
            mAdViewVideoManager.resume();
        }
    }


    public static class Builder {
        private AdViewDrawVideoListener videoListener;
        private WeakReference<Context> contextRef;
        private String key;
        private ViewGroup container;
        private int adCount;
        private int maxTimeoutSeconds;
        private float width;
        private float height;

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
            // Stored in the static CommonUtil.channelId, not in this builder, so it takes effect
            // even before build and for all ad types; null or empty input keeps the current value.
            if(!TextUtils.isEmpty(channelId)){
                CommonUtil.channelId = channelId;
            }
            return this;
        }
        /**
         * 设置第三方用户ID
         */
        public Builder setUserId(String vuid){
            // Same rule as the channel ID: a non-empty value replaces the static CommonUtil.vuid
            // for every later request.
            if(!TextUtils.isEmpty(vuid)){
                CommonUtil.vuid = vuid;
            }
            return this;
        }

        /**
         * 设置请求广告个数
         */
        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }
        /**
         * 设置container
         */
        public Builder setContainer(ViewGroup container) {
            this.container = container;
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
         * 设置视频窗口width
         */
        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        /**
         * 设置视频窗口height
         */
        public Builder setHeight(float height) {
            this.height = height;
            return this;
        }

        /**
         * 设置广告监听
         */
        public Builder setDrawVideoListener(AdViewDrawVideoListener videoListener) {
            this.videoListener = videoListener;
            return this;
        }

        /**
         * Unset values arrive as null, 0 or 0.0f; nothing is validated before the request.
         */
        public YdDrawVideo build() {
            return new YdDrawVideo(contextRef,key,container,adCount,maxTimeoutSeconds,width, height,videoListener);
        }
    }


}
