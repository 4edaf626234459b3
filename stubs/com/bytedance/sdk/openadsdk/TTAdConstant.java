// Stand-in for the Pangle (TT) ad SDK (an ad service, not served here): it serves the code ids
// listed in the "adnetworks.places" setting (standin.AdPlaces) and answers others with its no-ad
// error.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_BROWSER = 2;
    int INTERACTION_TYPE_LANDING_PAGE = 3;
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
