/*
 * Builds and runs a banner ad request. The nested Builder gathers the ad slot key, size, load
 * timeout and listener, and build passes them to the YdBanner constructor, while channel and user
 * IDs go straight into shared static fields instead. requestBanner then either reports no network
 * to the listener or hands everything to a new AdViewBannerManager, which destroy later releases.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.text.TextUtils;

import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.manager.AdViewBannerManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

public class YdBanner {
    private AdViewBannerListener mAdViewBannerListener;
    private AdViewBannerManager mBannerManager;
    private WeakReference<Context> mContextRef;
    private String mKey;
    private int mWidth;
    private int mHeight;
    private int mMaxTimeoutSeconds;

    public YdBanner(WeakReference<Context> contextRef, String key, int width, int height,int maxTimeoutSeconds, AdViewBannerListener listener) {
        mContextRef = contextRef;
        mKey = key;
        mWidth = width;
        mHeight = height;
        mMaxTimeoutSeconds = maxTimeoutSeconds;
        mAdViewBannerListener = listener;
    }

    public void requestBanner() {
        try {
            // A network type of "0" fails the request at once with code 0; no manager is created,
            // so a later destroy has nothing to release.
            if("0".equals(DeviceUtil.getNetworkType())){
                mAdViewBannerListener.onAdFailed(new YdError(0,"无网络连接"));
            }else {
                // Each call creates a new manager and overwrites the field, so destroy only
                // reaches the one from the latest request that got this far.
                mBannerManager = new AdViewBannerManager();
                mBannerManager.requestAd(mContextRef,mKey, mWidth, mHeight, mMaxTimeoutSeconds,mAdViewBannerListener);
            }
        } catch (Exception e) {
        }

    }


    public void destroy() {
        if (mBannerManager != null) {
            mBannerManager.destroy();
        }
    }


    public static class Builder {
        private AdViewBannerListener bannerListener;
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
            // The channel ID is written at once to the static CommonUtil.channelId rather than
            // kept in the builder, so it applies to requests of every ad type in the process; null
            // or empty input keeps the previous value.
            if(!TextUtils.isEmpty(channelId)){
                CommonUtil.channelId = channelId;
            }
            return this;
        }
        /**
         * 设置第三方用户ID
         */
        public Builder setUserId(String vuid){
            if(!TextUtils.isEmpty(vuid)){
                CommonUtil.vuid = vuid;
            }
            return this;
        }


        public Builder setBannerListener(AdViewBannerListener bannerListener) {
            this.bannerListener = bannerListener;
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
         * No checks are made here; anything never set is passed on as null or 0.
         */
        public YdBanner build() {
            return new YdBanner(contextRef,key, width, height,maxTimeoutSeconds, bannerListener);
        }
    }



}
