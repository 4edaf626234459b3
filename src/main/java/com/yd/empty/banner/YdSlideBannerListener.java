/*
 * Receives the position and link string of a clicked ad page.
 */
package com.yd.empty.banner;

public interface YdSlideBannerListener {
    void onViewClicked(int position, String downUrl);
}
