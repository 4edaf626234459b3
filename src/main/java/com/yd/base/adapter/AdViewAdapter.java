/*
 * Base for every network adapter. handleAd looks up the adapter class for ration.typeKey in
 * AdViewAdRegistry, creates it through its public no-argument constructor, then calls
 * setParameters and initAdapter in that order. The adapter reaches its manager only through a
 * SoftReference, so every use checks get() for null. On failure it asks the manager for the next
 * ration and requests again with a type suffix chosen from the manager's concrete class, or calls
 * doS2sMode when no ration is left. On success it tells the manager to reset its rollover.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;

import com.yd.base.manager.AdViewBannerManager;
import com.yd.base.manager.AdViewDrawVideoManager;
import com.yd.base.manager.AdViewIconManager;
import com.yd.base.manager.AdViewInterstitialManager;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewNativeManager;
import com.yd.base.manager.AdViewScreenManager;
import com.yd.base.manager.AdViewSpreadManager;
import com.yd.base.manager.AdViewVideoManager;
import com.yd.common.pojo.Ration;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class AdViewAdapter {
    protected String key;
    protected String uuid;
    protected WeakReference<Activity> activityRef;
    /**
     * Soft rather than strong, so the manager can still be collected; methods that use it return
     * early when get() yields null.
     */
    protected SoftReference<AdViewManager> adViewManagerReference;
    protected Ration ration;
    protected boolean isResultReturn; //是否已返回
    /**
     * Set true by requestTimeout and set back to false by destroy.
     */
    protected boolean isTimeout; //是否超时,默认关闭

    public AdViewAdapter() {
    }

    /**
     * Runs before initAdapter, so subclass initAdapter overrides can already read the manager from
     * adViewManagerReference.
     */
    protected void setParameters(AdViewManager adViewManager, Ration ration) {
        adViewManagerReference = new SoftReference<>(adViewManager);
        this.ration = ration;
    }

    /**
     * Returns null when no class is registered for ration.typeKey; a null ration throws
     * NullPointerException on the field access.
     */
    private static AdViewAdapter getAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        Class<? extends AdViewAdapter> clz = AdViewAdRegistry.getInstance().adapterClassForAdType(ration.typeKey);
        if (clz != null) {
            return getNetworkAdapter(context, clz, adViewManager, ration);
        }
        return null;
    }

    /**
     * Reflective failures while creating the instance are printed and leave the result null. An
     * unchecked exception from initAdapter is not caught here and reaches the caller.
     */
    private static AdViewAdapter getNetworkAdapter(Context context, Class<? extends AdViewAdapter> clz, AdViewManager adViewManager, Ration ration) {

        AdViewAdapter adViewAdapter = null;
        try {
            Constructor<? extends AdViewAdapter> constructor = clz.getConstructor();
            adViewAdapter = constructor.newInstance();
            // Order matters: subclass initAdapter overrides cast and dereference
            // adViewManagerReference, which only setParameters assigns.
            adViewAdapter.setParameters(adViewManager, ration);
            adViewAdapter.initAdapter(context, adViewManager, ration);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InstantiationException e3) {
            e3.printStackTrace();
        }
        return adViewAdapter;
    }

    /**
     * Callers must handle a null return, meaning no class is registered or construction failed.
     */
    public static AdViewAdapter handleAd(Context context, AdViewManager adViewManager, Ration ration) {
        return getAdapter(context, adViewManager, ration);
    }

    /**
     * 处理广告
     */
    public abstract void handle();

    /**
     * Hook for subclasses to copy settings from the manager; the base version does nothing.
     */
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {

    }

    /**
     * No-op by default; subclasses may override.
     */
    public void pause() {

    }

    public void resume() {

    }

    /**
     * 处理下一级广告主
     */
    public void onFailed() {
        LogcatUtil.d("YdSDK-Adapter", "onFailed，开始走打底");

        // The manager may already be collected; in that case nothing further is requested.
        AdViewManager manager = adViewManagerReference.get();
        if (manager == null) {
            return;
        }

        // A non-null ration triggers requestAd on the same manager with a suffix matching its
        // type; for example, an AdViewBannerManager gets requestAd(nextRation, "_banner").
        Ration nextRation = manager.getRollover();
        if (nextRation != null) { //其他平台的打底广告
            LogcatUtil.d("YdSDK-Adapter", "onFailed，走其他广告主的打底");
            // The instanceof chain only picks the suffix; a manager of none of these eight classes
            // gets no further request.
            if (manager instanceof AdViewSpreadManager) {
                AdViewSpreadManager adViewManager = (AdViewSpreadManager) manager;
                adViewManager.requestAd(nextRation, "_spread");
            } else if (manager instanceof AdViewScreenManager) {
                AdViewScreenManager adViewManager = (AdViewScreenManager) manager;
                adViewManager.requestAd(nextRation, "_screen");
            } else if (manager instanceof AdViewBannerManager) {
                AdViewBannerManager adViewManager = (AdViewBannerManager) manager;
                adViewManager.requestAd(nextRation, "_banner");

            } else if (manager instanceof AdViewIconManager) {
                AdViewIconManager adViewManager = (AdViewIconManager) manager;
                adViewManager.requestAd(nextRation, "_icon");
            } else if (manager instanceof AdViewInterstitialManager) {
                AdViewInterstitialManager adViewManager = (AdViewInterstitialManager) manager;
                adViewManager.requestAd(nextRation, "_interstitial");
            } else if (manager instanceof AdViewNativeManager) {
                AdViewNativeManager adViewManager = (AdViewNativeManager) manager;
                adViewManager.requestAd(nextRation, "_native");
            } else if (manager instanceof AdViewVideoManager) {
                AdViewVideoManager adViewManager = (AdViewVideoManager) manager;
                adViewManager.requestAd(nextRation, "_video");
            } else if (manager instanceof AdViewDrawVideoManager) {
                AdViewDrawVideoManager adViewManager = (AdViewDrawVideoManager) manager;
                adViewManager.requestAd(nextRation, "_draw_video");
            }
        } else {
            LogcatUtil.d("YdSDK-Adapter", "onFailed，走自投的打底");
            // With no ration left, doS2sMode is called using the same class-to-suffix mapping.
            if (manager instanceof AdViewSpreadManager) {
                AdViewSpreadManager adViewManager = (AdViewSpreadManager) manager;
                adViewManager.doS2sMode("_spread");
            } else if (manager instanceof AdViewScreenManager) {
                AdViewScreenManager adViewManager = (AdViewScreenManager) manager;
                adViewManager.doS2sMode("_screen");
            } else if (manager instanceof AdViewBannerManager) {
                AdViewBannerManager adViewManager = (AdViewBannerManager) manager;
                adViewManager.doS2sMode("_banner");
            } else if (manager instanceof AdViewIconManager) {
                AdViewIconManager adViewManager = (AdViewIconManager) manager;
                adViewManager.doS2sMode("_icon");
            } else if (manager instanceof AdViewInterstitialManager) {
                AdViewInterstitialManager adViewManager = (AdViewInterstitialManager) manager;
                adViewManager.doS2sMode("_interstitial");
            } else if (manager instanceof AdViewNativeManager) {
                AdViewNativeManager adViewManager = (AdViewNativeManager) manager;
                adViewManager.doS2sMode("_native");
            } else if (manager instanceof AdViewVideoManager) {
                AdViewVideoManager adViewManager = (AdViewVideoManager) manager;
                adViewManager.doS2sMode("_video");
            } else if (manager instanceof AdViewDrawVideoManager) {
                AdViewDrawVideoManager adViewManager = (AdViewDrawVideoManager) manager;
                adViewManager.doS2sMode("_draw_video");
            }
        }
    }

    /**
     * The reference itself is null-checked because only setParameters assigns it; the flag is set
     * even when the manager is gone.
     */
    protected void onSuccess() {
        isResultReturn = true;

        if (adViewManagerReference == null) {
            return;
        }
        if (adViewManagerReference.get() == null) {
            return;
        }

        adViewManagerReference.get().resetRollover();
    }

    /**
     * 相关资源销毁
     */
    public void destroy() {
        // The base cleanup only clears the timeout flag; AdViewScreenAdapter calls this before
        // stopping its countdown.
        isTimeout = false;
    }

    /**
     * 超时处理回调
     */
    public void requestTimeout() {
        // Only records the timeout; no request is cancelled here.
        isTimeout = true;
    }

}
