/*
 * Base for template ad adapters that deliver a list of views. initAdapter copies key, uuid,
 * adCount, width and height from the owning AdViewTemplateManager. isConfigDataReady picks the
 * first ad place and refreshes adCount before a load. Unlike the spread and video adapters,
 * initAdapter assigns no listener, so the readiness check returns false until a listener field is
 * set. Results go out as a view list through onYdAdSuccess, and clicks go out tagged with a
 * position through onYdAdClick.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewTemplateManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AdViewTemplateAdapter extends AdViewAdapter {
    protected int adCount;
    protected int width;
    protected int height;
    protected AdViewTemplateListener listener;
    protected AdPlace adPlace;

    @Override
    protected void initAdapter(Context context, AdViewManager viewManager, Ration ration) {
        super.initAdapter(context, viewManager, ration);
        // Needs an Activity context and an AdViewTemplateManager owner, or these casts throw
        // ClassCastException.
        this.activityRef = new WeakReference<>((Activity) context);
        this.ration = ration;
        this.key = ((AdViewTemplateManager) this.adViewManagerReference.get()).key;
        this.uuid = ((AdViewTemplateManager) this.adViewManagerReference.get()).uuid;
        this.adCount = ((AdViewTemplateManager) this.adViewManagerReference.get()).adCount;
        this.width = ((AdViewTemplateManager) this.adViewManagerReference.get()).width;
        this.height = ((AdViewTemplateManager) this.adViewManagerReference.get()).height;
    }

    protected boolean isConfigDataReady() {
        if (this.listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return false;
        } else if (this.activityRef == null) {
            this.listener.onAdFailed(new YdError("未能获取到上下文"));
            return false;
        }

        // Throws IndexOutOfBoundsException if adplaces is empty. adCount is read again, so a
        // change made on the manager after initAdapter is picked up here.
        adPlace = ration.adplaces.get(0);
        adCount = ((AdViewTemplateManager) adViewManagerReference.get()).adCount;

        return true;
    }

    protected void onYdAdSuccess(List<View> views) {
        // The request is marked answered before the listener check, so it counts as returned even
        // without a listener.
        isResultReturn = true;
        if (this.listener == null) {
            return;
        }
        this.listener.onReceived(views);
        onSuccess();
    }

    protected void onYdAdClick(int position, String clickId) {
        if (this.listener == null) {
            return;
        }
        this.listener.onAdClick(position, clickId);
    }

    protected abstract void disposeError(YdError error);

    public abstract void handle(AdViewTemplateListener adViewTemplateListener);
}
