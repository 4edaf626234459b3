/*
 * Base for banner adapters. initAdapter copies key, uuid, size and the result flag from the owning
 * AdViewBannerManager and fetches the banner listener by key. isConfigDataReady then checks that
 * setup and picks the first ad place. The success and click helpers forward to the listener, and
 * subclasses supply handle and disposeError.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.manager.AdViewBannerManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

/**
 * Banner Adapter基类
 */
public abstract class AdViewBannerAdapter extends AdViewAdapter {

    protected int width;
    protected int height;
    protected AdViewBannerListener listener;
    protected AdPlace adPlace;

    public AdViewBannerAdapter() {
    }

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // The context must be an Activity; any other Context throws ClassCastException here.
        this.activityRef = new WeakReference<>((Activity) context);
        this.ration = ration;
        // The manager must be an AdViewBannerManager, since every copied field is read through
        // this cast.
        key = ((AdViewBannerManager) adViewManagerReference.get()).key;
        uuid = ((AdViewBannerManager) adViewManagerReference.get()).uuid;
        width = ((AdViewBannerManager) adViewManagerReference.get()).width;
        height = ((AdViewBannerManager) adViewManagerReference.get()).height;
        isResultReturn = ((AdViewBannerManager) adViewManagerReference.get()).isResultReturn;
        listener = (AdViewBannerListener) adViewManager.getAdInterface(key, "_banner");
    }

    /**
     * 检查是否实例应有的数据
     */
    protected boolean isConfigDataReady() {
        // Checks run in order: listener, activity reference, then ad places. Only the
        // missing-activity case notifies the listener, and when all pass only the first ad place
        // is kept.
        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return false;
        }
        if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return false;
        }

        if (ration == null || ration.adplaces == null) {
            return false;
        } else if (ration.adplaces.size() == 0) {
            return false;
        }

        adPlace = ration.adplaces.get(0);
        return true;
    }

    protected abstract void disposeError(YdError ydError);

    /**
     * Ad. view has successfully loaded
     *
     * @param adView Ad view
     */
    protected void onYdAdSuccess(View adView) {
        if (listener == null) {
            return;
        }
        // The listener is told first; onSuccess then marks the result returned and resets the
        // manager's rollover.
        listener.onReceived(adView);
        onSuccess();
    }

    protected void onYdAdClick(String adPlaceUuid) {
        if (listener == null) {
            return;
        }
        listener.onAdClick(adPlaceUuid);
    }

}
