// Stand-in for the Kuaishou ad SDK (an ad service, not served here): it serves the ad places
// (posIds) listed in the "adnetworks.places" setting (standin.AdPlaces) and answers others with
// its no-ad error.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static boolean init(Context context, SdkConfig config) {
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
