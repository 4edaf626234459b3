/*
 * Base for native adapters. initAdapter copies key, uuid, adCount, size and isManualReport from
 * the AdViewNativeManager but does not fetch a listener. The listener is supplied through the
 * abstract handle(AdViewNativeListener) overload. isConfigDataReady then checks the listener,
 * activity and ad places and keeps the first ad place.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;

import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewNativeManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

/**
 * 原生Adapter基类
 */
public abstract class AdViewNativeAdapter extends AdViewAdapter {

    protected int adCount;//单次加载广告数量
    protected int width;
    protected int height;
    protected AdViewNativeListener listener;//广告接口
    protected AdPlace adPlace;
    /**
     * Copied from the manager in initAdapter; public so code outside the adapter can read it.
     */
    public boolean isManualReport;

    public AdViewNativeAdapter() {
    }

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // The context must be an Activity and the manager an AdViewNativeManager, or the casts
        // throw.
        this.activityRef = new WeakReference<>((Activity) context);
        this.ration = ration;
        key = ((AdViewNativeManager) adViewManagerReference.get()).key;
        uuid = ((AdViewNativeManager) adViewManagerReference.get()).uuid;
        adCount = ((AdViewNativeManager) adViewManagerReference.get()).adCount;
        width = ((AdViewNativeManager) adViewManagerReference.get()).width;
        height = ((AdViewNativeManager) adViewManagerReference.get()).height;
        isManualReport = ((AdViewNativeManager) adViewManagerReference.get()).isManualReport;
    }

    /**
     * 检查是否实例应有的数据
     */
    protected boolean isConfigDataReady() {
        // The listener field must be assigned before this runs, because initAdapter leaves it
        // unset.
        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return false;
        }
        if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return false;
        }
        // Missing ration data is reported through onAdFailed, not just returned as false.
        if (ration == null || ration.adplaces == null || ration.adplaces.size() == 0) {
            listener.onAdFailed(new YdError("未能获取到广告主信息"));
            return false;
        }
        adPlace = ration.adplaces.get(0);
        return true;
    }

    protected void onYdAdClick() {
        if (listener == null) {

        }
    }

    public abstract void handle(AdViewNativeListener listener);

    protected abstract void disposeError(YdError ydError);

}
