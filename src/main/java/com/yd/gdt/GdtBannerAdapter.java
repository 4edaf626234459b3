/*
 * Adapts the SDK's unified banner view to the base banner adapter. The static load method
 * registers the class under a network key, and handle creates a banner for the configured app and
 * placement ids and starts loading it. The SDK then calls back into an anonymous listener, which
 * records request, display, exposure, click and error through ReportHelper and passes success,
 * click or failure on to the base class. The shared banner field is set in handle and read by the
 * success callback and by destroy. The inherited isTimeout flag stops a late result from raising
 * success or failure.
 */
package com.yd.gdt;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewBannerAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

/**
 * 广告适配器
 */
public class GdtBannerAdapter extends AdViewBannerAdapter {

    /**
     * Assigned in handle only after the SDK constructor returns, and released in destroy.
     */
    private UnifiedBannerView banner;

    /**
     * Registers under the key "广点通_1", but only when the SDK banner class can be loaded; if it is
     * absent, ClassNotFoundException is swallowed and the adapter is simply not registered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.qq.e.ads.banner2.UnifiedBannerView") != null) {
                registry.registerClass(
                        "广点通_"
                                + networkType(), GdtBannerAdapter.class);
            }
        } catch (ClassNotFoundException e) {

        }
    }

    /**
     * Fixed suffix for the registry key, which keeps it apart from the other adapters' keys (2, 3,
     * 12).
     */
    private static int networkType() {
        return 1;
    }

    @Override
    protected void disposeError(YdError ydError) {
        LogcatUtil.e("ms_banner-error-gdt == " + new YdError(ydError.getCode(), ydError.getMsg()));
        // The SDK error code is prefixed with "201" as a string, so SDK code 5004 is reported as
        // "2015004".
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + ydError.getCode(), ydError.getMsg());
        // After a timeout the error is still logged and reported, but onFailed is not called a
        // second time.
        if (isTimeout) return;
        onFailed();
    }

    @Override
    public void handle() {
        // Without ready configuration, nothing is reported and no banner is created.
        if (!isConfigDataReady()) {
            return;
        }
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        banner = new UnifiedBannerView(activityRef.get(), adPlace.appId, adPlace.adPlaceId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError ydError) {
                disposeError(new YdError(ydError.getErrorCode(), ydError.getErrorMsg()));
            }

            @Override
            public void onADReceive() {
                if (isTimeout) {
                    return;
                }
                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                // If the SDK delivers the ad before the constructor has returned and the field is
                // set, success is not signalled.
                if (banner != null) {
                    onYdAdSuccess(banner);
                }
            }

            @Override
            public void onADExposure() {
                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
            }

            @Override
            public void onADClosed() {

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
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        banner.setRefresh(0);
        banner.loadAD();
    }

    @Override
    public void destroy() {
        // The base cleanup runs first, then the SDK view is released if handle ever created it.
        super.destroy();
        if (banner != null) {
            banner.destroy();
        }
    }
}
