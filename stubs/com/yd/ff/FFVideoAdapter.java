// Stand-in for the ad SDK's optional ff module, which this app did not ship: its adapter registers
// (as "ff_5") only when its network's SDK (com.fengfei.ffadsdk.FFAdInitConfig) is present, which it is not here; an ad asked
// of it fails so that the next network is tried.
package com.yd.ff;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.config.exception.YdError;

public class FFVideoAdapter extends AdViewVideoAdapter {

    public static void load(AdViewAdRegistry registry) {
        try {
            Class.forName("com.fengfei.ffadsdk.FFAdInitConfig");
            registry.registerClass("ff_5", FFVideoAdapter.class);
        } catch (ClassNotFoundException e) {
            // the network's SDK is not in the app
        }
    }

    @Override
    public void handle() {
        disposeError(new YdError("ff module not shipped"));
    }

    @Override
    protected void disposeError(YdError error) {
        onFailed();
    }
}
