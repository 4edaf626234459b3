/*
 * Hands the application context to DeviceUtil, ResponseCall and SPUtil exactly once. isInit is set
 * first, so later initConfig calls do nothing. The application context is passed on instead of the
 * given one, so an activity passed in is not held.
 */
package com.yd.config;

import android.content.Context;

import com.yd.config.http.ResponseCall;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.SPUtil;

public class ConfigLib {
    private static ConfigLib sInstance;

    private boolean isInit;


    public static synchronized ConfigLib getInstance() {
        if (sInstance == null) {
            synchronized (ConfigLib.class) {
                sInstance = new ConfigLib();
            }
        }
        return sInstance;
    }

    public void initConfig(Context context) {
        if (!isInit) {
            isInit = true;
            DeviceUtil.setContext(context.getApplicationContext());
            ResponseCall.setContext(context.getApplicationContext());
            SPUtil.getInstance().init(context.getApplicationContext());
        }
    }
}
