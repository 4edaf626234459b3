package com.yd.common.listener;

import android.view.View;

import com.yd.common.pojo.AdInfoPoJo;
import com.yd.config.exception.YdError;

import java.util.List;

/**
 * Results of a self-served ad: a ready view, or the ad infos to render natively.
 */
public interface OnYqAdListener {
    /**
     * Gets a ready-made view. Ads to render natively come through onNativeAdReceived instead.
     */
    void onAdViewReceived(View view);

    void onNativeAdReceived(List<AdInfoPoJo> adInfos);

    void onAdClick(String url);

    void onAdFailed(YdError error);
}
