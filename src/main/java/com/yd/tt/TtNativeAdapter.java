/*
 * Feed adapter for the openadsdk SDK, registered as "头条_3". handle(listener) stores the listener,
 * reports a request for adCount ads and loads that many feed ads. Each ad is converted by
 * TtPojoTransfer into a YdNativePojo, with the adapter itself passed along, and tagged with the
 * request uuid. The whole list then goes to listener.onAdDisplay, followed by onSuccess.
 * reportDisplay and reportClick are public entry points that report exposure and clicks against a
 * given ad uuid. Every load failure goes through disposeError.
 */
package com.yd.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;
import com.yd.tt.config.TtPojoTransfer;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲-信息流广告
 */
public class TtNativeAdapter extends AdViewNativeAdapter {

    public static void load(AdViewAdRegistry adViewAdRegistry, Context... contexts) {
        LogcatUtil.d("YdSDK-TT-Native","load");
        try {
            if (Class.forName("com.bytedance.sdk.openadsdk.TTAdNative") != null) {
                adViewAdRegistry.registerClass("头条_" + networkType(), TtNativeAdapter.class);
            }
        } catch (ClassNotFoundException ignored) {
        }
    }

    public void reportDisplay(String adUuid) {
        // 上报有效曝光
        ReportHelper.getInstance().reportValidExposure(key, adUuid, ration);
    }

    /**
     * The listener is notified before the click is reported. With no listener the method returns
     * at once, so neither happens.
     */
    public void reportClick(int index, String adUuid, String clickInfo) {
        if (listener == null) return;
        listener.onAdClick(index, clickInfo);
        // 上报点击
        ReportHelper.getInstance().reportClick(key, adUuid, ration);
    }

    /**
     * The adapter keeps no loaded ads between requests, so destroy has nothing to release.
     */
    @Override
    public void destroy() {
    }

    @Override
    public void handle(AdViewNativeListener listener) {
        LogcatUtil.d("YdSDK-TT-Native","handle");
        // The listener is stored first, before the config check, so every later callback of this
        // request uses it.
        this.listener = listener;
        if (!isConfigDataReady()) return;
        // 上报请求广告
        ReportHelper.getInstance().reportRequest(key, uuid, ration,adCount);
        if (!TTAdManagerHolder.sInit){
            TTAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId);
        }
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        if (ttAdManager == null) {
            if (this.listener == null) return;
            this.listener.onAdFailed(new YdError("no ad fill"));
            return;
        }
        TTAdNative ttAdNative = ttAdManager.createAdNative(activityRef.get());
        ttAdNative.loadFeedAd(new AdSlot.Builder()
                        .setCodeId(adPlace.adPlaceId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize( 690, 388) // 设置请求广告大小
                        .setAdCount(adCount)
                        .build(),
                new TTAdNative.FeedAdListener() {

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        disposeError(new YdError(errorCode, errorMsg));
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        if (ads==null||ads.isEmpty()){
                            // A null or empty result is treated as an error with code 0, which is
                            // reported as 2020.
                            disposeError(new YdError(0,"没有广告返回"));
                            return;
                        }
                        LogcatUtil.d("YdSDK-TT-Native","onFeedAdLoad，"+ads.size());
                        // 上报展示广告
                        ReportHelper.getInstance().reportDisplay(key,uuid,ration);
                        // The display report is sent before this check, so it happens even without
                        // a listener; only the conversion is skipped in that case.
                        if (listener == null) return;
                        List<YdNativePojo> list = new ArrayList<>();
                        for (TTFeedAd ad:ads){
                            // The position passed to ttToYd is the ad's index in the returned
                            // list, e.g. the third ad gets 2.
                            int position = ads.indexOf(ad);
                            YdNativePojo nativePojo = new TtPojoTransfer().ttToYd(position,ad,TtNativeAdapter.this);
                            nativePojo.uuid = uuid;
                            list.add(nativePojo);
                        }
                        listener.onAdDisplay(list);
                        onSuccess();
                    }
                });
    }


    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.d("YdSDK-TT-Native","disposeError，"+new YdError(error.getCode(),error.getMsg()));
        // 上报拉取广告失败
        ReportHelper.getInstance().reportError(key,uuid,ration,"202"+error.getCode(),error.getMsg());
        if (listener == null) return;
        listener.onAdFailed(error);
    }

    /**
     * The no-argument handle is empty; requests arrive through handle(AdViewNativeListener).
     */
    @Override
    public void handle() {

    }

    private static int networkType() {
        return 3;
    }

}
