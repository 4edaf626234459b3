/*
 * Shows ads as a plain image carousel. It sizes a Banner to the screen width and a reference
 * ratio, requests ads with YdNative, and on success gives the banner one image URL per ad. The
 * inner GlideImageLoader draws each image through the caller's YdImageLoader and attaches the
 * matching ad from ydNativeList to that ImageView for click tracking and rendering, so the order
 * of displayImage calls must follow the order of ads. Scrolling reports a display on the ad at the
 * scrolled position. A failure or an empty result leaves the sized, empty banner in place.
 */
package com.yd.empty.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.empty.R;
import com.yd.ydsdk.YdNative;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class YdSlideImage {
    private Context context;
    private ViewGroup container;
    private String key;
    private int adCount;
    private int width;
    private int height;
    private boolean onlyImage;
    private Banner banner;
    private YdSlideBannerListener listener;
    private YdNative ydNative;
    /**
     * Shared with GlideImageLoader, which maps its call count onto it; cleared and refilled on
     * each non-empty result.
     */
    private List<YdNativePojo> ydNativeList;

    public YdSlideImage(Context context, ViewGroup container, String key, int adCount, int width, int height,
                        boolean onlyImage, YdSlideBannerListener listener) {
        this.context = context;
        this.container = container;
        this.key = key;
        this.adCount = adCount;
        this.width = width;
        this.height = height;
        this.onlyImage = onlyImage;
        this.listener = listener;
    }

    /**
     * Needs a non-null container and a nonzero width; it replaces the container's children with
     * the banner before the ads arrive.
     */
    public void requestSlideBanner(final YdImageLoader ydImageLoader) {
        View view = View.inflate(context, R.layout.empty_view_slide_image, null);
        banner = (Banner) view.findViewById(R.id.banner);
        ViewGroup.LayoutParams bannerParams = banner.getLayoutParams();
        int mobileWidth = getMobileWidth();
        // Same ratio math as the carousel banner: a 720x360 reference on a 1080-pixel screen gives
        // 360 * 1080 / 720 = 540 pixels high; a width of 0 throws.
        bannerParams.height = height * mobileWidth / width;
        bannerParams.width = mobileWidth;

        container.removeAllViews();
        container.addView(view);

        // The callback refills this list in place rather than replacing it, so GlideImageLoader
        // keeps reading the same object.
        ydNativeList = new ArrayList<>();
        ydNative = new YdNative.Builder(context)
                .setKey(key)
                .setAdCount(adCount)
                .setManualReport(true)
                .setNativeListener(new AdViewNativeListener() {
                    @Override
                    public void onAdDisplay(final List<YdNativePojo> list) {
                        // Null or empty results are ignored, so the banner is never started.
                        if (list != null && list.size() > 0) {
                            ydNativeList.clear();
                            ydNativeList.addAll(list);
                            List<String> images = new ArrayList<>();
                            for (YdNativePojo ydNativePojo : ydNativeList) {
                                images.add(ydNativePojo.imgUrl);
                            }
                            // A new loader for each result restarts its call counter at 0, so ads
                            // are matched from the first image again.
                            banner.setImageLoader(new GlideImageLoader(ydImageLoader));
                            // Image order follows ydNativeList, which lets GlideImageLoader pick
                            // ads by call count.
                            banner.setImages(images);
                            banner.setIndicatorGravity(6);
                            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    // The bounds check keeps a position past this callback's ad
                                    // list from throwing.
                                    if (position >= 0 && position < list.size()) {
                                        list.get(position).reportDisplay();
                                    }
                                }

                                @Override
                                public void onPageSelected(int position) {

                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                            banner.start();
                        }
                    }

                    @Override
                    public void onAdFailed(YdError ydError) {

                    }

                    @Override
                    public void onAdClick(int pos, String downUrl) {
                    }
                })
                .build();
        ydNative.requestNative();
    }

    /**
     * Banner calls displayImage once for each image view it fills; index counts those calls over
     * this loader's life.
     */
    public class GlideImageLoader extends ImageLoader {
        YdImageLoader ydImageLoader;
        /**
         * Count of displayImage calls so far; only a new loader starts it again at 0.
         */
        int index = 0;

        public GlideImageLoader(YdImageLoader ydImageLoader) {
            this.ydImageLoader = ydImageLoader;
        }

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (ydImageLoader != null) {
                // The cast expects a String path, which holds because setImages received the
                // imgUrl list.
                ydImageLoader.load(imageView, (String) path);
            }
            // the first call is skipped, so each ad is bound at index - 1
            if (index > 0 && index - 1 < ydNativeList.size()) {
                // With three ads, calls 1 to 3 bind ads 0 to 2; call 0 and any call from 4 onward
                // only draw the image.
                final int realPos = index - 1;
                final YdNativePojo ydNativePojo = ydNativeList.get(realPos);
                // Same order as the carousel holder (bind view group, set click views, render),
                // here with the whole banner and this ImageView.
                ydNativePojo.bindViewGroup(banner);
                List<View> list = new ArrayList<>();
                list.add(imageView);
                ydNativePojo.bindClickViews(list);
                ydNativePojo.render();
                if (!TextUtils.isEmpty(ydNativePojo.appPage) && ydNativePojo.appPage.contains("lanigirOaideMsi")) {
                    // Set after bindClickViews, so for pages whose appPage holds the marker string
                    // it replaces any click listener the ad set on this image.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // realPos is captured per view, so each image reports its own ad
                            // index.
                            listener.onViewClicked(realPos, ydNativePojo.appPage);
                        }
                    });
                }
            }
            // The counter advances on every call, skipped ones included, so call numbers stay
            // aligned with image order.
            ++index;
        }
    }

    /**
     * When no WindowManager is returned, widthPixels keeps its default 0, which makes the banner
     * zero pixels wide.
     */
    private int getMobileWidth() {
        //取得窗口属性
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics.widthPixels;
    }

    /**
     * Does nothing before requestSlideBanner; only the YdNative from the latest request is
     * released.
     */
    public void destroy() {
        if (ydNative != null) {
            ydNative.destroy();
        }
    }

    /**
     * Unset fields keep Java defaults (null, 0, false); an unset container or width makes
     * requestSlideBanner throw.
     */
    public static class Builder {
        private Context context;
        private ViewGroup container;
        private String key;
        private int adCount;
        private int width;
        private int height;
        private boolean onlyImage;
        private YdSlideBannerListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setOnlyImage(boolean onlyImage) {
            this.onlyImage = onlyImage;
            return this;
        }

        public Builder setSlideBannerListener(YdSlideBannerListener listener) {
            this.listener = listener;
            return this;
        }

        public YdSlideImage build() {
            return new YdSlideImage(context, container, key, adCount, width, height, onlyImage, listener);
        }
    }
}
