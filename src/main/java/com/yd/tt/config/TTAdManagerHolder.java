/*
 * Guards a one-time initialisation of TTAdSdk with the public static flag sInit. init builds the
 * config and starts the SDK, and get hands out the SDK's ad manager only after that has succeeded.
 * Callers must call init before get, since get returns null until then.
 */
package com.yd.tt.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;

public class TTAdManagerHolder {

    public static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            return null;
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appId) {
        doInit(context, appId);
    }

    private static void doInit(Context context, String appId) {
        try {
            // sInit is set only after TTAdSdk.init returns, so an exception leaves it false and
            // the next init call tries again.
            if (!sInit) {
                TTAdSdk.init(context, buildConfig(appId));
                LogcatUtil.d("YdSDK-TT", "init finish, appId: " + appId);
                sInit = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The config takes the app name from DeviceUtil and turns on debug logging.
     */
    private static TTAdConfig buildConfig(String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(DeviceUtil.getAppName())
                .titleBarTheme(1)//落地页主题
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true)//是否在锁屏场景支持展示广告落地页
                .debug(true) //开启调试日志
                .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .build();
    }
}
