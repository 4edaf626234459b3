/*
 * Base for draw-video adapters. initAdapter copies key, container, uuid, result flag, adCount and
 * float size from the AdViewDrawVideoManager and fetches the listener registered under the key
 * with "_draw_video". isConfigDataReady validates that setup and keeps the first ad place. Success
 * and click helpers forward to the listener before or without touching the manager.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.manager.AdViewDrawVideoManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

/**
 * video流基类
 */
public abstract class AdViewDrawVideoAdapter extends AdViewAdapter {

    protected int adCount;//单次加载广告数量
    protected float width;
    protected float height;
    protected ViewGroup container;
    protected AdViewDrawVideoListener listener;//广告接口
    protected AdPlace adPlace;

    public AdViewDrawVideoAdapter() {
    }

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // A non-Activity context throws ClassCastException, and a manager of another type fails
        // the casts below.
        this.activityRef = new WeakReference<>((Activity) context);
        this.ration = ration;
        key = ((AdViewDrawVideoManager) adViewManagerReference.get()).key;
        this.container = ((AdViewDrawVideoManager) adViewManagerReference.get()).container;
        uuid = ((AdViewDrawVideoManager) adViewManagerReference.get()).uuid;
        isResultReturn = ((AdViewDrawVideoManager) adViewManagerReference.get()).isResultReturn;
        listener = (AdViewDrawVideoListener) adViewManager.getAdInterface(key, "_draw_video");
        // Read in the same step as the other manager fields, so subclasses see the count requested
        // when the adapter was built.
        adCount = ((AdViewDrawVideoManager) adViewManagerReference.get()).adCount;
        width = ((AdViewDrawVideoManager) adViewManagerReference.get()).width;
        height = ((AdViewDrawVideoManager) adViewManagerReference.get()).height;
    }

    /**
     * 检查是否实例应有的数据
     */
    protected boolean isConfigDataReady() {
        // Returns false on a missing listener, missing activity reference or empty ad places. Only
        // the activity case calls onAdFailed, and the rest fail without a callback.
        if (listener == null) {
            LogcatUtil.e("回调监听未初始化");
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

        // Only the first ad place is used, even when the ration carries several.
        adPlace = ration.adplaces.get(0);
        return true;
    }

    /**
     * Ad. view has successfully loaded
     */
    protected void onYdAdSuccess() {
        if (listener == null) {
            return;
        }
        // onAdShow is reported before onSuccess marks the result and resets rollover; with no
        // listener, neither happens.
        listener.onAdShow();
        onSuccess();
    }

    protected void onYdAdClick(String adPlaceUuid) {
        if (listener == null) {
            return;
        }
        listener.onAdClick(adPlaceUuid);
    }

    protected abstract void disposeError(YdError ydError);

}
