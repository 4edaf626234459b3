/*
 * Adapts the TTAdSdk rewarded-video ad to the AdViewVideoAdapter base. load registers the adapter
 * only when the SDK classes are present, and handle initialises the SDK if needed and requests an
 * ad. The load callbacks report request, display, click and error events through ReportHelper and
 * pass show, close and reward events to the base class listener. The loaded ad is kept in
 * mttRewardVideoAd until showRewardVideo plays it once and clears it, or destroy drops it. Each
 * load callback is ignored once the base class isTimeout flag is set.
 */
package com.yd.tt;

import android.app.Application;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

/**
 * 头条影片
 */
public class TtVideoAdapter extends AdViewVideoAdapter {
    private static final String TAG = "TtVideoAdapter";
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Set on the first download-progress callback and reset when the download returns to idle.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Registration depends on Class.forName finding the SDK's reward class. When the SDK is
     * absent, the exception is swallowed and nothing is registered, so the registry has no entry
     * for the key "头条_5" built from networkType().
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            Class adClass = Class.forName("com.bytedance.sdk.openadsdk.TTRewardVideoAd");
            if (adClass != null) {
                registry.registerClass("头条_" + networkType(), TtVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Logs the error and reports it with the code prefixed by "202", so code 7 becomes "2027". It
     * then signals failure to the base class through onFailed.
     */
    @Override
    protected void disposeError(YdError adError) {
        LogcatUtil.e("video-error-tt == " + new YdError(adError.getCode(), adError.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration, "202" + adError.getCode(), adError.getMsg());
        onFailed();
    }

    /**
     * Stops when config is not ready, reports the request, and lazily initialises the SDK with the
     * ad place's app id. It then builds an AdSlot and loads a rewarded video whose listener drives
     * all later events.
     */
    @Override
    public void handle() {
        if (!isConfigDataReady()) {
            return;
        }
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        // init swallows its own exceptions, so a failed initialisation leaves sInit false. That
        // case is caught by the null check on the manager below rather than here.
        if (!TTAdManagerHolder.sInit) {
            Application application = activityRef.get().getApplication();
            TTAdManagerHolder.init(application.getApplicationContext(), adPlace.appId);

        }

        TTAdManager mTTAdManager = TTAdManagerHolder.get();
        if (null == mTTAdManager) {
            disposeError(new YdError("tt_ad is not initialize"));
            return;
        }

        // Uses the activity from activityRef, just as the SDK init above uses that activity's
        // application context.
        TTAdNative mTTAdNative = mTTAdManager.createAdNative(activityRef.get());

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPlace.adPlaceId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setImageAcceptedSize(1080, 1920)  //这个参数设置即可，不影响模板广告的size
                .setOrientation(orientation)   //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();


        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                LogcatUtil.d(TAG, "onRewardVideoCached");
                // Success is signalled from the cached callback, not from onRewardVideoAdLoad. It
                // is dropped once the request has timed out, so a late result sends no success.
                if (TtVideoAdapter.this.isTimeout) {
                    return;
                }
                onYdAdSuccess();
            }

            @Override
            public void onError(int code, String message) {
                // A late error after the timeout is ignored as well, so a timed-out request gets
                // no further failure report from this adapter.
                if (TtVideoAdapter.this.isTimeout) {
                    return;
                }
                disposeError(new YdError(code, message));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogcatUtil.d(TAG, "onRewardVideoAdLoad");
                if (TtVideoAdapter.this.isTimeout) {
                    return;
                }
                // Display is reported as soon as the ad object arrives, before any listeners are
                // attached. The ad is stored so that showRewardVideo can play it.
                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogcatUtil.d(TAG, "onAdShow");
                        // Without a listener the method returns before the valid-exposure report,
                        // so that report is only sent when a listener exists.
                        if (listener == null) {
                            return;
                        }
                        listener.onAdShow();
                        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogcatUtil.d(TAG, "onAdVideoBarClick");
                        // Unlike show and close, the click is forwarded and reported whether or
                        // not a listener is set.
                        onYdAdClick("");
                        ReportHelper.getInstance().reportClick(key, uuid, ration);
                    }

                    @Override
                    public void onAdClose() {
                        LogcatUtil.d(TAG, "onAdClose");
                        if (listener == null) {
                            return;
                        }
                        listener.onAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        LogcatUtil.d(TAG, "onVideoComplete");

                    }

                    @Override
                    public void onVideoError() {
                        LogcatUtil.d(TAG, "onVideoError");
                        // A playback error goes through disposeError, so it is reported and ends
                        // in onFailed just like a load error.
                        disposeError(new YdError("获取广告失败-TT"));
                    }

                    @Override//视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        LogcatUtil.d(TAG, "onRewardVerify");
                        // A reward that the platform did not verify is not granted.
                        if (listener == null || !rewardVerify) {
                            return;
                        }
                        listener.onVideoReward();

                    }

                    @Override
                    public void onSkippedVideo() {
                        LogcatUtil.d(TAG, "onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LogcatUtil.d(TAG, "onIdle");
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
            }

        });
    }

    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        // The ad is shown at most once: after playing, the reference and isVideoReady are cleared.
        // A second call then only runs the base class method until handle loads a new ad.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(activityRef.get());
            isVideoReady = false;
            mttRewardVideoAd = null;
        }
    }

    @Override
    public void destroy() {
        // Only drops the stored ad; nothing else is released in this method.
        mttRewardVideoAd = null;
    }

    /**
     * Fixed value appended to the registry key in load.
     */
    private static int networkType() {
        return 5;
    }
}
