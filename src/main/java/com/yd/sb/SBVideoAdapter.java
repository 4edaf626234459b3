/*
 * Wraps the shared WindRewardedVideoAd rewarded video in the adapter framework, registering it as
 * "sigmob_5" only when the SDK class is present. handle starts the SDK with the ad place's app id
 * and key, installs a listener on the shared instance, reports the request and loads an ad for the
 * placement. The listener turns SDK events into report calls and framework callbacks. Failures and
 * load success that arrive after a timeout are ignored. showRewardVideo later plays the ad for the
 * stored request if the SDK reports it ready, so handle must run first.
 */
package com.yd.sb;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.sb.config.SBAdManagerHolder;

/**
 * 适配器
 */
public class SBVideoAdapter extends AdViewVideoAdapter {

    private WindRewardAdRequest mWindRewardAdRequest;

    /**
     * A missing SDK class is only logged, and no adapter is registered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            //判断 三方sdk 是否引入
            Class.forName("com.sigmob.windad.rewardedVideo.WindRewardAdRequest");
            registry.registerClass("sigmob_" + networkType(), SBVideoAdapter.class);

        } catch (ClassNotFoundException e) {
            LogcatUtil.d("YdSDK-SB-Video", "注册失败："+e.getMessage());
        }
    }

    @Override
    protected void disposeError(YdError error) {
        // The log text comes from a fresh YdError built from the same code and message.
        LogcatUtil.e("YdSDK-SB-Video", "disposeError: " + new YdError(error.getCode(), error.getMsg()));

        // The code is prefixed with "210", so an error with code 400 is reported as "210400".
        // Reporting happens before the timeout check, so late errors are still recorded.
        ReportHelper.getInstance().reportError(key, uuid,  ration, "210" + error.getCode(), error.getMsg());


        if (isTimeout) {
            LogcatUtil.d("YdSDK-SB-Video", "disposeError 报错，已超时");

            return;
        }
        LogcatUtil.d("YdSDK-SB-Video", "disposeError 报错，未超时，走打底");

        // This line is reached only when the timeout has not passed; onFailed moves on to the
        // fallback path that the log line above names.
        onFailed();
    }

    @Override
    public void handle() {
        // Nothing is loaded or reported until the configuration data is ready.
        if (!isConfigDataReady()) return;
        // The SDK is started again on every handle call, using the app id and key of the current
        // ad place.
        SBAdManagerHolder.init(activityRef.get(), adPlace.appId, adPlace.appKey);


        // The listener is set on the shared instance before loadAd, so that the load's events
        // reach this adapter.
        final WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {

            @Override
            public void onVideoAdPreLoadSuccess(String customEventExtdata) {
                // Preload success is only logged; the result is signalled in onVideoAdLoadSuccess.
                LogcatUtil.d("YdSDK-SB-Video", "onVideoAdPreLoadSuccess");
            }

            @Override
            public void onVideoAdPreLoadFail(String customEventExtdata) {
                LogcatUtil.d("YdSDK-SB-Video", "onVideoAdPreLoadFail: " + customEventExtdata);
                if (isTimeout) {
                    return;
                }
                // A preload failure counts as a full failure with code 400, which disposeError
                // reports as "210400".
                disposeError(new YdError(400, "onVideoAdPreLoadFail: " + customEventExtdata));
            }

            @Override
            public void onVideoAdLoadSuccess(String customEventExtdata) {
                if (isTimeout) {
                    LogcatUtil.d("YdSDK-SB-Video", "onVideoAdLoadSuccess 已超时");
                    return;
                }
                LogcatUtil.d("YdSDK-SB-Video", "onVideoAdLoadSuccess: " + customEventExtdata);

                // The result-returned and success callbacks fire first, and the display is then
                // reported at load time rather than at play time.
                onYdAdResultReturn();
                onYdAdSuccess();
                ReportHelper.getInstance().reportDisplay(key, uuid, ration);

            }

            @Override
            public void onVideoAdPlayStart(String customEventExtdata) {
                LogcatUtil.d("YdSDK-SB-Video", "onVideoAdPlayStart: " + customEventExtdata);
                // A valid exposure is reported when playback starts, with no timeout check.
                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);

                if (listener == null) return;
                listener.onAdShow();
            }

            @Override
            public void onVideoAdPlayEnd(String customEventExtdata) {
                LogcatUtil.d("YdSDK-SB-Video", "onVideoAdPlayEnd: " + customEventExtdata);            }

            @Override
            public void onVideoAdClicked(String customEventExtdata) {
                LogcatUtil.d("YdSDK-SB-Video", "onVideoAdClicked: " + customEventExtdata);
                ReportHelper.getInstance().reportClick(key, uuid, ration);
                // The click goes to the framework with an empty string.
                onYdAdClick("");
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo info, String customEventExtdata) {
                LogcatUtil.d("YdSDK-SB-Video", "onVideoAdClosed: " + customEventExtdata+", isComplete: "+(info != null ? info.isComplete() : ""));
                if (listener == null) return;
                // The reward is given only when the SDK returns info that marks the video
                // complete. onAdClose still follows in every case once a listener exists.
                if (info != null && info.isComplete()) listener.onVideoReward();
                listener.onAdClose();

            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String customEventExtdata) {
                LogcatUtil.d("YdSDK-SB-Video", "onVideoAdLoadError: " + customEventExtdata+", error: "+(windAdError != null ? windAdError.getMessage():""));
                if (isTimeout) {
                    return;
                }
                // A null SDK error becomes an empty message, still with code 400.
                disposeError(new YdError(400, windAdError != null ? windAdError.getMessage() : ""));
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String customEventExtdata) {
                LogcatUtil.d("YdSDK-SB-Video", "onVideoAdPlayError: " + customEventExtdata+", error: "+(windAdError != null ? windAdError.getMessage():""));
                if (isTimeout) {
                    return;
                }
                disposeError(new YdError(400, windAdError != null ? windAdError.getMessage() : ""));
            }
        });
        // The request is reported before the load starts.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);


        // The request is kept so that showRewardVideo can reuse it for the readiness check and the
        // show call.
        mWindRewardAdRequest = new WindRewardAdRequest(this.adPlace.adPlaceId, uuid, null);
        windRewardedVideoAd.loadAd(activityRef.get(), mWindRewardAdRequest);

        LogcatUtil.d("YdSDK-SB-Video", "load");

    }



    @Override
    public void showRewardVideo() {
        super.showRewardVideo();

        // After a timeout, nothing is shown.
        if (isTimeout){
            return;
        }

        WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            if (windRewardedVideoAd != null && mWindRewardAdRequest != null){

                try {
                    // The ad is shown only if the SDK reports the placement ready. An
                    // IllegalArgumentException from these calls is logged and does not propagate.
                    if (windRewardedVideoAd.isReady(mWindRewardAdRequest.getPlacementId())) {
                        windRewardedVideoAd.show(activityRef.get(), mWindRewardAdRequest);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    LogcatUtil.d("YdSDK-SB-Video", "showRewardVideo: "+e.getMessage());
                }


                // Once a request exists, isVideoReady is cleared after each attempt, whether or
                // not the ad was actually shown.
                isVideoReady = false;
            }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * The value becomes the suffix of the registry key, giving "sigmob_5".
     */
    private static int networkType() {
        return 5;
    }
}
