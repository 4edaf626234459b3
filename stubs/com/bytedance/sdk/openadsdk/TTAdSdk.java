// Stand-in for the Pangle (TT) ad SDK (an ad service, not served here): it serves the code ids
// listed in the "adnetworks.places" setting (standin.AdPlaces) and answers others with its no-ad
// error.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    /**
     * Ignores context and config, unlike Pangle.
     */
    public static TTAdManager init(Context context, TTAdConfig config) {
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
