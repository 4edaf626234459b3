// Stand-in for the Mintegral ad SDK (an ad service, not served here): it serves the unit ids listed
// in the "adnetworks.places" setting (standin.AdPlaces) and answers others with a no-ad failure.
// A served splash fills the container with its creative (after a countdown label, the first
// child), counts down 5 s and is dismissed.
package com.mintegral.msdk.out;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.AdPlaces;

public class MTGSplashHandler {

    private final String unitId;
    private MTGSplashLoadListener loadListener;
    private MTGSplashShowListener showListener;
    private long remainMs = 5000;

    public MTGSplashHandler(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setLoadTimeOut(long timeoutMs) {
    }

    public void setSplashLoadListener(MTGSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MTGSplashShowListener listener) {
        showListener = listener;
    }

    public void loadAndShow(final ViewGroup container) {
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (!AdPlaces.has(unitId)) {
                    loadListener.onLoadFailed("no fill: " + unitId, 1);
                    return;
                }
                loadListener.onLoadSuccessed(1);
                FrameLayout ad = new FrameLayout(container.getContext());
                ad.addView(new TextView(container.getContext()));
                ad.addView(AdPlaces.creative(container.getContext(), "汇量"));
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showListener.onAdClicked();
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                showListener.onShowSuccessed();
                tick();
            }
        });
    }

    private void tick() {
        showListener.onAdTick(remainMs);
        if (remainMs <= 0) {
            showListener.onDismiss(2);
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

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        remainMs = Long.MIN_VALUE;
    }
}
