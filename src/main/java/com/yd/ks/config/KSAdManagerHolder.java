/*
 * Initializes KsAdSDK with the given app id, with notifications and debug mode turned on, and logs
 * when it finishes; any Exception thrown during init is printed and not rethrown, so callers get
 * no failure signal.
 */
package com.yd.ks.config;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.yd.config.utils.LogcatUtil;

/**
 * @Description: 快手SDK初始化类
 **/

public class KSAdManagerHolder {
    public static void init(Context context, String appid) {
        try {
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(appid)
                    .showNotification(true)
                    .debug(true)
                    .build());
            LogcatUtil.d("YdSDK-KS", "init finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
