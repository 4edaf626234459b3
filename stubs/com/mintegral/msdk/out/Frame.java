// Stand-in for the Mintegral ad SDK (an ad service, not served here): it serves the unit ids listed
// in the "adnetworks.places" setting (standin.AdPlaces) and answers others with a no-ad failure.
// A group of campaigns (frame ads); the stand-in serves none.
package com.mintegral.msdk.out;

public class Frame {
}
