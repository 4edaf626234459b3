// Stand-in for the Mintegral ad SDK (an ad service, not served here): it serves the unit ids listed
// in the "adnetworks.places" setting (standin.AdPlaces) and answers others with a no-ad failure.
// Showing a loaded video plays it for standin.AdPlaces.VIDEO_MS to the end (rewarded), then closes.
package com.mintegral.msdk.out;

import android.content.Context;

import standin.AdPlaces;

public class MTGRewardVideoHandler {

    private final String placementId;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean loaded;

    public MTGRewardVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (!AdPlaces.has(unitId)) {
                    listener.onVideoLoadFail("no fill: " + unitId);
                    return;
                }
                loaded = true;
                listener.onLoadSuccess(placementId, unitId);
                listener.onVideoLoadSuccess(placementId, unitId);
            }
        });
    }

    public void show(final String rewardId) {
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    listener.onShowFail("not loaded: " + unitId);
                    return;
                }
                loaded = false;
                listener.onAdShow();
            }
        });
        AdPlaces.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete(placementId, unitId);
                listener.onAdClose(true, rewardId, 1);
            }
        }, AdPlaces.VIDEO_MS);
    }
}
