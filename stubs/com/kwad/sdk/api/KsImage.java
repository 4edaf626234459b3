// Stand-in for the Kuaishou ad SDK (an ad service, not served here): it serves the ad places
// (posIds) listed in the "adnetworks.places" setting (standin.AdPlaces) and answers others with
// its no-ad error.
package com.kwad.sdk.api;

public interface KsImage {
    boolean isValid();

    String getImageUrl();
}
