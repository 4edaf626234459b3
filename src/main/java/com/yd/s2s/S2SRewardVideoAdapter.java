/*
 * Bridges the server-to-server reward video to the host's video adapter. load registers it under
 * "s2s_5" only when S2SRewardVideoAD can be loaded. handle creates and loads the ad with this
 * adapter as its callback. Unless the request has timed out, onLoad then sends the display report
 * and signals success, after which showRewardVideo fires onAdShow and starts
 * S2SRewardVideoActivity. onComplete grants the reward, onClose and onError forward to the
 * listener, and handle must come before showRewardVideo.
 */
package com.yd.s2s;

import android.content.Intent;

import com.server.ad.video.reward.OnS2SRewardVideoADListener;
import com.server.ad.video.reward.S2SRewardVideoAD;
import com.server.ad.video.reward.S2SRewardVideoActivity;
import com.server.comm.S2SADError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

public class S2SRewardVideoAdapter extends AdViewVideoAdapter implements OnS2SRewardVideoADListener {

    /**
     * Set by handle and kept so destroy() can release it.
     */
    private S2SRewardVideoAD s2SRewardVideoAD = null;

    public static void load(AdViewAdRegistry registry) {
        try {
            Class.forName("com.server.ad.video.reward.S2SRewardVideoAD");
            registry.registerClass("s2s_" + networkType(), S2SRewardVideoAdapter.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void disposeError(YdError error) {
        if (this.listener == null) {
            return;
        }
        listener.onAdFailed(error);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (s2SRewardVideoAD != null) {
            s2SRewardVideoAD.destroy();
        }
    }

    @Override
    public void handle() {
        if (this.listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }
        if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }
        s2SRewardVideoAD = new S2SRewardVideoAD(activityRef.get(), key, uuid, this);
        s2SRewardVideoAD.loadAd();
    }

    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        // With no listener, neither onAdShow nor the activity start happens.
        if (listener == null) {
            return;
        }
        listener.onAdShow();
        Intent intent = new Intent(activityRef.get(), S2SRewardVideoActivity.class);
        activityRef.get().startActivity(intent);
    }

    @Override
    public void onLoad() {
        if (isTimeout) {
            return;
        }
        // The display report goes out at load time, before the video is shown.
        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
        onYdAdSuccess();
    }

    @Override
    public void onComplete() {
        if (this.listener == null) {
            return;
        }
        listener.onVideoReward();
    }

    @Override
    public void onClick(String clickUrl) {
        onYdAdClick(clickUrl);
        ReportHelper.getInstance().reportClick(key, uuid, ration);
    }

    @Override
    public void onClose() {
        if (this.listener == null) {
            return;
        }
        listener.onAdClose();
    }

    @Override
    public void onError(S2SADError error) {
        // The S2SADError code and message are copied into a YdError so they follow disposeError's
        // path.
        disposeError(new YdError(error.getCode(), error.getMsg()));
    }

    private static int networkType() {
        return 5;
    }
}
