// Stand-in for the ad SDK's optional ta module, which this app did not ship: its adapter registers
// (as "ta_2") only when its network's SDK (com.lechuan.midunovel.nativead.Ad) is present, which it is not here; an ad asked
// of it fails so that the next network is tried.
package com.yd.ta;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewInterstitialAdapter;
import com.yd.config.exception.YdError;

public class TaInterstitialAdapter extends AdViewInterstitialAdapter {

    public static void load(AdViewAdRegistry registry) {
        try {
            Class.forName("com.lechuan.midunovel.nativead.Ad");
            registry.registerClass("ta_2", TaInterstitialAdapter.class);
        } catch (ClassNotFoundException e) {
            // the network's SDK is not in the app
        }
    }

    @Override
    public void handle() {
        disposeError(new YdError("ta module not shipped"));
    }

    @Override
    protected void disposeError(YdError error) {
        onFailed();
    }
}
