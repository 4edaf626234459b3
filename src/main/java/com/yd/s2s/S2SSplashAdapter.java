/*
 * Runs the server-to-server splash ad through SplashAd and registers under "s2s_7" when that class
 * can be loaded. handle passes the key, the uuid and the spread manager's viewGroup to SplashAd,
 * with this adapter as its OnYqAdListener, so results come back through the callbacks below. A
 * received view only signals success, because the view is not added here. Clicks go to
 * onYdAdClick, and failures go through disposeError.
 */
package com.yd.s2s;

import android.view.View;

import com.server.ad.SplashAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewSpreadAdapter;
import com.yd.base.manager.AdViewSpreadManager;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.util.List;

public class S2SSplashAdapter extends AdViewSpreadAdapter implements OnYqAdListener {

    public static void load(AdViewAdRegistry registry) {
        try {
            Class<?> clz = Class.forName("com.server.ad.SplashAd");
            if (clz != null) {
                registry.registerClass("s2s_" + networkType(), S2SSplashAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void handle() {
        LogcatUtil.d("YdSDK-S2S-Spread","handle");
        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }
        if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }
        // adViewManagerReference must refer to an AdViewSpreadManager, or the cast fails. No
        // method is called on the SplashAd after construction, and its result arrives through this
        // listener.
        new SplashAd(activityRef.get(), key, uuid, ((AdViewSpreadManager) adViewManagerReference.get()).viewGroup, this);
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-S2S-Spread","disposeError, "+error.toString());

        // The result is marked before the listener check, so it counts even without a listener.
        isResultReturn = true;
        if (listener == null) {
            return;
        }
        listener.onAdFailed(error);
    }

    @Override
    public void onAdClick(String clickUrl) {
        LogcatUtil.d("YdSDK-S2S-Spread","onAdClick");
        onYdAdClick(clickUrl);
    }

    @Override
    public void onAdFailed(YdError error) {
        disposeError(error);
    }

    @Override
    public void onNativeAdReceived(List<AdInfoPoJo> infoList) {
        LogcatUtil.d("YdSDK-S2S-Spread","onNativeAdReceived");
    }

    @Override
    public void onAdViewReceived(View adView) {
        LogcatUtil.d("YdSDK-S2S-Spread","onAdViewReceived");
        // Views that arrive after the timeout do not signal success.
        if (isTimeout) {
            return;
        }
        onYdAdSuccess();
     }

    private static int networkType() {
        return 7;
    }

}
