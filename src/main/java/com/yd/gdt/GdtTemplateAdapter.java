/*
 * Adapts the GDT native express (template) ad SDK to the base template adapter. The static load
 * registers the class only when the SDK class can be found; handle then builds and starts a
 * NativeExpressAD request, and the SDK calls back into this object as its listener. onADLoaded
 * wraps each returned ad view in a FrameLayout and hands the wrappers to onYdAdSuccess. It also
 * keeps the raw ad views so that later clicks can be mapped back to an index and destroy can
 * release them. Errors from the SDK, and an empty result, go through disposeError, which reports
 * them and forwards them to the listener.
 */
package com.yd.gdt;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.List;

public class GdtTemplateAdapter extends AdViewTemplateAdapter implements NativeExpressAD.NativeExpressADListener {
    public static final String TAG = "GdtTemplateAdapter";
    /**
     * Raw SDK views from the most recent load, in the same order as resultViewList; onADClicked
     * uses positions in this list as ad indexes, and destroy releases each entry.
     */
    private List<NativeExpressADView> nativeExpressADViewList;
    /**
     * FrameLayout wrappers handed to the caller, one per loaded ad.
     */
    private List<View> resultViewList;
    /**
     * Attached only to video-pattern ads in onADLoaded; each callback just logs its stage.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoInit");
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoCached");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            Log.i(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoStart");
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPause:");
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoComplete:");
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageClose");
        }
    };


    /**
     * Registers under the key "广点通_" plus networkType(), which gives "广点通_10". If the SDK class is
     * absent, Class.forName throws and registration is skipped without error, so this adapter is
     * only offered when the SDK is on the classpath.
     */
    public static void load(AdViewAdRegistry adViewAdRegistry) {
        LogcatUtil.d("YdSDK-GDT-Template", "load");
        try {
            Class<?> networkSdk = Class.forName("com.qq.e.ads.nativ.NativeExpressADView");
            if (networkSdk != null) {
                adViewAdRegistry.registerClass("广点通_" + networkType(), GdtTemplateAdapter.class);
            }
        } catch (ClassNotFoundException e) {

        }
    }

    /**
     * The no-argument variant does nothing; loading needs the overload that takes a listener.
     */
    @Override
    public void handle() {

    }

    @Override
    public void handle(AdViewTemplateListener listener) {
        LogcatUtil.d("YdSDK-GDT-Template", "handle");
        // The listener is stored before the request so that disposeError and later SDK callbacks
        // can reach it.
        this.listener = listener;

        if (isConfigDataReady()) {
            ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);
            // Non-positive configured sizes are replaced with fixed values before ADSize is built.
            // For example, width 0 becomes -1 and height -5 becomes -2, while positive values pass
            // through unchanged.
            if (width <= 0)
                width = -1;
            if (height <= 0)
                height = -2;
            // The adapter itself is passed as the listener, so load results arrive in onADLoaded
            // or onNoAD.
            NativeExpressAD nad = new NativeExpressAD(activityRef.get(), new ADSize(width, height), adPlace.appId, adPlace.adPlaceId, this);
            // Video ads are set to start muted, with auto-play policy 0.
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true)
                    .build();
            nad.setVideoOption(videoOption);
            // An adCount of zero or less still requests one ad.
            nad.loadAD(adCount > 0 ? adCount : 1);
        }
    }


    private static int networkType() {
        return 10;
    }

    @Override
    protected void disposeError(YdError errorCode) {
        LogcatUtil.e("YdSDK-GDT-Template", "disposeError: " + new YdError(errorCode.getCode(), errorCode.getMsg()));
        // The code sent to the report is the string "201" followed by the error code; for example,
        // code 5 becomes "2015".
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + errorCode.getCode(), errorCode.getMsg());
        // The error report is sent even when no listener is set.
        if (listener == null) return;
        listener.onAdFailed(errorCode);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> nativeExpressADViewList) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADLoaded");
        // A load that arrives after the base class marked the request as timed out is dropped,
        // with no report and no notification.
        if (isTimeout) {
            return;
        }

        if (nativeExpressADViewList == null || nativeExpressADViewList.size() == 0) {
            disposeError(new YdError(0, "无模板广告"));
            return;
        }

        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
        // A fresh list is created on each load, so views from an earlier success are never
        // appended to.
        resultViewList = new ArrayList<>();


        // this.nativeExpressADViewList is the field, distinct from the parameter of the same name.
        // Ads kept from an earlier load are destroyed and the field list is emptied before the new
        // ads are stored.
        if (this.nativeExpressADViewList == null) {
            this.nativeExpressADViewList = new ArrayList<>();
        }
        for (NativeExpressADView nativeExpressADView : this.nativeExpressADViewList) {
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }
        }
        this.nativeExpressADViewList.clear();

        for (NativeExpressADView ad : nativeExpressADViewList) {
            if (ad.getBoundData().getAdPatternType() == 2) { // 视频广告
                ad.setMediaListener(mediaListener);
            }
            // Rendering starts before wrapping; the render outcome only reaches the logging
            // callbacks below.
            ad.render();
            FrameLayout fl= new FrameLayout(activityRef.get());
            fl.addView(ad);
            resultViewList.add(fl);
            // Each ad is added at the same position as its wrapper, which keeps both lists
            // index-aligned.
            this.nativeExpressADViewList.add(ad);
        }
        onYdAdSuccess(resultViewList);
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onRenderFail");

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onRenderSuccess");

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADExposure");
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADClicked");
        ReportHelper.getInstance().reportClick(key, uuid, ration);
        // The index in the stored list matches the wrapper's position in the list given to
        // onYdAdSuccess. The click URL is read from the ad's ext map under "click_url" and cast to
        // String.
        int index = nativeExpressADViewList.indexOf(nativeExpressADView);
        onYdAdClick(index, (String)nativeExpressADView.ext.get("click_url"));
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADCloseOverlay");
    }

    @Override
    public void onNoAD(AdError adError) {
        // The SDK error code and message are copied into a YdError, so the no-fill path shares
        // disposeError's reporting and listener handling.
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void destroy() {
        // Base cleanup runs first; then every stored ad view is destroyed and the wrapper list is
        // emptied, while both fields stay allocated.
        super.destroy();
        if (nativeExpressADViewList != null) {
            for (NativeExpressADView nativeExpressADView : nativeExpressADViewList) {
                nativeExpressADView.destroy();
            }
        }

        if (resultViewList != null) {
            resultViewList.clear();
        }
    }
}
