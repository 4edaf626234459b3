package com.yd.base.interfaces;


/**
 * Full-screen ad callbacks; onAdTick counts down the seconds left.
 */
public interface AdViewScreenListener extends AdViewListener {
    void onAdDisplay();

    void onAdClick(String url);

    /**
     * seconds is the number of seconds left in the countdown.
     */
    void onAdTick(int seconds);

    void onAdSkipped();
}
