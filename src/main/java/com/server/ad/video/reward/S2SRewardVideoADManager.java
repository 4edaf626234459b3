/*
 * Holds the single loaded reward video ad and its listener between the load request and the
 * playback activity. init stores the first entry of the returned list and signals onLoad. The
 * activity then reads the ad through getAdInfoPoJo and isReady, and reports playback events back
 * through the onError, onComplete, onClose and onClick relays. Those relays send nothing once
 * destroy has cleared the listener.
 */
package com.server.ad.video.reward;

import android.text.TextUtils;

import com.server.comm.S2SADError;
import com.server.helper.S2sRequestHelper;
import com.yd.common.pojo.AdInfoPoJo;

import java.util.List;

class S2SRewardVideoADManager {

    private AdInfoPoJo mAdInfoPoJo;
    private OnS2SRewardVideoADListener mListener;

    private S2SRewardVideoADManager() {

    }

    public static S2SRewardVideoADManager getInstance() {
        return InstanceHolder.sInstance;
    }

    public void init(List<AdInfoPoJo> ydNativeAdList, OnS2SRewardVideoADListener listener) {
        // A null or empty list, or a null listener, leaves the previous ad and listener untouched
        // and sends no callback.
        if (ydNativeAdList != null && ydNativeAdList.size() > 0) {
            // Only the first entry is used; any further entries are ignored.
            AdInfoPoJo response = ydNativeAdList.get(0);
            if (listener != null) {
                mListener = listener;
                if (response != null) {
                    mAdInfoPoJo = response;
                    mListener.onLoad();
                } else {
                    // A null first entry leaves any earlier ad in mAdInfoPoJo, so isReady can
                    // still report that earlier ad.
                    onError("视频地址为空");
                }
            }
        }
    }

    public AdInfoPoJo getAdInfoPoJo() {
        return mAdInfoPoJo;
    }

    public void onError(String msg) {
        onError(0, msg);
    }

    public void onError(int code, String msg) {
        if (mListener != null) {
            mListener.onError(new S2SADError(code, msg));
        }
    }

    public void onClose() {
        if (mListener != null) {
            mListener.onClose();
        }
    }

    public void onComplete() {
        if (mListener != null) {
            mListener.onComplete();
        }
    }

    public void onClick() {
        if (S2sRequestHelper.getInstance().commLayoutHelper != null) {
            S2sRequestHelper.getInstance().commLayoutHelper.doOnClick(null); // 暂不支持监听
        }
        if (mListener != null) {
            // mAdInfoPoJo is read without a null check, so this needs an ad that was stored by
            // init and not yet cleared by destroy.
            mListener.onClick(mAdInfoPoJo.click_url);
        }
    }

    /**
     * Ready needs both a stored ad and a non-empty video_url; an ad without a video URL passes
     * init but fails here.
     */
    public boolean isReady() {
        return getAdInfoPoJo() != null && !TextUtils.isEmpty(getAdInfoPoJo().video_url);
    }

    public void destroy() {
        mAdInfoPoJo = null;
        mListener = null;
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static S2SRewardVideoADManager sInstance = new S2SRewardVideoADManager();
    }
}
