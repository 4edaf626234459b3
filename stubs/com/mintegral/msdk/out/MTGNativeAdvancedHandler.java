// Stand-in for the Mintegral ad SDK (an ad service, not served here): it serves the unit ids listed
// in the "adnetworks.places" setting (standin.AdPlaces) and answers others with a no-ad failure.
// A served template ad shows its creative in the handler's view group.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.AdPlaces;

public class MTGNativeAdvancedHandler {

    private final String unitId;
    private final FrameLayout adView;
    private NativeAdvancedAdListener listener;

    public MTGNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        this.unitId = unitId;
        adView = new FrameLayout(activity);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public void setNativeViewSize(int width, int height) {
        adView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void setCloseButtonState(MTGMultiStateEnum state) {
    }

    public void setPlayMuteState(int state) {
    }

    public void autoLoopPlay(int mode) {
    }

    public ViewGroup getAdViewGroup() {
        return adView;
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (!AdPlaces.has(unitId)) {
                    listener.onLoadFailed("no fill: " + unitId);
                    return;
                }
                adView.addView(AdPlaces.creative(adView.getContext(), "汇量"));
                listener.onLoadSuccessed();
                listener.onLogImpression();
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        adView.removeAllViews();
    }
}
