// Stand-in for the GDT ad SDK (an ad service, not served here): it serves the ad places listed in
// the "adnetworks.places" setting (standin.AdPlaces) and answers others with its no-ad error.
// A served banner shows its creative; clicks on it are reported.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.AdPlaces;

public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnifiedBannerView.this.listener.onADClicked();
            }
        });
    }

    /**
     * The interval is ignored, so a served banner never refreshes, unlike the SDK's auto-refresh.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (AdPlaces.has(posId)) {
                    addView(AdPlaces.creative(getContext(), "广点通"));
                    listener.onADReceive();
                    listener.onADExposure();
                } else {
                    listener.onNoAD(AdError.noAd(posId));
                }
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
