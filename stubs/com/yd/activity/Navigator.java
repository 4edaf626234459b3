// Stand-in for the ad SDK's optional task module (com.yd.activity), which this app did not ship:
// its main page does not exist here, so a navigation only logs where it would have gone.
package com.yd.activity;

import android.content.Context;

import com.yd.activity.third.pojo.NavigatorPoJo;
import com.yd.config.utils.LogcatUtil;

public class Navigator {

    private static final Navigator sInstance = new Navigator();

    public static Navigator getInstance() {
        return sInstance;
    }

    public void navigateToMainActivity(Context context, NavigatorPoJo pojo) {
        LogcatUtil.d("YdSDK-HD", "task module not shipped: main page for " + pojo);
    }
}
