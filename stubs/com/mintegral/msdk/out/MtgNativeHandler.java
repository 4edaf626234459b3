// Stand-in for the Mintegral ad SDK (an ad service, not served here): it serves the unit ids listed
// in the "adnetworks.places" setting (standin.AdPlaces) and answers others with a no-ad failure.
package com.mintegral.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdPlaces;

/**
 * On load, posts an answer through AdPlaces that reads the unit id back from the property map as a
 * string. An Integer "ad_num" entry, floored at 1, sets the campaign count (absent gives one), and
 * getNativeProperties does not add that entry. The tracking listener is dropped.
 */
public class MtgNativeHandler {

    private static final String UNIT_ID = "unit_id";

    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener adListener;

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put(UNIT_ID, unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        adListener = listener;
    }

    public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
    }

    public void load() {
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                String unitId = String.valueOf(properties.get(UNIT_ID));
                if (!AdPlaces.has(unitId)) {
                    adListener.onAdLoadError("no fill: " + unitId);
                    return;
                }
                Object count = properties.get("ad_num");
                List<Campaign> campaigns = new ArrayList<>();
                for (int i = 0; i < (count instanceof Integer ? Math.max((Integer) count, 1) : 1); i++) {
                    campaigns.add(new Campaign(unitId + " #" + (i + 1)));
                }
                adListener.onAdLoaded(campaigns, 2);
            }
        });
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adListener.onAdClick(campaign);
            }
        });
    }

    public void release() {
        adListener = null;
    }
}
