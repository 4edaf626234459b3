/*
 * Banner adapter for the server-to-server ad source, registered under the key "s2s_1" only when
 * BannerView is on the classpath. initAdapter must run before handle: it copies the key, uuid,
 * requested size and result flag from the banner manager and looks up the banner listener. handle
 * builds a BannerView, fills in a default size for zero dimensions and loads it. BannerView
 * callbacks are passed on to the listener: a view received after the timeout is dropped, and a
 * failure marks the result as returned.
 */
package com.yd.s2s;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.server.ad.BannerView;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewAdapter;
import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.manager.AdViewBannerManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @Description: S2S Banner广告适配器
 **/
public class S2SBannerAdapter extends AdViewAdapter {

    /**
     * Copied from the banner manager in initAdapter; handle replaces a zero value with a default
     * before loading.
     */
    protected int width, height;
    private BannerView banner = null;
    protected AdViewBannerListener listener;

    /**
     * Class.forName is used as a presence check, so the adapter is registered only if BannerView
     * can be loaded; otherwise the exception is swallowed and nothing is registered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            Class<?> clazz = Class.forName("com.server.ad.BannerView");
            if (clazz != null) {
                registry.registerClass("s2s_" + networkType(), S2SBannerAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // The context must be an Activity, or this cast throws ClassCastException.
        activityRef = new WeakReference<Activity>((Activity) context);
        this.ration = ration;
        // The manager is read through its weak reference, so it must still be reachable when
        // initAdapter runs.
        key = ((AdViewBannerManager) adViewManagerReference.get()).key;
        uuid = ((AdViewBannerManager) adViewManagerReference.get()).uuid;
        width = ((AdViewBannerManager) adViewManagerReference.get()).width;
        height = ((AdViewBannerManager) adViewManagerReference.get()).height;
        isResultReturn = ((AdViewBannerManager) adViewManagerReference.get()).isResultReturn;
        // The listener is found by key plus "_banner" and may be null, which handle checks first.
        listener = (AdViewBannerListener) adViewManager.getAdInterface(key, "_banner");
    }

    private static int networkType() {
        return 1;
    }

    protected void disposeError(YdError error) {
        if (listener == null) return;
        listener.onAdFailed(error);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (banner != null) {
            banner = null;
        }
    }

    @Override
    public void handle() {
        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }
        if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }
        banner = new BannerView(activityRef.get(), key, uuid, new OnYqAdListener() {
            @Override
            public void onAdViewReceived(final View view) {
                // onSuccess is called before the view is passed on, and only for a non-null view
                // received before the timeout with a listener present.
                if (isTimeout) return;
                if (view == null) return;
                if (listener == null) return;
                onSuccess();
                listener.onReceived(view);
            }

            @Override
            public void onAdFailed(YdError error) {
                // Marked as returned even if no listener exists to be told.
                isResultReturn = true;
                disposeError(error);
            }

            @Override
            public void onAdClick(String s) {
                if (listener == null) return;
                listener.onAdClick(s);
            }

            @Override
            public void onNativeAdReceived(List<AdInfoPoJo> list) {

            }
        });
        // Example: a manager size of 0x250 is loaded as 640x250, and 0x0 is loaded as 640x100.
        if (width == 0) {
            width = 640;
        }
        if (height == 0) {
            height = 100;
        }
        banner.loadAd(width, height);
    }

    /**
     * Returns false only when the view is visible and its visible rectangle is at least its
     * measured size; for example, a view measured at 300x100 but with a visible rect of 300x60
     * returns true.
     */
    protected boolean isCover(View view) {
        boolean result = false;
        Rect rect = new Rect();
        boolean visible = view.getGlobalVisibleRect(rect);
        if (visible && rect.width() >= view.getMeasuredWidth()
                && rect.height() >= view.getMeasuredHeight()) {
            result = !visible; // 判断view是否被上层遮挡
        } else {
            result = true;
        }
        return result;
    }
}
