/*
 * Shows a splash ad in viewGroup through the SDK's SplashAD and translates its callbacks into
 * ReportHelper reports and base-class success, click or failure calls. It registers itself under
 * "广点通_7" only when the splash class can be loaded. Success is dropped once isTimeout is true.
 * Tick, dismissal and load callbacks only log.
 */
package com.yd.gdt;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewSpreadAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

public class GdtSpreadAdapter extends AdViewSpreadAdapter implements SplashADListener
{

    public static void load(AdViewAdRegistry registry)
    {
        LogcatUtil.d("YdSDK-GDT-Spread", "load");
        try {
            // A missing SDK class leaves the adapter unregistered and prints the stack trace.
            Class<?> clazz = Class.forName("com.qq.e.ads.splash.SplashAD");
            if (clazz != null) {
                registry.registerClass("广点通_" + networkType(), GdtSpreadAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle()
    {
        LogcatUtil.d("YdSDK-GDT-Spread", "handle");
        if (!isConfigDataReady()) {
            return;
        }
        // Reports the request before the fetch so failed fetches are still counted.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        SplashAD splashAD = new SplashAD(activityRef.get(), skipView, adPlace.appId, adPlace.adPlaceId, this, 0);
        // Fetching and showing happen in one call; results come back through this class's
        // SplashADListener methods.
        splashAD.fetchAndShowIn(viewGroup);
    }

    private static int networkType()
    {
        return 7;
    }

    /**********************    开屏  **********************/
    @Override
    public void onADPresent()
    {
        LogcatUtil.d("YdSDK-GDT-Spread", "onADPresent");
        // A present that arrives after a timeout is ignored, so success is not reported twice.
        if (isTimeout) {
            return;
        }
        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
        onYdAdSuccess();
    }

    @Override
    public void onADClicked()
    {
        LogcatUtil.d("YdSDK-GDT-Spread", "onADClicked");
        ReportHelper.getInstance().reportClick(key, uuid, ration);
        onYdAdClick("");
    }

    @Override
    public void onADTick(long l)
    {
        LogcatUtil.d("YdSDK-GDT-Spread", "onADTick");
    }

    @Override
    public void onADDismissed()
    {
        LogcatUtil.d("YdSDK-GDT-Spread", "onADDismissed");
    }

    @Override
    public void onNoAD(AdError adError)
    {
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADExposure()
    {
        LogcatUtil.d("YdSDK-GDT-Spread", "onADExposure");
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    @Override
    public void onADLoaded(long l)
    {
        LogcatUtil.d("YdSDK-GDT-Spread", "onADLoaded");
    }


    @Override
    protected void disposeError(YdError error)
    {
        LogcatUtil.e("YdSDK-GDT-Spread", "disposeError, " + error.toString());
        // Prefixes the SDK code with "201", so code 4001 becomes "2014001", then tells the base
        // class the request failed.
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + error.getCode(), error.getMsg());
        onFailed();
    }

    @Override
    public void requestTimeout()
    {
        super.requestTimeout();
        LogcatUtil.d("YdSDK-GDT-Spread", "requestTimeout");
        // The timeout report uses a fixed code and is sent only when ration is set.
        if (ration != null) {
            ReportHelper.getInstance().reportError(key, uuid, ration, "2017423", "拉取广告时间超时");
        }
    }


}
