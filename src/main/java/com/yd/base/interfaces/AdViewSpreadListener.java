/*
 * Splash ad steps: displayed, clicked with a URL, closed; failures come through AdViewListener.
 */
package com.yd.base.interfaces;


/**
 * Splash ad callbacks.
 */
public interface AdViewSpreadListener extends AdViewListener {
    void onAdDisplay();

    void onAdClick(String url);

    void onAdClose();
}
