/*
 * Splash-screen adapter for the openadsdk SDK, registered as "头条_7". handle reports the request,
 * initialises the shared manager holder if needed and asks for one 1080x1920 splash ad with
 * AD_TIME_OUT as its load timeout. On load it reports display, places the SDK's splash view alone
 * in viewGroup and turns off the SDK countdown. The interaction listener maps show to a
 * valid-exposure report plus onYdAdSuccess, click to a click report, skip to the host's skip
 * listener, and time-over to listener.onAdClose. Errors go through disposeError, and
 * requestTimeout adds its own timeout report.
 */
package com.yd.tt;

import android.content.Context;
import android.view.View;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewSpreadAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

/**
 * 穿山甲-开屏广告
 */
public class TtSpreadAdapter extends AdViewSpreadAdapter {

    /**
     * This is passed to loadSplashAd as its timeout. The SDK's onTimeout callback below only logs;
     * timeout reporting happens in requestTimeout.
     */
    private static final int AD_TIME_OUT = 2000;

    public static void load(AdViewAdRegistry adViewAdRegistry, Context... contexts) {
        LogcatUtil.d("YdSDK-TT-Spread","load");
        try {
            if (Class.forName("com.bytedance.sdk.openadsdk.TTAdNative") != null) {
                adViewAdRegistry.registerClass("头条_" + networkType(), TtSpreadAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void handle() {
        LogcatUtil.d("YdSDK-TT-Spread","handle");
        if (!isConfigDataReady()) return;
        // 上报请求广告
        ReportHelper.getInstance().reportRequest(key, uuid, ration,1);
        if (!TTAdManagerHolder.sInit){
            TTAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId);
        }
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        // Without a manager the request ends with a no-fill error sent straight to the listener,
        // and no error report is sent.
        if (ttAdManager == null) {
            if (listener == null) return;
            listener.onAdFailed(new YdError("no ad fill"));
            return;
        }
        TTAdNative ttAdNative = ttAdManager.createAdNative(activityRef.get());
        ttAdNative.loadSplashAd(new AdSlot.Builder()
                        .setCodeId(adPlace.adPlaceId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920) // 开屏尺寸宽高
                        .build(),
                new TTAdNative.SplashAdListener() {
                    @MainThread
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        disposeError(new YdError(errorCode, errorMsg));
                    }

                    @MainThread
                    @Override
                    public void onTimeout() {
                        LogcatUtil.d("YdSDK-TT-Spread","onTimeout");
                    }

                    @MainThread
                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {
                        LogcatUtil.d("YdSDK-TT-Spread","onSplashAdLoad");
                        // A null ad ends the callback silently, before any display report.
                        if (ad == null) return;
                        // 上报展示广告
                        ReportHelper.getInstance().reportDisplay(key,uuid,ration);
                        //获取SplashView
                        View view = ad.getSplashView();
                        //把SplashView 添加到ViewGroup中
                        viewGroup.removeAllViews();
                        // Existing children were removed just above, so the splash view is the
                        // container's only child.
                        viewGroup.addView(view);
                        //设置不开启开屏广告倒计时功能
                        ad.setNotAllowSdkCountdown();

                        //设置SplashView的交互监听器
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                LogcatUtil.d("YdSDK-TT-Spread","onAdClicked");
                                // 上报点击
                                ReportHelper.getInstance().reportClick(key,uuid,ration);
                                onYdAdClick("");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                LogcatUtil.d("YdSDK-TT-Spread","onAdShow");
                                // 上报有效曝光
                                ReportHelper.getInstance().reportValidExposure(key,uuid,ration);
                                // Success is signalled when the SDK reports the ad as shown, not
                                // when it loads.
                                onYdAdSuccess();
                            }

                            @Override
                            public void onAdSkip() {
                                LogcatUtil.d("YdSDK-TT-Spread","onAdSkip");
                                // A skip is forwarded only when both the skip view and its click
                                // listener are set; otherwise it is only logged.
                                if (skipView!=null&&skipClickListener!=null)
                                skipClickListener.onClick(skipView);
                            }

                            @Override
                            public void onAdTimeOver() {
                                LogcatUtil.d("YdSDK-TT-Spread","onAdTimeOver");
                                // When the ad's time runs out the listener is told to close;
                                // without a listener only the log line remains.
                                if (listener!=null) {
                                    listener.onAdClose();
                                }
                            }
                        });
                    }
                }, AD_TIME_OUT);
    }

    @Override
    protected void disposeError(YdError error) {
        // Errors are reported with 202 placed before the SDK code, e.g. 40018 becomes 20240018,
        // and are then handed to onFailed.
        LogcatUtil.e("YdSDK-TT-Spread","disposeError, " + error.toString());
        // 上报拉取广告失败
        ReportHelper.getInstance().reportError(key,uuid,ration,"202"+error.getCode(),error.getMsg());
        onFailed();
    }

    @Override
    public void requestTimeout() {
        // The base timeout handling runs first. The report is sent only when ration is set, and it
        // uses its own fixed code.
        super.requestTimeout();
        LogcatUtil.d("YdSDK-TT-Spread","requestTimeout");
        if (ration!=null){
            ReportHelper.getInstance().reportError(key,uuid,ration,"2027423","拉取广告时间超时");
        }
    }

    private static int networkType() {
        return 7;
    }

}
