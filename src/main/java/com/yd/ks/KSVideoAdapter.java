/*
 * Loads one kwad reward video, keeps it until showRewardVideo is called, and maps the SDK's
 * playback events onto the shared listener and report calls. handle initialises the SDK, clears
 * any ad it holds and starts an async load. onRewardVideoAdLoad stores the first ad and, if the
 * timeout flag is not yet set, signals success. showRewardVideo then attaches an interaction
 * listener and plays the stored ad. Load or playback errors that arrive before the timeout go
 * through disposeError to onFailed, so the fallback path runs.
 */
package com.yd.ks;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.ks.config.KSAdManagerHolder;

import java.util.List;

public class KSVideoAdapter extends AdViewVideoAdapter {

    public KSVideoAdapter() {
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            Class.forName("com.kwad.sdk.api.KsRewardVideoAd");
            // Registered under "快手_5", but only when the SDK's reward-video class can be loaded.
            registry.registerClass("快手_" + networkType(), KSVideoAdapter.class);
        }catch (ClassNotFoundException exception){
            LogcatUtil.d("YdSDK-KS-Video", "注册失败：" + exception.getMessage());
        }

    }
    private static int networkType(){
        return 5;
    }

    /**
     * Set by the load callback and cleared at the start of each handle call. showRewardVideo plays
     * it only when it is non-null and the SDK still reports it as enabled.
     */
    private KsRewardVideoAd mRewardVideoAd;

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-KS-Video", "disposeError: " + new YdError(error.getCode(), error.getMsg()));
        // The code gets "211" prepended as text, so a code of 40003 is reported as "21140003".
        ReportHelper.getInstance().reportError(key, uuid, ration, "211"+error.getCode(), error.getMsg());
        if(isTimeout){
            LogcatUtil.d("YdSDK-KS-Video", "disposeError 报错，已超时");
        }else {
            LogcatUtil.d("YdSDK-KS-Video", "disposeError 报错，未超时，走打底");
            // 超时之前报错，走打底
            onFailed();
        }
    }

    @Override
    public void handle() {
        if(!isConfigDataReady()){
            return;
        }
        KSAdManagerHolder.init(activityRef.get(), adPlace.appId);
        // Clearing the held ad first means an ad from an earlier request is not shown if this load
        // fails.
        mRewardVideoAd = null;
        // A non-numeric adPlaceId is logged, 0 is used and the load still goes ahead.
        long adPlaceId = 0;
        try {
            adPlaceId = Long.parseLong(adPlace.adPlaceId);
        }catch (NumberFormatException exception){
            LogcatUtil.e("YdSDK-KS-Video", "广告位ID解析异常：" + adPlace.adPlaceId);
        }
        KsScene scene = new KsScene.Builder(adPlaceId)
                .build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener(){

            @Override
            public void onError(int code, String msg) {
                disposeError(new YdError(code, "loadRewardVideoAd，onError，" + msg));
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> adList) {
                LogcatUtil.d("YdSDK-KS-Video", "loadRewardVideoAd，onRewardVideoAdLoad，adList.size: " + (adList != null ? adList.size() : 0));
                // A null or empty list fails like a load error.
                if(adList == null || adList.size() == 0){
                    disposeError(new YdError("no ad fill"));
                }else{
                    // The ad is kept even after the timeout; in that case it is only not
                    // announced.
                    mRewardVideoAd = adList.get(0);
                    if(isTimeout){
                        // 已经超时了
                        LogcatUtil.d("YdSDK-KS-Video", "onRewardVideoAdLoad 已超时");
                        return;
                    }
                    LogcatUtil.d("YdSDK-KS-Video", "onRewardVideoAdLoad");
                    // Success is signalled and a display is reported as soon as the ad loads,
                    // before anything is shown.
                    onYdAdResultReturn();
                    onYdAdSuccess();
                    ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                }
            }
        });

        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        LogcatUtil.d("YdSDK-KS-Video", "load");
    }

    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        // After the timeout, nothing is shown and no error is raised.
        if(isTimeout){
            // 已经超时了
            return;
        }
        // Both the held ad and the SDK's isAdEnable check must pass. Otherwise error 400 goes
        // through disposeError, which calls onFailed only if the timeout has not passed.
        if (mRewardVideoAd != null && mRewardVideoAd.isAdEnable()) {
            // The listener is attached just before playback, so events from this show are reported
            // with this adapter's key, uuid and ration.
            mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdClicked() {
                    LogcatUtil.d("YdSDK-KS-Video", "onAdClicked");
                    ReportHelper.getInstance().reportClick(key, uuid, ration);
                    onYdAdClick("");
                }

                @Override
                public void onPageDismiss() {
                    LogcatUtil.d("YdSDK-KS-Video", "onPageDismiss");
                    if(listener == null){
                        return;
                    }
                    // A close is only forwarded to the listener; no report call is made.
                    listener.onAdClose();
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    LogcatUtil.d("YdSDK-KS-Video", "onVideoPlayError: " + code + ", extra: " + extra);
                    // Playback errors after the timeout are only logged.
                    if(isTimeout){
                        // 已经超时了
                        return;
                    }
                    disposeError(new YdError(code, "extra: " + extra));
                }

                @Override
                public void onVideoPlayEnd() {
                    LogcatUtil.d("YdSDK-KS-Video", "onVideoPlayEnd");
                }

                @Override
                public void onVideoPlayStart() {
                    LogcatUtil.d("YdSDK-KS-Video", "onVideoPlayStart");
                    // Valid exposure is reported before the listener check, so it is sent even
                    // when no listener is set.
                    ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                    if(listener == null){
                        return;
                    }
                    listener.onAdShow();
                }
                @Override
                public void onRewardVerify() {
                    LogcatUtil.d("YdSDK-KS-Video", "onRewardVerify");
                    if(listener == null){
                        return;
                    }
                    // The reward is passed on only when the SDK verifies it, not when playback
                    // ends.
                    listener.onVideoReward();
                }
            });

            // The ad is played in the activity from activityRef, with null passed as the second
            // argument.
            mRewardVideoAd.showRewardVideoAd(activityRef.get(), null);
            // isVideoReady is cleared after each show call, whatever happens during playback.
            isVideoReady = false;
        } else {
            disposeError(new YdError(400, "暂无可用激励视频广告，请等待缓存加载或者重新刷新"));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
