/*
 * Keeps one shared map from an ad type key to the adapter class that serves it. Adapter classes
 * are registered under their type, and AdViewAdapter later looks them up by a ration's typeKey.
 * Each lookup logs the whole map and the result before returning it.
 */
package com.yd.base.adapter;

import com.yd.config.utils.LogcatUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class AdViewAdRegistry {

    private static AdViewAdRegistry mInstance;
    private HashMap<String, Class<? extends AdViewAdapter>> adRegisterArray = null;

    private AdViewAdRegistry() {
        adRegisterArray = new HashMap<>();
    }

    public static AdViewAdRegistry getInstance() {
        if (mInstance == null) {
            mInstance = new AdViewAdRegistry();
        }
        return mInstance;
    }

    /**
     * Registering the same adType again replaces the earlier class.
     */
    public void registerClass(String adType, Class<? extends AdViewAdapter> adapterClass) {
        adRegisterArray.put(adType, adapterClass);
    }

    public Class<? extends AdViewAdapter> adapterClassForAdType(String adType) {

        LogcatUtil.d("YdSDK", "当前所有已注册的广告对象: " + new JSONObject(adRegisterArray).toString());
        LogcatUtil.d("YdSDK", "通过adType=" + adType + "查找广告对象: " + String.valueOf(adRegisterArray.get(adType)));

        return adRegisterArray.get(adType);
    }

}
