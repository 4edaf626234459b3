package com.yd.base.interfaces;

import com.yd.common.pojo.YdNativePojo;

import java.util.List;

/**
 * Native ad callbacks: the ads to render, and which one was clicked.
 */
public interface AdViewNativeListener extends AdViewListener {
    void onAdDisplay(List<YdNativePojo> ads);

    /**
     * index is the clicked ad's position in the list given to onAdDisplay.
     */
    void onAdClick(int index, String url);
}
