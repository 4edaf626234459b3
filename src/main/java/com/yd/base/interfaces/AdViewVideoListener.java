/*
 * Rewarded-video callbacks for prepare, show, click, reward, skip and close.
 */
package com.yd.base.interfaces;

public interface AdViewVideoListener extends AdViewListener {
    void onVideoPrepared();

    void onAdClose();

    void onAdShow();

    void onAdClick(String clickId);

    void onVideoReward();

    void onSkipVideo();
}
