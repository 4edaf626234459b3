/*
 * Loads and shows a full-screen video ad from the TTAdNative SDK through the video adapter
 * framework. handle reports the request, initialises the shared SDK holder once and requests
 * adCount ads at the configured orientation. On load, the ad is kept in mTtFullVideoAd and gets
 * show, click, close, skip and download listeners before success is signalled. Callbacks that
 * arrive after the framework's isTimeout flag is set are dropped. showRewardVideo then plays the
 * kept ad once and clears it, so each showing needs a fresh load.
 */
package com.yd.tt;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

/**
 * 全屏视频广告
 */
public class TtFullVideoAdapter extends AdViewVideoAdapter {

    private final static String TAG = "TtFullVideoAdapter";
    /**
     * The loaded ad awaiting display; it is cleared by showRewardVideo and by destroy.
     */
    private TTFullScreenVideoAd mTtFullVideoAd;
    /**
     * Reset by onIdle and set by the first onDownloadActive after it.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Reaching registerClass means forName succeeded, so the ad type is registered under 头条_13;
     * otherwise the stack trace is printed and nothing is registered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTFullScreenVideoAd");
            registry.registerClass("头条_" + networkType(), TtFullVideoAdapter.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static int networkType() {
        return 13;
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("full-video-error-tt == " + new YdError(error.getCode(), error.getMsg()));
        // String concatenation turns an SDK code of 40001 into the reported code "20240001".
        ReportHelper.getInstance().reportError(key, uuid, ration, "202" + error.getCode(), error.getMsg());
        onFailed();
    }

    @Override
    public void handle() {
        if (!isConfigDataReady()) return;
        // The request is reported before any SDK work, so it is counted even when the manager
        // turns out to be null below.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        if (!TTAdManagerHolder.sInit) {
            TTAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId);
        }
        //step3:创建TTAdNative对象,用于调用广告请求接口
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        if (ttAdManager == null) {
            disposeError(new YdError("tt_ad is not initialize"));
            return;
        }

        TTAdNative mTTAdNative = ttAdManager.createAdNative(activityRef.get());

        //step4:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPlace.adPlaceId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)//期望视频的播放方向
                .build();

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // Once isTimeout is set, a late error is dropped: it is neither reported nor
                // passed to onFailed.
                if (isTimeout) return;

                disposeError(new YdError(code, message));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                LogcatUtil.d(TAG, "onFullScreenVideoAdLoad");

                // A late ad is likewise discarded: it is not kept, reported or announced as a
                // success.
                if (isTimeout) return;

                ReportHelper.getInstance().reportDisplay(key, uuid, ration);

                mTtFullVideoAd = ad;
                mTtFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogcatUtil.d(TAG, "onAdShow");
                        // With no listener, the exposure is not reported either, because the
                        // return comes before reportValidExposure.
                        if (listener == null) return;
                        listener.onAdShow();
                        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogcatUtil.d(TAG, "onAdVideoBarClick");
                        onYdAdClick("");
                        ReportHelper.getInstance().reportClick(key, uuid, ration);
                    }

                    @Override
                    public void onAdClose() {
                        LogcatUtil.d(TAG, "onAdClose");
                        if (listener == null) return;
                        listener.onAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        LogcatUtil.d(TAG, "onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogcatUtil.d(TAG, "onSkippedVideo");
                        if (listener == null) return;
                        listener.onSkipVideo();
                    }
                });
                mTtFullVideoAd.setDownloadListener(new TTAppDownloadListener() {

                    @Override
                    public void onIdle() {
                        LogcatUtil.d(TAG, "onIdle");
                        // Clearing the flag here lets the next download's first progress report
                        // set it again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LogcatUtil.d(TAG, "onDownloadActive");

                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogcatUtil.d(TAG, "onDownloadPaused");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogcatUtil.d(TAG, "onDownloadFailed");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogcatUtil.d(TAG, "onDownloadFinished");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogcatUtil.d(TAG, "onInstalled");
                    }
                });
                // Success is signalled once the listeners are set, so the ad may be shown from
                // inside this callback.
                onYdAdSuccess();
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        // Null when nothing has loaded or the ad has already been shown; in that case only the
        // superclass step runs.
        if (mTtFullVideoAd != null) { //在获取到广告后展示
            mTtFullVideoAd.showFullScreenVideoAd(activityRef.get());
            // Clearing the ready flag and the reference makes each loaded ad playable only once;
            // showing again needs another handle() and load.
            isVideoReady = false;
            mTtFullVideoAd = null;
        }
    }

    @Override
    public void destroy() {
        // Only the reference is dropped; no destroy call is made on the SDK ad.
        mTtFullVideoAd = null;
    }


}
