/*
 * Loads and plays the SDK's reward video for the base video adapter. After HLAdManagerHolder init,
 * handle gets a reward handler, attaches a RewardVideoListener and calls load. onLoadSuccess marks
 * that a result has returned and reports display, while onVideoLoadSuccess signals success unless
 * the request has timed out. showRewardVideo plays the loaded ad once and then drops the handler.
 * The completion flag and the SDK's rewarded argument are combined at close, so the listener gets
 * onVideoReward before onAdClose. Errors go through disposeError, which reports and falls back
 * only when the request has not timed out.
 */
package com.yd.hl;

import android.content.Context;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.hl.config.HLAdManagerHolder;

public class HLVideoAdapter extends AdViewVideoAdapter {
    /**
     * Null until init returns a handler. It is set back to null after show and on destroy, so a
     * second showRewardVideo does nothing.
     */
    private MTGRewardVideoHandler mMTGRewardVideoHandler;
    /**
     * Set by onVideoComplete and cleared in destroy. It is read when the ad closes.
     */
    private boolean isVideoReward = false;

    /**
     * Registration depends on the SDK's main class being present, and the key becomes "汇量_5".
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            Class<?> networkClass = Class.forName("com.mintegral.msdk.MIntegralSDK");
            if (null != networkClass) {
                registry.registerClass("汇量_" + networkType(), HLVideoAdapter.class);
            }
        }catch (ClassNotFoundException e) {

        }

    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-HL-Video","disposeError: "+new YdError(error.getCode(), error.getMsg()));
        // The reported code is "207" plus the error code; for example, 400 gives "207400".
        ReportHelper.getInstance().reportError(key, uuid, ration,"207"+error.getCode(),error.getMsg());
        // Only logs after a timeout; otherwise onFailed starts the fallback path.
        if (isTimeout){
            LogcatUtil.d("YdSDK-HL-Video","disposeError 报错，已超时");
        }else {
            LogcatUtil.d("YdSDK-HL-Video","disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    @Override
    public void handle() {

        if (!isConfigDataReady()){
            return;
        }

        // Uses the four-argument init; the handler lookup and load wait for onInit.
        HLAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId, adPlace.appKey, new HLAdManagerHolder.OnInitListener() {
            @Override
            public void onInit() {
                ReportHelper.getInstance().reportRequest(key, uuid, ration,1);
                mMTGRewardVideoHandler = HLAdManagerHolder.getRewardVideo(activityRef.get(),adPlace.ext1,adPlace.adPlaceId);
                // A missing handler goes through disposeError, so it gets an error report and, if
                // the request has not timed out, the fallback.
                if (mMTGRewardVideoHandler == null) {
                    disposeError(new YdError("hl_ad is not initialize"));
                }else {
                    mMTGRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                        @Override
                        public void onLoadSuccess(String placementId, String unitId) {
                            LogcatUtil.d("YdSDK-HL-Video","onLoadSuccess: "+placementId+", "+unitId);
                            // This callback only records that a result has returned and reports
                            // display; onYdAdSuccess is triggered by onVideoLoadSuccess.
                            onYdAdResultReturn();
                            ReportHelper.getInstance().reportDisplay(key,uuid,ration);
                        }

                        @Override
                        public void onVideoLoadSuccess(String placementId, String unitId) {
                            // A success that arrives after a timeout is logged and ignored.
                            if (isTimeout){
                                LogcatUtil.d("YdSDK-HL-Video","onVideoLoadSuccess 已超时");
                                return;
                            }
                            LogcatUtil.d("YdSDK-HL-Video","onVideoLoadSuccess");
                            onYdAdSuccess();
                        }

                        @Override
                        public void onVideoLoadFail(String errorCode) {
                            LogcatUtil.d("YdSDK-HL-Video","onVideoLoadFail: "+ errorCode);
                            // sInit is cleared before the timeout check, so the shared flag is
                            // reset on every video load failure.
                            HLAdManagerHolder.sInit = false;
                            if (isTimeout){
                                return;
                            }
                            disposeError(new YdError(400, errorCode));
                        }

                        @Override
                        public void onShowFail(String errorCode) {
                            LogcatUtil.d("YdSDK-HL-Video","onShowFail: "+ errorCode);
                            // A show failure after a timeout is ignored without any report.
                            if (isTimeout){
                                return;
                            }
                            disposeError(new YdError(400, errorCode));
                        }

                        @Override
                        public void onVideoAdClicked(String placementId, String unitId) {
                            LogcatUtil.d("YdSDK-HL-Video","onVideoAdClicked: "+placementId+", "+unitId);
                            ReportHelper.getInstance().reportClick(key, uuid, ration);
                            onYdAdClick("");
                        }

                        @Override
                        public void onVideoComplete(String placementId, String unitId) {
                            LogcatUtil.d("YdSDK-HL-Video","onVideoComplete: "+placementId+", "+unitId);
                            // Records completion so that onAdClose can grant the reward even when
                            // the SDK's rewarded flag is false.
                            isVideoReward = true;
                        }

                        @Override
                        public void onEndcardShow(String placementId, String unitId) {
                            LogcatUtil.d("YdSDK-HL-Video","onEndcardShow: "+placementId+", "+unitId);
                        }

                        @Override
                        public void onAdShow() {
                            LogcatUtil.d("YdSDK-HL-Video","onAdShow");
                            // Valid exposure is reported even when no listener is set.
                            ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                            if (listener == null) {
                                return ;
                            }
                            listener.onAdShow();

                        }

                        @Override
                        public void onAdClose(boolean rewarded, String placementId, float rewardAmout) {
                            LogcatUtil.d("YdSDK-HL-Video","onAdClose");
                            // With no listener, neither the reward nor the close is delivered.
                            if (listener == null) {
                                return;
                            }
                            // Either flag is enough; for example, rewarded false with a completed
                            // video still calls onVideoReward before onAdClose.
                            if (isVideoReward || rewarded) {
                                listener.onVideoReward();
                            }
                            listener.onAdClose();
                        }
                    });

                    LogcatUtil.d("YdSDK-HL-Video","load");
                    mMTGRewardVideoHandler.load();

                }
            }
        });
    }

    @Override
    public void showRewardVideo() {
        // super runs first; after a timeout nothing is shown.
        super.showRewardVideo();
        if (isTimeout){
            return;
        }
        if (mMTGRewardVideoHandler != null) {
            // Shows with the fixed argument "1", then clears isVideoReady and the handler so the
            // same loaded ad cannot be shown again.
            mMTGRewardVideoHandler.show("1");
            isVideoReady = false;
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Resets the reward flag and drops the handler, so a later handle call starts from a clean
        // state.
        isVideoReward = false;
        mMTGRewardVideoHandler = null;
    }

    /**
     * Supplies 5 as the suffix of the registry key.
     */
    private static int networkType(){
        return 5;
    }
}
