package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds a BannerNew page (createView) and fills it with one item (onBind).
 */
public interface BannerViewHolder<T> {
    /**
     * BannerNew always passes a null convertView and keeps one view per item.
     */
    View createView(Context context, View convertView);

    void onBind(Context context, int position, T data);
}
