/*
 * Plugs the S2STemplateAD template ad into the adapter framework. load registers the adapter under
 * the key "s2s_10", but only when that ad class can be found at runtime. initAdapter copies the
 * key, uuid, width, height, layout type and result flag from the template manager.
 * handle(listener) then builds the ad with the activity, key and uuid and starts loading at those
 * sizes. A received view goes to the listener in a one-element list, and failures reach the
 * listener's onAdFailed through disposeError. initAdapter must run before handle, because handle
 * reads the activity reference, key and sizes that it sets.
 */
package com.yd.s2s;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.server.ad.template.S2STemplateAD;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewTemplateManager;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 */
public class S2STemplateAdapter extends AdViewTemplateAdapter {

    private S2STemplateAD mS2STemplateAD = null;

    protected AdViewTemplateListener mListener;
    protected int mWidth;
    protected int mHeight;
    protected int mLayoutType;

    /**
     * Class.forName throws ClassNotFoundException when the ad library is not bundled. That
     * exception is swallowed, so the adapter simply stays unregistered.
     */
    public static void load(AdViewAdRegistry registry) {
        LogcatUtil.d("YdSDK-S2S-Template", "load");
        try {
            //判断 三方sdk 是否引入
            Class<?> clz = Class.forName("com.server.ad.template.S2STemplateAD");
            if (clz != null) {
                registry.registerClass("s2s_" + networkType(), S2STemplateAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);

        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        this.activityRef = new WeakReference<>((Activity) context);
        this.ration = ration;
        // Every value below is read from the manager behind adViewManagerReference, which must be
        // an AdViewTemplateManager for these casts to succeed.
        this.key = ((AdViewTemplateManager) adViewManagerReference.get()).key;
        this.uuid = ((AdViewTemplateManager) adViewManagerReference.get()).uuid;
        this.mWidth = ((AdViewTemplateManager) adViewManagerReference.get()).width;
        this.mHeight = ((AdViewTemplateManager) adViewManagerReference.get()).height;
        this.mLayoutType = ((AdViewTemplateManager) adViewManagerReference.get()).layoutType;
        this.isResultReturn = ((AdViewTemplateManager) adViewManagerReference.get()).isResultReturn;
        // This first listener is looked up by the key plus the "_template" suffix, and
        // handle(listener) replaces it.
        this.mListener = (AdViewTemplateListener) adViewManager.getAdInterface(key, "_template");

    }

    /**
     * This no-argument form starts nothing; loading only begins through handle(listener).
     */
    @Override
    public void handle() {

    }

    /**
     * Callbacks go to the listener the manager hands over (which joins them to the views other
     * sources gave), in place of the caller's that initAdapter set.
     */
    @Override
    public void handle(AdViewTemplateListener listener) {
        LogcatUtil.d("YdSDK-S2S-Template", "handle");
        mListener = listener;

        // Without a listener no ad is created, since nothing could receive the result.
        if (mListener == null){
            LogcatUtil.i("回调监听未初始化");
            return;
        }



        if (this.activityRef == null) {
            mListener.onAdFailed(new YdError("未能获取到上下文"));
            return ;
        }


        mS2STemplateAD = new S2STemplateAD(this.activityRef.get(), this.key, uuid, new OnYqAdListener() {
            @Override
            public void onAdFailed(YdError error) {
                // The error is marked as a returned result before disposeError forwards it to the
                // listener.
                isResultReturn = true;
                disposeError(error);
            }

            @Override
            public void onNativeAdReceived(List<AdInfoPoJo> list) {
                // Only logged; this adapter delivers its ad through onAdViewReceived instead.
                LogcatUtil.d("YdSDK-S2S-Template", "onNativeAdReceived");
            }

            @Override
            public void onAdClick(String s) {
                LogcatUtil.d("YdSDK-S2S-Template", "onAdClick");
                if (mListener == null) return;
                // Index 0 matches the single-view list that onAdViewReceived hands to the
                // listener.
                mListener.onAdClick(0, s);
                //无须上报点击
            }

            @Override
            public void onAdViewReceived(View adView) {
                LogcatUtil.d("YdSDK-S2S-Template", "onAdViewReceived");

                // A view that arrives after the timeout is dropped without calling onSuccess or
                // the listener.
                if (isTimeout) {
                    return;
                }

                if (adView == null) {
                    return;
                }

                if (mListener == null) {
                    return;
                }

                // onSuccess runs before the listener gets the views.
                onSuccess();
                //******************************开发者可以根据需要对广告View再次处理******************************
                List<View> views = new ArrayList<>();
                views.add(adView);
                mListener.onReceived(views);
            }
        });
        // Loads with the width, height and layout type that initAdapter copied from the manager.
        mS2STemplateAD.loadAd(mWidth, mHeight, mLayoutType);
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-S2S-Template", "disposeError, " + error.toString());
        // When there is no listener, the error is only logged.
        if (mListener == null) return;
        mListener.onAdFailed(error);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the reference is dropped; no release call is made on the ad object.
        if (mS2STemplateAD != null){
            mS2STemplateAD = null;
        }
    }

    /**
     * The value becomes the suffix of the registry key, giving "s2s_10".
     */
    private static int networkType() {
        return 10;
    }
}
