// Stand-in for the Sigmob ad SDK (an ad service, not served here): it serves the placement ids
// listed in the "adnetworks.places" setting (standin.AdPlaces) and answers others with a no-ad
// error.
package com.sigmob.windad.rewardedVideo;

import java.util.Map;

public class WindRewardAdRequest {

    private final String placementId;

    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
