// Stand-in for the GDT ad SDK (an ad service, not served here): it serves the ad places listed in
// the "adnetworks.places" setting (standin.AdPlaces) and answers others with its no-ad error.
// show() opens the ad in a window of its own; a click on it and its close are reported.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.util.AdError;

import standin.AdPlaces;

public class UnifiedInterstitialAD {

    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (AdPlaces.has(posId)) {
                    listener.onADReceive();
                } else {
                    listener.onNoAD(AdError.noAd(posId));
                }
            }
        });
    }

    public void show() {
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                View ad = AdPlaces.creative(activity, "广点通");
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                AdPlaces.showInDialog(activity, ad, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClosed();
                    }
                });
                listener.onADOpened();
                listener.onADExposure();
            }
        });
    }

    /**
     * Releases nothing; a window opened by show() stays until it is closed.
     */
    public void destroy() {
    }
}
