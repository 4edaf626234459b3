/*
 * Express-template adapter for the openadsdk SDK, registered as "头条_10". handle(listener) resets
 * the ad and view lists, reports the request, normalises the size and loads adCount express ads.
 * The load callback calls onSuccess and reports display. It then stores each ad and its express
 * view, binds listeners keyed by the ad's index and starts rendering. Finally it hands the whole
 * view list to listener.onReceived. A click is reported with the same index as the clicked view's
 * position in that list. destroy releases every ad stored by the latest request.
 */
package com.yd.tt;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲-模板广告
 */
public class TtTemplateAdapter extends AdViewTemplateAdapter {

    private boolean mHasShowDownloadActive = false;
    /**
     * The views are kept in the same order as adList, so index i refers to the same ad in both
     * lists and in the click callback.
     */
    private List<View> viewList;
    private List<TTNativeExpressAd> adList;

    public static void load(AdViewAdRegistry adViewAdRegistry, Context... contexts) {
        LogcatUtil.d("YdSDK-TT-Template","load");
        try {
            if (Class.forName("com.bytedance.sdk.openadsdk.TTAdNative") != null) {
                adViewAdRegistry.registerClass("头条_" + networkType(), TtTemplateAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void destroy() {
        if (adList != null) {
            // Every ad from the latest load is destroyed. Before any call to handle, adList is
            // null and nothing happens.
            for (TTNativeExpressAd ad: adList) {
                ad.destroy();
            }
        }
    }

    @Override
    public void handle(AdViewTemplateListener listener) {
        LogcatUtil.d("YdSDK-TT-Template","handle");
        this.listener = listener;
        // Both lists are replaced on every call, before the config check, so destroy only reaches
        // ads from the latest request.
        viewList = new ArrayList<>();
        adList = new ArrayList<>();
        if (!isConfigDataReady()) return;
        // 上报请求广告
        ReportHelper.getInstance().reportRequest(key, uuid, ration,adCount);
        if (!TTAdManagerHolder.sInit){
            TTAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId);
        }
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        if (ttAdManager == null) {
            LogcatUtil.d("YdSDK","TT: ttAdManager is null");
            if (this.listener == null) return;
            this.listener.onAdFailed(new YdError("no ad fill"));
            return;
        }

        // Non-positive sizes are normalised: width falls back to 640 and height to 0. For example,
        // width -1 and height -5 give a 640x0 request.
        if (width<=0)
            width = 640;
        if (height<=0)
            height = 0; //高度设置为0
        TTAdNative ttAdNative = ttAdManager.createAdNative(activityRef.get());
        ttAdNative.loadNativeExpressAd(new AdSlot.Builder()
                        .setCodeId(adPlace.adPlaceId)
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(width,height)//期望模板广告view的size,单位dp
                        .setImageAcceptedSize(640, 320) // 设置请求广告大小
                        .setAdCount(adCount)
                        .build(),
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        disposeError(new YdError(code, message));
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // A null or empty result is only logged. disposeError is not called, so
                        // the listener gets no callback.
                        if (ads == null || ads.size() == 0) {
                            LogcatUtil.d("YdSDK-TT-Template", "onNativeExpressAdLoad'ads is null");
                            return;
                        }
                        LogcatUtil.d("YdSDK-TT-Template", "onNativeExpressAdLoad size is " + ads.size());
                        // onSuccess runs before the display report and before any ad is rendered.
                        onSuccess();

                        // 上报展示广告
                        ReportHelper.getInstance().reportDisplay(key,uuid, ration);

                        for (int i=0; i<ads.size(); ++i){
                            TTNativeExpressAd ad = ads.get(i);
                            adList.add(ad);
                            // The express view is taken before render is called, and the list is
                            // handed over only after every render has been started.
                            viewList.add(ad.getExpressAdView());
                            bindAdListener(i, ad);

                            ad.render(); //调用render开始渲染广告
                        }
                        if (TtTemplateAdapter.this.listener != null) {
                            TtTemplateAdapter.this.listener.onReceived(viewList);
                        }
                    }
                });
    }

    @Override
    protected void disposeError(YdError error) {
        // The log line adds the key, appId and placeId, printing empty strings when adPlace is
        // null. The reported code is 202 followed by the SDK code.
        LogcatUtil.e("YdSDK-TT-Template","disposeError，"+new YdError(error.getCode(),error.getMsg()) + "{key: " + key+ ", appid: " + (adPlace!=null?adPlace.appId:"") + ", placeId: "+(adPlace!=null?adPlace.adPlaceId:"") +"}");
        // 上报拉取广告失败
        ReportHelper.getInstance().reportError(key,uuid,ration,"202"+error.getCode(),error.getMsg());
        if (listener == null) return;
        listener.onAdFailed(error);
    }

    /**
     * index is captured per ad, so a click on the i-th ad reaches listener.onAdClick(i) before the
     * shared click report is sent.
     */
    private void bindAdListener(final int index, TTNativeExpressAd ad) {

        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Without a listener a click returns before its report is sent.
                if (listener == null) return;
                listener.onAdClick(index, "");
                // 上报点击
                ReportHelper.getInstance().reportClick(key,uuid,ration);
            }

            @Override
            public void onAdShow(View view, int type) {
                // 上报有效曝光
                ReportHelper.getInstance().reportValidExposure(key,uuid,ration);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {

            }
        });
        // Download tracking is attached only for ads whose interaction type is app download.
        if(ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) return;
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * The no-argument handle is empty; requests arrive through handle(AdViewTemplateListener).
     */
    @Override
    public void handle() {

    }

    private static int networkType() {
        return 10;
    }
}
