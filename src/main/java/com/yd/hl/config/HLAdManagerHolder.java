/*
 * Sets up the Mintegral ad SDK once and then hands out splash, native-template and reward-video
 * handlers. init builds the configuration map from the app id and key and starts the SDK. It then
 * waits delayTime milliseconds on a Handler before it sets the shared static sInit flag and calls
 * the listener. Once sInit is true, later init calls call the listener at once. Each getter
 * returns null until that flag is set, so callers must call init and wait for onInit first.
 */
package com.yd.hl.config;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGNativeAdvancedHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MTGSplashHandler;
import com.yd.config.utils.LogcatUtil;

import java.util.Map;

public class HLAdManagerHolder {

    /**
     * Set only by the delayed runnable in init and never reset. The getters read it to refuse to
     * create handlers before then.
     */
    public static boolean sInit;

    public static void init(final Context context, String appId, String appKey, final OnInitListener listener) {
        // The wait defaults to 2000 ms.
        init(context, appId, appKey, 2000, listener);
    }

    public static void init(final Context context, String appId, String appKey, final int delayTime, final OnInitListener listener) {
        // With a null listener or context, nothing happens: the SDK is not set up and no callback
        // is made.
        if (listener == null || context == null) return;
        if (!sInit) {
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            //SDK 初始化
            Map<String, String> preloadMap = sdk.getMTGConfigurationMap(appId, appKey);
            sdk.init(preloadMap, context);
            LogcatUtil.d("YdSDK-HL", "init finish, appId: " + appId);

            //sdk 初始化需要些时间
            Handler delayHandler = new Handler();
            // sInit only becomes true after the delay, so each init call made during the wait also
            // starts the SDK and gets its own callback.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //sdk初始化完成，回调给ad
                    sInit = true;
                    listener.onInit();
                }
            }, delayTime);
        } else {
            listener.onInit();
        }
    }

    public static MTGSplashHandler getSplash(String placementId, String unitId) {
        if (!sInit) return null;
        MTGSplashHandler splashAd = new MTGSplashHandler(placementId, unitId);
        return splashAd;
    }

    public static MTGNativeAdvancedHandler getTemplate(Context context, String placementId, String unitId) {
        if (!sInit) return null;
        // The context is cast to Activity, so any other Context type throws ClassCastException.
        MTGNativeAdvancedHandler templateHandler = new MTGNativeAdvancedHandler((Activity) context, placementId, unitId);
        return templateHandler;
    }

    public static MTGRewardVideoHandler getRewardVideo(Context context, String placementId, String unitId) {
        if (!sInit) return null;
        MTGRewardVideoHandler mRewardVideoHandler = new MTGRewardVideoHandler(context, placementId, unitId);
        return mRewardVideoHandler;
    }

    public interface OnInitListener {
        void onInit();
    }

}
