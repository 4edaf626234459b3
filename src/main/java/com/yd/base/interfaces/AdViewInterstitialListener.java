/*
 * Interstitial ad steps: ready, displayed, clicked with a URL, closed; failures arrive through
 * AdViewListener.
 */
package com.yd.base.interfaces;


/**
 * Interstitial ad callbacks.
 */
public interface AdViewInterstitialListener extends AdViewListener {
    void onAdReady();

    void onAdDisplay();

    void onAdClick(String url);

    void onAdClosed();
}
