// Stand-in for the Sigmob ad SDK (an ad service, not served here): it serves the placement ids
// listed in the "adnetworks.places" setting (standin.AdPlaces) and answers others with a no-ad
// error.
// Showing a loaded video plays it for standin.AdPlaces.VIDEO_MS to the end, then closes it as
// complete.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.HashSet;
import java.util.Set;

import standin.AdPlaces;

public class WindRewardedVideoAd {

    private static final WindRewardedVideoAd sInstance = new WindRewardedVideoAd();

    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return sInstance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, WindRewardAdRequest request) {
        final String placementId = request.getPlacementId();
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (!AdPlaces.has(placementId)) {
                    listener.onVideoAdLoadError(new WindAdError("no ad: " + placementId), placementId);
                    return;
                }
                ready.add(placementId);
                listener.onVideoAdPreLoadSuccess(placementId);
                listener.onVideoAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public boolean show(Activity activity, WindRewardAdRequest request) {
        final String placementId = request.getPlacementId();
        if (!ready.remove(placementId)) {
            throw new IllegalArgumentException("not ready: " + placementId);
        }
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdPlayStart(placementId);
            }
        });
        AdPlaces.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdPlayEnd(placementId);
                listener.onVideoAdClosed(new WindRewardInfo(true), placementId);
            }
        }, AdPlaces.VIDEO_MS);
        return true;
    }
}
