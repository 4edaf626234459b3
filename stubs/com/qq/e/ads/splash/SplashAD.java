// Stand-in for the GDT ad SDK (an ad service, not served here): it serves the ad places listed in
// the "adnetworks.places" setting (standin.AdPlaces) and answers others with its no-ad error.
// A served splash shows a plain view in the container, counts down 5 s (skip view ends it early)
// and is dismissed.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import standin.AdPlaces;

public class SplashAD {

    private static final long SHOW_MS = 5000;

    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private long remainMs = SHOW_MS;
    private boolean dismissed;

    /**
     * The appId and fetchDelay arguments are ignored in this stub, while the real SDK uses
     * fetchDelay as the longest wait for an ad.
     */
    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (!AdPlaces.has(posId)) {
                    listener.onNoAD(AdError.noAd(posId));
                    return;
                }
                View ad = AdPlaces.creative(activity, "广点通");
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(ad, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                if (skipView != null) {
                    skipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
                listener.onADLoaded(SystemClock.elapsedRealtime() + SHOW_MS);
                listener.onADPresent();
                listener.onADExposure();
                tick();
            }
        });
    }

    private void tick() {
        if (dismissed) {
            return;
        }
        listener.onADTick(remainMs);
        if (remainMs <= 0) {
            dismiss();
            return;
        }
        remainMs -= 1000;
        AdPlaces.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
