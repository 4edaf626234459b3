// Stand-in for the Kuaishou ad SDK (an ad service, not served here): it serves the ad places
// (posIds) listed in the "adnetworks.places" setting (standin.AdPlaces) and answers others with
// its no-ad error.
package com.kwad.sdk.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface KsNativeAd {

    /** 0: unknown, 1: video, 2: one image, 3: a group of images. */
    int getMaterialType();

    List<KsImage> getImageList();

    String getAppName();

    String getAdDescription();

    String getActionDescription();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
