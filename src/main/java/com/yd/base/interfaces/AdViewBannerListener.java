/*
 * Banner callbacks: the loaded view and clicks by id, on top of AdViewListener.
 */
package com.yd.base.interfaces;

import android.view.View;

public interface AdViewBannerListener extends AdViewListener {
    void onReceived(View bannerView);
    void onAdClick(String clickId);
}
