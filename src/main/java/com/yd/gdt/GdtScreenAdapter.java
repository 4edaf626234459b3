/*
 * Shows a screen ad in viewGroup. It loads a native express ad when key contains "lock", and a
 * splash ad otherwise. handle reports the request and starts the load. SDK callbacks then report
 * display, valid exposure, clicks and errors through ReportHelper, and notify the base class via
 * onYdAdSuccess, onYdAdClick or onFailed. Once isTimeout is true, display and success callbacks
 * are dropped. nativeExpressADView holds the current express view, which is destroyed when
 * replaced or on destroy; remainMs keeps the splash countdown.
 */
package com.yd.gdt;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewScreenAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;

import java.util.List;

public class GdtScreenAdapter extends AdViewScreenAdapter implements NativeExpressAD.NativeExpressADListener, SplashADListener
{
    public static final String TAG = "GdtScreenAdapter";

    private NativeExpressADView nativeExpressADView;
    /**
     * Last countdown value from onADTick, read by onADDismissed to tell a skip from a natural end.
     */
    private long remainMs;

    /**
     * Registers under the key "广点通_99" only if the express view class loads. A missing SDK class
     * just prints the stack trace, and nothing is registered.
     */
    public static void load(AdViewAdRegistry registry)
    {
        try {
            Class<?> clazz = Class.forName("com.qq.e.ads.nativ.NativeExpressADView");
            if (clazz != null) {
                registry.registerClass("广点通_" + networkType(), GdtScreenAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle()
    {
        if (!isConfigDataReady())
            return;
        // Reports the request before any load starts, so it is counted even if the load later
        // fails.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        // With no skip view supplied, a 10dp square placeholder is created. The splash path passes
        // it to SplashAD, and the express path gives it a skip listener.
        if (skipView == null) {
            skipView = new View(activityRef.get());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DeviceUtil.dip2px(10.0F), DeviceUtil.dip2px(10.0F));
            skipView.setLayoutParams(params);
        }

        if (key.contains("lock")) {
            // The width and height are converted from px to dp.
            NativeExpressAD ad = new NativeExpressAD(activityRef.get(), new ADSize(DeviceUtil.px2dip(viewGroup.getWidth()), DeviceUtil.px2dip(viewGroup.getHeight())), adPlace.appId, adPlace.adPlaceId, this);
            ad.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
            // Requests one ad; the result arrives in onADLoaded(List) or onNoAD.
            ad.loadAD(1);
            if (skipView != null) {
                skipView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (listener != null)
                            listener.onAdSkipped();
                    }
                });
            }
        } else {
            // The splash path reuses this class as SplashADListener, so onADPresent, onADTick and
            // onADDismissed serve it.
            SplashAD splashAD = new SplashAD(activityRef.get(), skipView, adPlace.appId, adPlace.adPlaceId, this, 0);
            splashAD.fetchAndShowIn(viewGroup);
        }
    }

    @Override
    public void onADDismissed()
    {
        // Treats dismissal as a skip only when more than 500 ms remained. For example, a last tick
        // of 3000 triggers skipCallback, while a last tick of 400 does not.
        if (remainMs > 500)
            skipCallback();
    }

    @Override
    public void onNoAD(AdError adError)
    {
        Log.d(TAG, "ScreenAD error");
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADPresent()
    {
        if (isTimeout) {
            return;
        }
        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
        onYdAdSuccess();
    }

    @Override
    public void onADClicked()
    {
        ReportHelper.getInstance().reportClick(key, uuid, ration);
        onYdAdClick("");
    }

    @Override
    public void onADTick(long l)
    {
        remainMs = l;
    }

    @Override
    public void onADExposure()
    {
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    @Override
    protected void disposeError(YdError error)
    {
        LogcatUtil.e("screen-error-gdt === " + error.toString());
        // The SDK code gets a "201" prefix, so SDK code 5004 is reported as "2015004".
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + error.getCode(), error.getMsg());
        onFailed();
    }

    @Override
    public void destroy()
    {
        super.destroy();
        // Releases the express view, if one was loaded, after the base cleanup.
        if (nativeExpressADView != null)
            nativeExpressADView.destroy();
    }

    @Override
    public void requestTimeout()
    {
        super.requestTimeout();
        if (ration != null) {
            // The timeout report is sent only when ration is set, since it is part of the report.
            ReportHelper.getInstance().reportError(key, uuid, ration, "2017423", "拉取广告时间超时");
        }
    }

    /**********************    插屏  **********************/
    @Override
    public void onADLoaded(List<NativeExpressADView> adList)
    {
        LogcatUtil.d(TAG, "ScreenAD load");
        // The express path reports display and success as soon as the ad loads, before it renders.
        if (isTimeout) {
            return;
        }
        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
        onYdAdSuccess();
        // Destroys any earlier view before replacing it; only the first ad in the list is used.
        if (nativeExpressADView != null)
            nativeExpressADView.destroy();
        nativeExpressADView = adList.get(0);
        // Attaches the video listener only for ads whose pattern type is 2.
        if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
            nativeExpressADView.setMediaListener(mediaListener);
        }
        nativeExpressADView.render();
        // Clears the container so the new ad view is its only child.
        if (viewGroup.getChildCount() > 0)
            viewGroup.removeAllViews();
        viewGroup.addView(nativeExpressADView);
    }

    @Override
    public void onRenderFail(NativeExpressADView adView)
    {
        LogcatUtil.d(TAG, "ScreenAD onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView)
    {
        LogcatUtil.d(TAG, "ScreenAD onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView adView)
    {
        LogcatUtil.d(TAG, "ScreenAD exposure");
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    @Override
    public void onADClicked(NativeExpressADView adView)
    {
        LogcatUtil.d(TAG, "ScreenAD click");
        ReportHelper.getInstance().reportClick(key, uuid, ration);
        onYdAdClick("");
    }

    @Override
    public void onADClosed(NativeExpressADView adView)
    {
        LogcatUtil.d(TAG, "ScreenAD close");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView)
    {
        LogcatUtil.d(TAG, "ScreenAD leftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView)
    {
        Log.d(TAG, "ScreenAD openOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView)
    {
        Log.d(TAG, "ScreenAD closeOverlay");
    }

    /**
     * Only logs video lifecycle events; no report or state depends on it.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener()
    {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView)
        {
            Log.i(TAG, "onVideoInit");
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView)
        {
            Log.i(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView)
        {
            Log.i(TAG, "onVideoCached");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l)
        {
            Log.i(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView)
        {
            Log.i(TAG, "onVideoStart");
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView)
        {
            Log.i(TAG, "onVideoPause:");
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView)
        {
            Log.i(TAG, "onVideoComplete:");
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError)
        {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView)
        {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView)
        {
            Log.i(TAG, "onVideoPageClose");
        }
    };

    /**
     * Suffix of this adapter's registry key.
     */
    private static int networkType()
    {
        return 99;
    }

    /**
     * This splash load callback does nothing; express loads go to the List overload.
     */
    @Override
    public void onADLoaded(long l)
    {

    }
}
