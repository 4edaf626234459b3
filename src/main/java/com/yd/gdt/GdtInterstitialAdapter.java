/*
 * Loads an SDK unified interstitial ad and shows it on request. handle creates the ad object and
 * calls loadAD. onADReceive marks it ready through the inherited isIntersReady flag and signals
 * success, and showInterstitialAd displays it and clears the flag. Exposure and close events go to
 * the listener, clicks are reported and passed on through onYdAdClick, and destroy releases the ad
 * and nulls the field.
 */
package com.yd.gdt;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewInterstitialAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

/**
 * 广点通插屏
 */
public class GdtInterstitialAdapter extends AdViewInterstitialAdapter {

    /**
     * Created in each handle call and nulled in destroy, so a show after destroy does nothing.
     */
    private UnifiedInterstitialAD iad;

    /**
     * Registers under "广点通_2"; if the SDK class is missing, the stack trace is printed and nothing
     * is registered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.qq.e.ads.interstitial2.UnifiedInterstitialAD") != null) {
                registry.registerClass("广点通_" + networkType(),
                        GdtInterstitialAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static int networkType() {
        return 2;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (iad != null) {
            iad.destroy();
        }
        // Nulled even when it was already null, so later calls see no ad.
        iad = null;
    }

    @Override
    public void handle() {
        if (!isConfigDataReady()) {
            return;
        }
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        iad = new UnifiedInterstitialAD(activityRef.get(), adPlace.appId, adPlace.adPlaceId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // The flag is set before onYdAdSuccess, so code reacting to success already sees
                // the ad as ready.
                isIntersReady = true;
                // The display report is sent when the ad is received, not when it is shown.
                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                onYdAdSuccess();
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                // Exposure is reported even when no listener is attached.
                if (listener == null) {
                    return;
                }
                listener.onAdDisplay();
            }

            @Override
            public void onADClicked() {
                ReportHelper.getInstance().reportClick(key, uuid, ration);
                onYdAdClick("");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                if (listener == null) {
                    return;
                }
                listener.onAdClosed();
            }
        });

        iad.loadAD();
    }

    @Override
    protected void disposeError(YdError ydError) {
        LogcatUtil.e("interstitial-error-gdt ==== " + ydError.toString());
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + ydError.getCode(), ydError.getMsg());
        onFailed();
    }

    @Override
    public void showInterstitialAd() {
        super.showInterstitialAd();
        if (iad != null) {
            iad.show();
            isIntersReady = false;
        }
    }
}
