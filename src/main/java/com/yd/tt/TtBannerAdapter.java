/*
 * Plugs the TTAdNative express banner into the adapter framework: the static load registers this
 * class only when the SDK class can be loaded, and handle runs one request. handle reports the
 * request, initialises the shared TTAdManagerHolder once, builds an AdSlot from the adapter's
 * width and height and asks for a single banner. The first returned ad is kept in mTTAd, its view
 * is handed on through onYdAdSuccess, listeners are bound and only then is it rendered. SDK
 * failures go through disposeError, and destroy releases the kept ad.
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
import com.yd.base.adapter.AdViewBannerAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

import java.util.List;

/**
 * banner 信息流
 */
public class TtBannerAdapter extends AdViewBannerAdapter {

    /**
     * The one banner kept from the latest successful load; bindAdListener and destroy both act on
     * it, and each new load overwrites it.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Set by the first download progress report and never cleared, so the progress message is
     * logged at most once per adapter instance.
     */
    private boolean mHasShowDownloadActive = false;


    /**
     * Registers under the key 头条_ followed by networkType(), giving 头条_1; if the SDK class cannot
     * be loaded, nothing is registered and the exception is swallowed.
     */
    public static void load(AdViewAdRegistry registry, Context... contexts) {
        try {
            Class<?> cls = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            if (cls != null) registry.registerClass("头条_" + networkType(), TtBannerAdapter.class);
        } catch (ClassNotFoundException ignored) {

        }
    }

    private static int networkType() {
        return 1;
    }


    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("banner-error-tt == " + new YdError(error.getCode(), error.getMsg()));
        // The reported code is built by string concatenation, so an SDK code of 40001 is sent as
        // "20240001".
        ReportHelper.getInstance().reportError(key, uuid, ration, "202" + error.getCode(), error.getMsg());
        onFailed();
    }

    @Override
    public void handle() {
        if (!isConfigDataReady()) return;
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        // Initialises the shared SDK holder only while its sInit flag is false, using the
        // application context rather than the activity.
        if (!TTAdManagerHolder.sInit) {
            TTAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId);
        }

        //step3:创建TTAdNative对象,用于调用广告请求接口
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        // A null manager is reported straight to the listener, without going through disposeError.
        if (ttAdManager == null) {
            if (listener != null) listener.onAdFailed(new YdError("no ad fill"));
            return;
        }

        TTAdNative mTTAdNative = ttAdManager.createAdNative(activityRef.get());
        String codeId = adPlace.adPlaceId;

        //step4:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size
                .setImageAcceptedSize(640, 320)
                .build();

        // Results arrive asynchronously in this listener; the width and height set above are the
        // requested express view size.
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                disposeError(new YdError(code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    disposeError(new YdError("no ad fill"));
                    return;
                }
                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                // Only the first ad is used, in line with setAdCount(1).
                mTTAd = ads.get(0);
                // The view is handed on before render() is called, so the caller receives it
                // before its content has been drawn.
                onYdAdSuccess(mTTAd.getExpressAdView());
                bindAdListener();
                mTTAd.render();
            }
        });

    }

    /**
     * 广告事件监听
     */
    private void bindAdListener() {
        if (mTTAd == null) return;
        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                ReportHelper.getInstance().reportClick(key, uuid, ration);
                onYdAdClick("");
            }

            @Override
            public void onAdShow(View view, int type) {
                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogcatUtil.e("render fail:" + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
        // 仅下载类广告设置下载监听
        if (mTTAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Ads that are not download-type get no download listener.
            return;
        }
        //设置下载监听
        mTTAd.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onIdle() {
                LogcatUtil.i("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    LogcatUtil.i("下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogcatUtil.i("下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogcatUtil.i("下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogcatUtil.i("安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogcatUtil.i("点击安装");
            }
        });
    }

    @Override
    public void destroy() {
        // Null when no banner has loaded yet, so destroy is a no-op in that case.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }


}
