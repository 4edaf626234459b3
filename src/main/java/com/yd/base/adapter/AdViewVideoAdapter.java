/*
 * Base for rewarded-video adapters. initAdapter copies key, uuid, adCount, orientation and the
 * answered flag from the owning AdViewVideoManager, and fetches the listener registered under key
 * with "_video". isConfigDataReady checks the listener, the reference and the ad places before a
 * subclass loads. onYdAdSuccess marks the video ready for isVideoReady. onYdAdResultReturn writes
 * the answered flag back to the manager rather than to this adapter.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;

import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewVideoManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

public abstract class AdViewVideoAdapter extends AdViewAdapter {
    protected boolean isVideoReady;
    protected int adCount;
    protected int orientation;
    protected AdViewVideoListener listener;
    protected AdPlace adPlace;

    @Override
    protected void initAdapter(Context context, AdViewManager viewManager, Ration ration) {
        super.initAdapter(context, viewManager, ration);
        // Requires an Activity context and an AdViewVideoManager owner; any other types throw
        // ClassCastException.
        this.activityRef = new WeakReference<>((Activity) context);
        this.ration = ration;
        this.key = ((AdViewVideoManager) this.adViewManagerReference.get()).key;
        this.uuid = ((AdViewVideoManager) this.adViewManagerReference.get()).uuid;
        this.adCount = ((AdViewVideoManager) this.adViewManagerReference.get()).adCount;
        this.orientation = ((AdViewVideoManager) this.adViewManagerReference.get()).orientation;
        this.isResultReturn = ((AdViewVideoManager) this.adViewManagerReference.get()).isResultReturn;
        this.listener = (AdViewVideoListener) viewManager.getAdInterface(key, "_video");
    }

    protected boolean isConfigDataReady() {
        if (this.listener == null) {
            LogcatUtil.e("回调监听未初始化");
            return false;
        } else if (this.activityRef == null) {
            this.listener.onAdFailed(new YdError("未能获取到上下文"));
            return false;
        }

        // Unlike the other adapters, this one checks ration and adplaces first, so a null or empty
        // list returns false without a report instead of throwing.
        if (this.ration == null || this.ration.adplaces == null) {
            return false;
        }
        if (this.ration.adplaces.size() == 0) {
            return false;
        }

        this.adPlace = ration.adplaces.get(0);
        return true;
    }

    protected void onYdAdSuccess() {
        // Readiness is set even without a listener, so isVideoReady reflects the load result on
        // its own.
        isVideoReady = true;
        if (this.listener == null) {
            return;
        }
        this.listener.onVideoPrepared();
        onSuccess();
    }

    protected void onYdAdResultReturn() {
        // The weak reference may already be cleared; in that case the manager flag is simply left
        // as it was.
        if (this.adViewManagerReference.get() != null) {
            ((AdViewVideoManager) this.adViewManagerReference.get()).isResultReturn = true;
        }
    }

    protected void onYdAdClick(String clickId) {
        if (this.listener == null) {
            return;
        }
        this.listener.onAdClick(clickId);
    }

    public boolean isVideoReady() {
        return isVideoReady;
    }

    public void showRewardVideo() {
    }

    protected abstract void disposeError(YdError error);
}
