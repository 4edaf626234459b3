/*
 * Requests one native ad from the kwad SDK, converts the result into YdNativePojo objects and
 * hands them to the caller's listener. load registers the class under a network key, but only when
 * the SDK class is on the classpath. handle(listener) initialises the SDK, builds a scene from the
 * ad place ID and fires an async request, whose result arrives in onNativeAdLoad or onError.
 * Errors raised before the timeout flag is set go to onFailed for the fallback path; after it they
 * are only logged and reported. Each converted ad is built with this adapter, which provides the
 * public click and display report hooks.
 */
package com.yd.ks;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.ks.config.KSAdManagerHolder;
import com.yd.ks.config.KSPojoTransfer;

import java.util.ArrayList;
import java.util.List;

public class KSNativeAdapter extends AdViewNativeAdapter {

    /**
     * This number forms the registry key, which here is "快手_3".
     */
    private static int networkType(){
        return 3;
    }

    public KSNativeAdapter() {
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            // Probing for the SDK class ties registration to the SDK being linked. Without it, the
            // ClassNotFoundException is logged and the adapter is not registered.
            Class.forName("com.kwad.sdk.api.KsNativeAd");
            registry.registerClass("快手_" + networkType(), KSNativeAdapter.class);
        }catch (ClassNotFoundException exception){
            LogcatUtil.d("YdSDK-KS-Native", "注册失败：" + exception.getMessage());
        }
    }

    /**
     * Left empty: loading happens only in the overload that takes a listener.
     */
    @Override
    public void handle() {

    }

    @Override
    public void handle(AdViewNativeListener listener) {
        // The listener is stored before the config check, so it is kept even when handle returns
        // early.
        this.listener = listener;
        if(!isConfigDataReady()){
            return;
        }
        KSAdManagerHolder.init(activityRef.get(), adPlace.appId);
        // A non-numeric adPlaceId is logged, the ID stays 0 and the request is still made with it.
        long adPlaceId = 0;
        try {
            adPlaceId = Long.parseLong(adPlace.adPlaceId);
        }catch (NumberFormatException exception){
            LogcatUtil.e("YdSDK-KS-Native", "广告位ID解析异常：" + adPlace.adPlaceId);
        }
        KsScene scene = new KsScene.Builder(adPlaceId)
            .adNum(1)
            .build();
        scene.setAdNum(1);
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                disposeError(new YdError(code, "loadNativeAd，onError，code: "+code+", msg: " + msg));
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> ads) {
                LogcatUtil.d("YdSDK-KS-Native", "onNativeAdLoad: " + (ads != null ? ads.size() : "null"));
                // An ad that arrives after the timeout is dropped without reporting success or
                // error.
                if(isTimeout){
                    // 已经超时了
                    return;
                }
                if(ads == null || ads.isEmpty()){
                    disposeError(new YdError(110, "未能获取到广告信息"));
                    return;
                }
                List<YdNativePojo> ydNativePojos = new ArrayList<>();
                for (KsNativeAd ad : ads) {
                    ads.indexOf(ad);
                    YdNativePojo ydNativePojo = new KSPojoTransfer().ksToYd(ad, KSNativeAdapter.this);
                    // Each converted ad carries this request's uuid, so later reports can be
                    // matched to it.
                    ydNativePojo.uuid = uuid;
                    ydNativePojos.add(ydNativePojo);
                }
                if(listener != null){
                    listener.onAdDisplay(ydNativePojos);
                }
                // onSuccess runs after the listener callback, and it runs even when listener is
                // null.
                onSuccess();
            }
        });
        // The request is reported right after the async call starts, before any result comes back.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        LogcatUtil.d("YdSDK-KS-Native", "load");
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-KS-Native", "disposeError: " + new YdError(error.getCode(), error.getMsg()));
        // The error code gets "211" prepended as text, so code 40003 is reported as "21140003".
        ReportHelper.getInstance().reportError(key, uuid, ration, "211"+error.getCode(), error.getMsg());
        if(isTimeout){
            LogcatUtil.d("YdSDK-KS-Native", "disposeError 报错，已超时");
        }else {
            LogcatUtil.d("YdSDK-KS-Native", "disposeError 报错，未超时，走打底");
            // 超时之前报错，走打底
            onFailed();
        }

    }

    public void reportClick() {
        // the one ad loaded (adNum 1) is clicked: the caller is told, as by the other networks
        if (listener != null) {
            listener.onAdClick(0, "");
        }
        // The click is reported even when no listener is set.
        ReportHelper.getInstance().reportClick(key, uuid, ration);
    }

    public void reportDisplay() {
        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
