// Stand-in for the Sigmob ad SDK (an ad service, not served here): it serves the placement ids
// listed in the "adnetworks.places" setting (standin.AdPlaces) and answers others with a no-ad
// error.
package com.sigmob.windad;

import android.content.Context;

public class WindAds {

    private static final WindAds sInstance = new WindAds();

    public static WindAds sharedAds() {
        return sInstance;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        return true;
    }

    public void setDebugEnable(boolean debug) {
    }
}
