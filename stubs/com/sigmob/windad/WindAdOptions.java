// Stand-in for the Sigmob ad SDK (an ad service, not served here): it serves the placement ids
// listed in the "adnetworks.places" setting (standin.AdPlaces) and answers others with a no-ad
// error.
package com.sigmob.windad;

public class WindAdOptions {

    public final String appId;
    public final String appKey;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
