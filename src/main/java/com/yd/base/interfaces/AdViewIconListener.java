/*
 * Icon ad callbacks: the view to show, and clicks with a URL.
 */
package com.yd.base.interfaces;

import android.view.View;

/**
 * Icon ad callbacks.
 */
public interface AdViewIconListener extends AdViewListener {
    void onAdDisplay(View view);

    void onAdClick(String url);
}
