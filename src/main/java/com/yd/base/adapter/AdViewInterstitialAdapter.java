/*
 * Base for interstitial adapters. initAdapter copies key, uuid, size and the result flag from the
 * AdViewInterstitialManager and fetches the "_interstitial" listener. isConfigDataReady must pass
 * before loading and keeps the first ad place. onYdAdSuccess reports readiness rather than
 * display, while showing and key handling are separate overridable steps.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.manager.AdViewInterstitialManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

/**
 * 插屏Adapter基类
 */
public abstract class AdViewInterstitialAdapter extends AdViewAdapter {

    protected int width;
    protected int height;
    protected ViewGroup viewGroup;
    protected AdViewInterstitialListener listener;
    /**
     * Read through isIntersReady(); it defaults to false.
     */
    protected boolean isIntersReady;
    protected AdPlace adPlace;

    public AdViewInterstitialAdapter() {
    }

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // The context must be an Activity and the manager an AdViewInterstitialManager, or the
        // casts here throw.
        this.activityRef = new WeakReference<>((Activity) context);
        this.ration = ration;
        key = ((AdViewInterstitialManager) adViewManagerReference.get()).key;
        uuid = ((AdViewInterstitialManager) adViewManagerReference.get()).uuid;
        width = ((AdViewInterstitialManager) adViewManagerReference.get()).width;
        height = ((AdViewInterstitialManager) adViewManagerReference.get()).height;
        isResultReturn = ((AdViewInterstitialManager) adViewManagerReference.get()).isResultReturn;
        listener = (AdViewInterstitialListener) adViewManager.getAdInterface(key, "_interstitial");
    }

    /**
     * 检查是否实例应有的数据
     */
    protected boolean isConfigDataReady() {
        // Unlike the banner check, missing ration data also reports onAdFailed, so every failure
        // after the listener check reaches the listener.
        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return false;
        }
        if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return false;
        }
        if (ration == null || ration.adplaces == null || ration.adplaces.size() == 0) {
            listener.onAdFailed(new YdError("未能获取到广告主信息"));
            return false;
        }
        adPlace = ration.adplaces.get(0);
        return true;
    }

    /**
     * Ad. view has successfully ready
     */
    protected void onYdAdSuccess() {
        // The flag is set before the listener check, so the result counts as returned even when no
        // listener exists; onSuccess is then skipped.
        isResultReturn = true;
        if (listener == null) {
            return;
        }
        listener.onAdReady();
        onSuccess();
    }

    protected void onYdAdClick(String adPlaceUuid) {
        if (listener == null) {
            return;
        }
        listener.onAdClick(adPlaceUuid);
    }

    public boolean isIntersReady() {
        return isIntersReady;
    }

    /**
     * Default does nothing; subclasses that can display the loaded ad override it.
     */
    public void showInterstitialAd() {
    }

    protected abstract void disposeError(YdError ydError);

    /**
     * Returning false leaves the key event to normal handling.
     */
    public boolean keyDown(int keyCode, KeyEvent event) {
        return false;
    }

}
