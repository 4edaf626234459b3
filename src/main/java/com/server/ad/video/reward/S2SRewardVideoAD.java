/*
 * Loads a reward video ad through YDSDK and hands the returned ad data to the shared
 * S2SRewardVideoADManager singleton, which then drives the caller's OnS2SRewardVideoADListener.
 * Request failures are converted to S2SADError right here. Clicks, completion and close reach the
 * listener later, through the manager, from S2SRewardVideoActivity. destroy clears the shared
 * manager state.
 */
package com.server.ad.video.reward;

import android.content.Context;
import android.view.View;

import com.server.comm.S2SADError;
import com.server.helper.YDSDK;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;

import java.util.List;

public class S2SRewardVideoAD {

    private Context mContext;
    private String mediaId;
    private String uuid;
    private OnS2SRewardVideoADListener mListener;

    public S2SRewardVideoAD(Context mContext, String mediaId, String uuid, OnS2SRewardVideoADListener listener) {
        this.mContext = mContext;
        this.mediaId = mediaId;
        this.uuid = uuid;
        this.mListener = listener;
    }

    /**
     * The manager is a singleton, so this clears the stored ad and listener for every
     * S2SRewardVideoAD instance, not just this one.
     */
    public void destroy() {
        S2SRewardVideoADManager.getInstance().destroy();
    }

    public void loadAd() {
        new YDSDK.Builder(mContext)
                .setKey(mediaId)
                .setUuid(uuid)
                .setOnAdListener(new OnYqAdListener() {
                    // SDK clicks are not forwarded; the listener's onClick comes from the manager
                    // when the playback screen's ad info is tapped.
                    @Override
                    public void onAdClick(String clickUrl) {

                    }

                    @Override
                    public void onAdViewReceived(View adView) {

                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        if (mListener != null) {
                            // A null error produces no callback at all.
                            if (error != null) {
                                mListener.onError(new S2SADError(error.getCode(), error.getMsg()));
                            }
                        }
                    }

                    @Override
                    public void onNativeAdReceived(List<AdInfoPoJo> ydNativeAdList) {
                        // init replaces any ad and listener stored by an earlier load, and it
                        // sends the listener's onLoad itself.
                        S2SRewardVideoADManager.getInstance().init(ydNativeAdList, mListener);
                    }
                })
                .build()
                .requestAd(CommConstant.AdType.REWARD_VIDEO);
    }

}
