/*
 * Shows the SDK's splash ad through the base spread adapter. load registers the class only when
 * the SDK's splash handler class can be found. handle waits for HLAdManagerHolder to finish init,
 * then gets a handler for the place, attaches load and show listeners and calls loadAndShow into
 * the shared viewGroup. Load and show failures go through disposeError, which reports the error
 * and falls back only when the request has not timed out. The handler is kept in a field so that
 * resume, pause and destroy can forward lifecycle events to it.
 */
package com.yd.hl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mintegral.msdk.out.MTGSplashHandler;
import com.mintegral.msdk.out.MTGSplashLoadListener;
import com.mintegral.msdk.out.MTGSplashShowListener;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewSpreadAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.hl.config.HLAdManagerHolder;

import java.lang.ref.WeakReference;

/**
 * 汇量开屏广告。
 */

public class HLSpreadAdapter extends AdViewSpreadAdapter {
    /**
     * Load timeout in milliseconds, passed to setLoadTimeOut on each new handler.
     */
    private static final int AD_TIME_OUT = 2000;
    /**
     * Null until onInit returns a handler, so the lifecycle methods check for null before
     * forwarding.
     */
    private MTGSplashHandler mtgSplashHandler;
    /**
     * Class.forName throws when the class is absent rather than returning null, so registration
     * happens only when it succeeds. The key is "汇量_" plus networkType(), giving "汇量_7". The
     * contexts argument is not used.
     */
    public static void load(AdViewAdRegistry registry, Context... contexts) {
        try {
            Class<?> networkClass = Class.forName("com.mintegral.msdk.out.MTGSplashHandler");
            if (null != networkClass) {
                registry.registerClass("汇量_"+networkType(), HLSpreadAdapter.class);
            }
        }catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle() {
        if (!isConfigDataReady()){
            return;
        }

        // Uses the five-argument init with 0. Everything in onInit runs only once the holder
        // reports it is ready.
        HLAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId, adPlace.appKey, 0, new HLAdManagerHolder.OnInitListener() {
            @Override
            public void onInit() {
                // The request is reported with count 1 before the handler lookup, so a missing
                // handler still counts as a request.
                ReportHelper.getInstance().reportRequest(key, uuid, ration,1);
                mtgSplashHandler = HLAdManagerHolder.getSplash(adPlace.ext1,adPlace.adPlaceId);
                // A null handler goes straight to listener.onAdFailed and bypasses disposeError,
                // so no error report or onFailed fallback happens on this path.
                if (null == mtgSplashHandler) {
                    if (listener == null) {
                        return ;
                    }
                    listener.onAdFailed(new YdError("hl_ad splash no ad fill"));
                    return;
                }

                mtgSplashHandler.setLoadTimeOut(AD_TIME_OUT);
                mtgSplashHandler.setSplashLoadListener(new MTGSplashLoadListener() {
                    @Override
                    public void onLoadSuccessed(int i) {
                        onYdAdSuccess();
                    }

                    @Override
                    public void onLoadFailed(String s, int i) {
                        disposeError(new YdError(i, s));
                        // sInit is a static flag on the holder, so clearing it after a load
                        // failure affects every adapter that shares HLAdManagerHolder.
                        HLAdManagerHolder.sInit = false;
                    }
                });
                mtgSplashHandler.setSplashShowListener(new MTGSplashShowListener() {
                    @Override
                    public void onShowSuccessed() {
                        //去除自带的倒计时
                        if (viewGroup.getChildCount() > 0) {
                            // Hides the SDK's own countdown. It looks only at the direct children
                            // of viewGroup's first child and hides the first TextView it finds.
                            // For example, with children [ImageView, TextView, TextView] only
                            // index 1 is hidden.
                            WeakReference<ViewGroup> parentView = new WeakReference<>((ViewGroup) viewGroup.getChildAt(0));
                            if (parentView.get() != null && parentView.get().getChildCount() > 0) {
                                for (int i = 0; i < parentView.get().getChildCount(); i++) {
                                    if (parentView.get().getChildAt(i) instanceof TextView) {
                                        parentView.get().getChildAt(i).setVisibility(View.GONE);
                                        break;
                                    }
                                }
                            }
                        }
                        // Display and valid exposure are both reported at show success.
                        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                    }

                    @Override
                    public void onShowFailed(String s) {
                        // Show failures use code 400, which is reported as "207400".
                        disposeError(new YdError(400, s));
                    }

                    @Override
                    public void onAdClicked() {
                        ReportHelper.getInstance().reportClick(key, uuid, ration);
                        onYdAdClick("");
                    }

                    @Override
                    public void onAdTick(long l) {


                    }

                    @Override
                    public void onDismiss(int i) {

                    }
                });
                // Clears the container so that the splash becomes child 0, which the countdown
                // search in onShowSuccessed depends on.
                viewGroup.removeAllViews();
                mtgSplashHandler.loadAndShow(viewGroup);
            }
        });
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("splash-error-hl === " + error.toString());
        // The reported code is "207" followed by the error code; for example, YdError(400, msg)
        // gives "207400".
        ReportHelper.getInstance().reportError(key, uuid, ration,"207"+error.getCode(),error.getMsg());
        // Once isTimeout is set, only a log line is written; before that, onFailed starts the
        // fallback path.
        if (isTimeout){
            LogcatUtil.d("YdSDK-HL-Spread","disposeError 报错，已超时");
        }else {
            LogcatUtil.d("YdSDK-HL-Spread","disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    @Override
    public void requestTimeout() {
        super.requestTimeout();
        // super runs first, and the timeout error is reported only when ration is non-null.
        if (ration != null) {
            ReportHelper.getInstance().reportError(key, uuid, ration,"2077423","拉取广告时间超时");
        }
    }

    @Override
    public void resume() {
        super.resume();
        // Forwards lifecycle events only when a handler exists.
        if (mtgSplashHandler != null) {
            mtgSplashHandler.onResume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mtgSplashHandler != null) {
            mtgSplashHandler.onPause();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mtgSplashHandler != null) {
            mtgSplashHandler.onDestroy();
        }
    }

    /**
     * Supplies 7 as the suffix of the registry key.
     */
    private static int networkType(){
        return 7;
    }
}
