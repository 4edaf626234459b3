/*
 * Lazily created single HttpUtils subclass that CrashHandler uses to post crash logs. Unlike the
 * ad clients, it adds no extra headers: getHeaders returns an empty map.
 */
package com.yd.config.crash;

import com.yd.config.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class CrashHttpUtils extends HttpUtils {
    private static volatile  CrashHttpUtils instance;

    public static CrashHttpUtils getInstance() {
        if (instance == null) {
            synchronized (CrashHttpUtils.class) {
                if (instance == null) {
                    instance = new CrashHttpUtils();
                }
            }
        }
        return instance;
    }

    @Override
    protected Map<String, String> getHeaders() {
        return  new HashMap<String, String>();
    }
}
