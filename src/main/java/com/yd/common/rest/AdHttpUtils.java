/*
 * Lazily created single HttpUtils subclass that supplies the headers for its requests: the SDK
 * version pair from CommConstant.SdkVersion and a fixed apiVersion.
 */
package com.yd.common.rest;

import com.yd.common.util.CommConstant;
import com.yd.config.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class AdHttpUtils extends HttpUtils {
    private static volatile AdHttpUtils instance;

    public static AdHttpUtils getInstance() {
        if (instance == null) {
            synchronized (AdHttpUtils.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new AdHttpUtils();
                }
            }
        }
        return instance;
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(CommConstant.SdkVersion.SDK_VERSION_KEY, CommConstant.SdkVersion.SDK_VERSION_VALUE);
        map.put("apiVersion", "4.4");
        return map;
    }
}
