/*
 * Adapts the GDT rewarded video SDK to the base video adapter. handle creates and loads a
 * RewardVideoAD with this object as its listener, and onADLoad signals success unless the request
 * has timed out. A later showRewardVideo call plays the ad only if it has loaded, has not been
 * shown and is more than a second from expiry; otherwise the listener gets a failure. Show,
 * exposure, reward, click and close callbacks are passed on to the listener and the report helper.
 */
package com.yd.gdt;

import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

public class GdtVideoAdapter extends AdViewVideoAdapter implements RewardVideoADListener {
    private RewardVideoAD rewardVideoAD;
    @Override
    public void handle() {
        if (isConfigDataReady()) {
            // The request count is fixed at one ad.
            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
            rewardVideoAD = new RewardVideoAD(activityRef.get(), adPlace.appId, adPlace.adPlaceId, this);
            rewardVideoAD.loadAD();
        }
    }

    public static void load(AdViewAdRegistry adViewAdRegistry) {
        try {
            Class<?> networkSdk = Class.forName("com.qq.e.ads.rewardvideo.RewardVideoAD");
            if (networkSdk != null) {
                // Registered as "广点通_5"; skipped without error if the SDK class is missing.
                adViewAdRegistry.registerClass("广点通_" + networkType(), GdtVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {

        }
    }

    @Override
    protected void disposeError(YdError errorCode) {
        LogcatUtil.e("video-error-gdt == " + new YdError(errorCode.getCode(), errorCode.getMsg()));
        // The reported code is "201" followed by the error code. onFailed runs only when the
        // request has not timed out.
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + errorCode.getCode(), errorCode.getMsg());
        if (isTimeout) return;
        onFailed();
    }

    @Override
    public void onADLoad() {
        if (isTimeout) return;
        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
        onYdAdSuccess();
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADShow() {
        // onAdShow is called both here and in onADExpose; the valid-exposure report is sent only
        // from onADExpose.
        if (listener != null) {
            listener.onAdShow();
        }
        LogcatUtil.d("video-show-gdt");
    }

    @Override
    public void onADExpose() {
        if (listener == null) {
            return;
        }
        listener.onAdShow();
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    @Override
    public void onReward() {
        if (listener == null) {
            return;
        }

        listener.onVideoReward();
    }

    @Override
    public void onADClick() {
        // The click is passed on with an empty URL.
        onYdAdClick("");
        ReportHelper.getInstance().reportClick(key, uuid, ration);
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onADClose() {
        if (listener == null) {
            return;
        }
        listener.onAdClose();
    }

    @Override
    public void onError(AdError adError) {
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        // There are three failure cases: no ad has loaded, the ad was already shown, or the ad has
        // expired. Each one notifies the listener only if it is set.
        if (rewardVideoAD != null) {
            //已经展示过的广告不能再次展示,如果要进行再次广告展示,需要重新获取广告
            if (!rewardVideoAD.hasShown()) {
                // Expiry check: with an expire timestamp of 60000 ms, showAD runs only while
                // elapsedRealtime is below 59000; at or after that, the listener gets the expiry
                // failure.
                long time = SystemClock.elapsedRealtime();
                //验证广告是否过期1000毫秒，判断是否过期的参照值
                if (time < (rewardVideoAD.getExpireTimestamp() - 1000)) {
                    rewardVideoAD.showAD();
                } else {
                    if (listener == null) {
                        return;
                    }
                    listener.onAdFailed(new YdError("激励视频广告已过期，请再次请求广告后进行广告展示！"));
                }
            } else {
                if (listener == null) {
                    return;
                }
                listener.onAdFailed(new YdError("此条广告已经展示过，请再次请求广告后进行广告展示！"));
            }
        } else {
            if (listener == null) {
                return;
            }
            listener.onAdFailed(new YdError("成功加载广告后再进行广告展示！"));
        }
    }

    private static int networkType() {
        return 5;
    }
}
