/*
 * Builds a screen-wide ad carousel inside a caller's container. It inflates a banner layout, sizes
 * it from the screen width and a reference width-to-height ratio, then asks YdNative for ads. When
 * ads arrive, the BannerNew pages are filled through YdSlideBannerViewHolder, and while pages
 * scroll, the ad at the reported position is told to report a display. An empty list or a failure
 * swaps in a fallback view of the same size. Clicks from the ad request are forwarded to the
 * YdSlideBannerListener; the Builder only collects the constructor arguments, and destroy releases
 * the YdNative made by the latest request.
 */
package com.yd.empty.banner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.ms.banner.BannerNew;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.empty.R;
import com.yd.ydsdk.YdNative;

import java.util.List;

public class YdSlideBanner {
    private Context context;
    private ViewGroup container;
    private String key;
    private int adCount;
    /**
     * Reference width and height only set the aspect ratio; the shown size is rescaled to the
     * screen width in requestSlideBanner.
     */
    private int width;
    private int height;
    private String userId;
    private String channelId;
    private boolean onlyImage;
    private BannerNew banner;
    private YdSlideBannerListener listener;
    /**
     * Assigned by each requestSlideBanner call and null until then, which destroy checks.
     */
    private YdNative ydNative;

    public YdSlideBanner(Context context, ViewGroup container, String key, int adCount, int width, int height,
                         String channelId, String userId, boolean onlyImage,
                         YdSlideBannerListener listener) {
        this.context = context;
        this.container = container;
        this.key = key;
        this.adCount = adCount;
        this.width = width;
        this.height = height;
        this.channelId = channelId;
        this.userId = userId;
        this.onlyImage = onlyImage;
        this.listener = listener;
    }

    /**
     * Needs a non-null container and a nonzero width. It replaces the container's children with
     * the banner at once, and the ad result arrives later through the listener below. Calling it
     * again inflates new views and replaces banner and ydNative.
     */
    public void requestSlideBanner(final YdImageLoader ydImageLoader) {
        View view = View.inflate(context, R.layout.empty_view_slide_banner, null);
        // Inflated up front so the empty-result and failure callbacks show the same fallback,
        // already sized like the banner.
        final View viewError = View.inflate(context, R.layout.empty_item_slide_default, null);
        banner = (BannerNew) view.findViewById(R.id.banner);
        ViewGroup.LayoutParams bannerParams = banner.getLayoutParams();
        int mobileWidth = getMobileWidth();
        // Integer math keeps the reference ratio at screen width: a 720x360 reference on a
        // 1080-pixel screen gives 360 * 1080 / 720 = 540; a width of 0 throws ArithmeticException.
        final int viewHeight = height * mobileWidth / width;
        bannerParams.height = viewHeight;
        bannerParams.width = mobileWidth;
        viewError.setLayoutParams(new ViewGroup.LayoutParams(mobileWidth, viewHeight));
        container.removeAllViews();
        container.addView(view);

        ydNative = new YdNative.Builder(context)
                .setKey(key)
                .setAdCount(adCount)
                .setChannelId(channelId)
                .setUserId(userId)
                .setNativeListener(new AdViewNativeListener() {
                    @Override
                    public void onAdDisplay(final List<YdNativePojo> list) {
                        // A null or empty ad list is handled the same way as a failure.
                        if (list == null || list.size() <= 0) {
                            container.removeAllViews();
                            container.addView(viewError);
                        } else {
                            // Overrides the screen width set before with the container's current
                            // width.
                            banner.getLayoutParams().width = container.getWidth();
                            // The holder gets viewHeight so text-and-image pages size their image
                            // area to the banner height.
                            banner.setAutoPlay(true)
                                    .setLoop(false)
                                    .setBannerStyle(1)
                                    .setIndicatorGravity(6)
                                    .setPages(list, new YdSlideBannerViewHolder(banner,
                                            viewHeight, onlyImage, channelId, userId, ydImageLoader, listener))
                                    .start();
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
                        }
                    }

                    @Override
                    public void onAdFailed(YdError ydError) {
                        container.removeAllViews();
                        container.addView(viewError);
                    }

                    @Override
                    public void onAdClick(int pos, String downUrl) {
                        // The listener is optional; clicks are dropped when it is null.
                        if (listener != null) {
                            listener.onViewClicked(pos, downUrl);
                        }
                    }
                })
                .build();
        ydNative.requestNative();
    }

    /**
     * When no WindowManager is returned, the untouched DisplayMetrics keeps widthPixels at its
     * default 0, which makes the banner zero pixels wide.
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
     * Does nothing before the first requestSlideBanner call; only the YdNative from the latest
     * request is released.
     */
    public void destroy() {
        if (ydNative != null) {
            ydNative.destroy();
        }
    }

    /**
     * Unset fields keep Java defaults (null, 0, false) and are passed on as they are; an unset
     * container or width makes requestSlideBanner throw.
     */
    public static class Builder {
        private Context context;
        private ViewGroup container;
        private String key;
        private int adCount;
        private int width;
        private int height;
        private String userId;
        private String channelId;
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

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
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

        public YdSlideBanner build() {
            return new YdSlideBanner(context, container, key, adCount, width, height,
                    channelId, userId, onlyImage, listener);
        }
    }
}
