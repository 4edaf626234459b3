// Stand-in for the Pangle (TT) ad SDK (an ad service, not served here): it serves the code ids
// listed in the "adnetworks.places" setting (standin.AdPlaces) and answers others with its no-ad
// error.
// A served splash: its creative, shown for 5 s, then it times over, unless the app counts down
// itself (setNotAllowSdkCountdown).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.AdPlaces;

public class TTSplashAd {

    private final View splashView;
    private AdInteractionListener listener;
    private boolean sdkCountdown = true;

    TTSplashAd(Context context) {
        splashView = AdPlaces.creative(context, "头条");
        splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, 1);
            }
        });
    }

    public View getSplashView() {
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(splashView, 1);
            }
        });
        AdPlaces.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sdkCountdown) {
                    listener.onAdTimeOver();
                }
            }
        }, 5000);
        return splashView;
    }

    public void setNotAllowSdkCountdown() {
        sdkCountdown = false;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
