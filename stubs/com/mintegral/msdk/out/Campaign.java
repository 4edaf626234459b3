// Stand-in for the Mintegral ad SDK (an ad service, not served here): it serves the unit ids listed
// in the "adnetworks.places" setting (standin.AdPlaces) and answers others with a no-ad failure.
package com.mintegral.msdk.out;

public class Campaign {

    private final String id;

    Campaign(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getAppName() {
        return "Mintegral " + id;
    }

    public String getAppDesc() {
        return "Mintegral ad " + id;
    }

    public String getAdCall() {
        return "查看详情";
    }
}
