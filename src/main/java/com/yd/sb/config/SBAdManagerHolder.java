/*
 * Starts the shared WindAds SDK with the given app id and key and turns on its debug mode; any
 * exception is printed and swallowed, so callers never see an init failure.
 */
package com.yd.sb.config;

import android.content.Context;

import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.yd.config.utils.LogcatUtil;

/**
 * 初始sdk
 */
public class SBAdManagerHolder {

    public static void init(Context context, String appId , String appKey){
        try {
            WindAds windAds = WindAds.sharedAds();
            windAds.startWithOptions(context,new WindAdOptions(appId, appKey));
            windAds.setDebugEnable(true);

            LogcatUtil.d("YdSDK-SB", "init finish");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
