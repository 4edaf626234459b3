// Stand-in for the GDT ad SDK (an ad service, not served here): it serves the ad places listed in
// the "adnetworks.places" setting (standin.AdPlaces) and answers others with its no-ad error.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Inner
}
