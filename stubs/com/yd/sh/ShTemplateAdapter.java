// Stand-in for the ad SDK's optional sh module, which this app did not ship: its adapter registers
// (as "sh_10") only when its network's SDK (com.btmsdk.sdk.tzsdklite.ad.TzVideoManage) is present, which it is not here; an ad asked
// of it fails so that the next network is tried.
package com.yd.sh;

import android.content.Context;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.config.exception.YdError;

public class ShTemplateAdapter extends AdViewTemplateAdapter {

    public static void load(AdViewAdRegistry registry, Context... contexts) {
        try {
            Class.forName("com.btmsdk.sdk.tzsdklite.ad.TzVideoManage");
            registry.registerClass("sh_10", ShTemplateAdapter.class);
        } catch (ClassNotFoundException e) {
            // the network's SDK is not in the app
        }
    }

    @Override
    public void handle() {
        disposeError(new YdError("sh module not shipped"));
    }

    @Override
    public void handle(AdViewTemplateListener listener) {
        listener.onAdFailed(new YdError("sh module not shipped"));
    }

    @Override
    protected void disposeError(YdError error) {
        onFailed();
    }
}
