// Stand-in for the GDT ad SDK (an ad service, not served here): it serves the ad places listed in
// the "adnetworks.places" setting (standin.AdPlaces) and answers others with its no-ad error.
// A loaded ad is valid for 30 minutes; showing it plays for standin.AdPlaces.VIDEO_MS to the
// end (reward), then closes.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import standin.AdPlaces;

public class RewardVideoAD {

    private static final long VALID_MS = 30 * 60 * 1000;

    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (!AdPlaces.has(posId)) {
                    listener.onError(AdError.noAd(posId));
                    return;
                }
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    /**
     * No video plays; completion, reward and close come after AdPlaces.VIDEO_MS with no user
     * action. The expiry is not checked.
     */
    public void showAD() {
        shown = true;
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
            }
        });
        AdPlaces.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                listener.onReward();
                listener.onADClose();
            }
        }, AdPlaces.VIDEO_MS);
    }
}
