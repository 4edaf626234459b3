/*
 * Template callbacks: a list of views, and clicks tagged with a position and an id.
 */
package com.yd.base.interfaces;

import android.view.View;

import java.util.List;

public interface AdViewTemplateListener extends AdViewListener {
    void onReceived(List<View> views);
    void onAdClick(int position, String clickId);
}
