// Stand-in for the ad SDK's optional task module (com.yd.activity), which this app did not ship:
// its bus and money pages do not exist here, so a launch only logs where it would have gone.
package com.yd.activity;

import android.app.Activity;

import com.yd.config.utils.LogcatUtil;

public class HDLaunchManager {

    private final String marker;

    private HDLaunchManager(String marker) {
        this.marker = marker;
    }

    public void launchBus(Activity activity, String channelId, String vuid) {
        LogcatUtil.d("YdSDK-HD", "task module not shipped: bus page for " + marker + " " + channelId + " " + vuid);
    }

    public void launchMoney(Activity activity, String channelId, String vuid) {
        LogcatUtil.d("YdSDK-HD", "task module not shipped: money page for " + marker + " " + channelId + " " + vuid);
    }

    public static class Builder {
        private String marker;

        public Builder setMarker(String marker) {
            this.marker = marker;
            return this;
        }

        public HDLaunchManager build() {
            return new HDLaunchManager(marker);
        }
    }
}
