/*
 * Builds, loads and shows an interstitial ad that needs an Activity context. The Builder collects
 * slot key, width, height and listener, and channel and user IDs go straight into static
 * CommonUtil fields. requestInterstitial checks the context and parameters, then creates an
 * AdViewInterstitialManager; isReady, show, keyDown and destroy all forward to that manager and
 * fall back to false or do nothing until a request has created it, so requestInterstitial must
 * come first.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.manager.AdViewInterstitialManager;
import com.yd.common.util.CommonUtil;

import java.lang.ref.WeakReference;

public class YdInterstitial {
    private AdViewInterstitialManager mInterstitialManager;
    private WeakReference<Context> mContextRef;
    private String mKey;
    private int width;
    private int height;
    private AdViewInterstitialListener mAdViewInterstitialListener;

    public YdInterstitial(WeakReference<Context> contextRef, String key, int width, int height,AdViewInterstitialListener listener) {
        mContextRef = contextRef;
        mKey = key;
        this.width = width;
        this.height = height;
        mAdViewInterstitialListener = listener;
    }

    public void requestInterstitial() {
        // A Context already collected stops here quietly; a non-Activity one stops with a toast.
        // No listener callback is made.
        if (mContextRef.get() == null) {
            return;
        }
        if(!(mContextRef.get() instanceof Activity)){
            Toast.makeText(mContextRef.get(), "请传入持有Activity引用的Context", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null or empty key or a missing listener shows a toast and returns before any manager
        // exists, so later isReady calls return false.
        if (TextUtils.isEmpty(mKey)||mAdViewInterstitialListener==null) {
            Toast.makeText(mContextRef.get(), "参数不齐全", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Each request swaps in a new manager; the methods below reach only this latest one.
            mInterstitialManager = new AdViewInterstitialManager();
            mInterstitialManager.requestAd(mContextRef,mKey, width, height, mAdViewInterstitialListener);
        } catch (Exception e) {
        }

    }

    /**
     * Returns false until a request has created a manager, then whatever the manager reports.
     */
    public boolean isReady() {
        if (mInterstitialManager != null) {
            return mInterstitialManager.isReady();
        }
        return false;
    }

    public void show() {
        if (mInterstitialManager != null) {
            mInterstitialManager.show();
        }
    }

    public void destroy() {
        if (mInterstitialManager != null) {
            mInterstitialManager.destroy();
        }
    }


    /**
     * Forwards a key event to the manager and returns its result; with no manager it returns
     * false, leaving the event to the caller.
     */
    public boolean keyDown(int keyCode, KeyEvent event) {
        if (mInterstitialManager != null) {
            return mInterstitialManager.keyDown(keyCode, event);
        }

        return false;
    }


    public static class Builder {
        private AdViewInterstitialListener interstitialListener;
        private WeakReference<Context> contextRef;
        private String key;
        private int width;
        private int height;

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
            // The channel ID goes into the static CommonUtil.channelId at once and applies to all
            // ad types; empty or null input is ignored.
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
         * 设置广告监听
         */
        public Builder setInterstitialListener(AdViewInterstitialListener interstitialListener) {
            this.interstitialListener = interstitialListener;
            return this;
        }

        /**
         * This ad type has no timeout setting; unset fields reach the constructor as null or 0.
         */
        public YdInterstitial build() {
            return new YdInterstitial(contextRef,key, width, height, interstitialListener);
        }
    }
}
