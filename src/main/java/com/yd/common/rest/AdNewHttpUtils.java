/*
 * Lazily created single HttpUtils subclass that puts the SDK version and a fixed apiVersion of 4.4
 * into the headers of its requests.
 */
package com.yd.common.rest;

import com.yd.common.util.CommConstant;
import com.yd.config.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class AdNewHttpUtils extends HttpUtils {
    private static volatile AdNewHttpUtils instance;

    public static AdNewHttpUtils getInstance() {
        if (instance == null) {
            synchronized (AdNewHttpUtils.class) {
                if (instance == null) {
                    instance = new AdNewHttpUtils();
                }
            }
        }
        return instance;
    }

    @Override
    protected Map<String, String> getHeaders() {
        // Each call builds a new map, so a change made to one returned map does not reach the next
        // request's headers.
        Map<String, String> map = new HashMap<String, String>();
        map.put(CommConstant.SdkVersion.SDK_VERSION_KEY, CommConstant.SdkVersion.SDK_VERSION_VALUE);
        map.put("apiVersion", "4.4");
        return map;
    }
}
