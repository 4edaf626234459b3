/*
 * Callback both banners use to draw an ad's image URL into an ImageView.
 */
package com.yd.empty.banner;

import android.widget.ImageView;

public interface YdImageLoader {
    void load(ImageView imageView, String imgUrl);
}
