// Stand-in for youth banner 1.4 (not served in its 1.x API): an image banner, one page per image
// shown through the ImageLoader, built on the project's own paging banner (com.ms.banner).
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ms.banner.BannerNew;
import com.ms.banner.holder.BannerViewHolder;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the images through BannerNew, one ImageView per page filled by the ImageLoader; unlike
 * youth banner, setImageLoader and setImages return nothing, so calls to them cannot be chained.
 */
public class Banner extends BannerNew {

    private ImageLoader imageLoader;
    private final List<Object> images = new ArrayList<>();

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBannerStyle(1);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<?> images) {
        this.images.clear();
        this.images.addAll(images);
    }

    @Override
    public BannerNew start() {
        setPages(images, new BannerViewHolder<Object>() {
            private ImageView page;

            @Override
            public View createView(Context context, View convertView) {
                page = new ImageView(context);
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return page;
            }

            @Override
            public void onBind(Context context, int position, Object path) {
                imageLoader.displayImage(context, path, page);
            }
        });
        return super.start();
    }
}
