// Stand-in for the Sigmob ad SDK (an ad service, not served here): it serves the placement ids
// listed in the "adnetworks.places" setting (standin.AdPlaces) and answers others with a no-ad
// error.
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {

    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
