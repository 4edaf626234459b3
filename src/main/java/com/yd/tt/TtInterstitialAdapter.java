/*
 * Interstitial adapter for the openadsdk SDK. load registers it under the key "头条_2" when the SDK
 * class is on the classpath. handle reports the request, initialises the shared manager holder if
 * needed and loads one express interaction ad. The load callback keeps that ad in mTTAd, binds its
 * listeners and starts rendering. Render success sets isIntersReady and signals success, while
 * render failures and load errors go through disposeError. showInterstitialAd then displays the
 * held ad on the activity and clears it, so each load supports at most one show.
 */
package com.yd.tt;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewInterstitialAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

import java.util.List;

/**
 * 穿山甲
 */
public class TtInterstitialAdapter extends AdViewInterstitialAdapter {

    private boolean mHasShowDownloadActive = false;
    /**
     * The single loaded ad. It is set in the load callback and cleared after it is shown, so it is
     * null before loading and after showing.
     */
    private TTNativeExpressAd mTTAd;

    public static void load(AdViewAdRegistry adViewAdRegistry) {
        try {
            // Class.forName throws ClassNotFoundException when the SDK is absent, so registration
            // happens only when the class is present; the null check never changes the outcome.
            if (Class.forName("com.bytedance.sdk.openadsdk.TTAdNative") != null) {
                adViewAdRegistry.registerClass("头条_" + networkType(), TtInterstitialAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        if (null != mTTAd)
            mTTAd.destroy();
    }

    @Override
    public void handle() {
        if (!isConfigDataReady()) return;

        // 上报请求广告
        ReportHelper.getInstance().reportRequest(key, uuid, ration,1);

        // The holder is initialised with the application context and the placement's appId on the
        // first request that finds it uninitialised. If the manager is still null after that, the
        // request ends with a no-fill error.
        if (!TTAdManagerHolder.sInit){
            TTAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId);
        }
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        if (ttAdManager == null) {
            if (listener == null) return;
            listener.onAdFailed(new YdError("no ad fill"));
            return;
        }
        TTAdNative ttAdNative = ttAdManager.createAdNative(activityRef.get());
        ttAdNative.loadInteractionExpressAd(new AdSlot.Builder()
                .setCodeId(adPlace.adPlaceId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width,width)
                .setImageAcceptedSize(width,height)
                .build(),
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        disposeError(new YdError(code, message));
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        if (list == null || list.size() == 0) {
                            disposeError(new YdError("no ad fill"));
                            return;
                        }
                        // 上报展示广告
                        ReportHelper.getInstance().reportDisplay(key,uuid,ration);
                        // Only the first ad is used, matching setAdCount(1). The ad must be stored
                        // before bindAdListener is called, because that method returns early while
                        // mTTAd is null.
                        mTTAd = list.get(0);
                        bindAdListener(mTTAd);
                        mTTAd.render();
                    }
                });
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("interstitial-error-tt ==== " + error.toString());
        // 上报拉取广告失败
        ReportHelper.getInstance().reportError(key,uuid,ration,"201"+error.getCode(),error.getMsg());
        onFailed();
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        if (mTTAd == null) return;
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                if (listener == null) return;
                listener.onAdClosed();
            }

            @Override
            public void onAdClicked(View view, int type) {
                // 上报点击
                ReportHelper.getInstance().reportClick(key,uuid,ration);
                onYdAdClick("");
            }

            @Override
            public void onAdShow(View view, int type) {
                // 上报有效曝光
                ReportHelper.getInstance().reportValidExposure(key,uuid,ration);
                if (listener == null) return;
                listener.onAdDisplay();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Readiness is tied to the render result rather than the load result, so an ad
                // that has loaded but not rendered is not marked ready.
                isIntersReady = false;
                disposeError(new YdError(code,msg));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                isIntersReady = true;
                onYdAdSuccess();
            }
        });
        // The download listener is attached only for ads whose interaction type is app download.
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

    @Override
    public void showInterstitialAd() {
        super.showInterstitialAd();
        // After showing, the ad reference and the ready flag are cleared, so a repeated call does
        // nothing until handle loads another ad.
        if (mTTAd!=null){
            mTTAd.showInteractionExpressAd(activityRef.get());
            isIntersReady = false;
            mTTAd = null;
        }
    }

    private static int networkType() {
        return 2;
    }
}
