// Stand-in for the Mintegral ad SDK (an ad service, not served here): it serves the unit ids listed
// in the "adnetworks.places" setting (standin.AdPlaces) and answers others with a no-ad failure.
package com.mintegral.msdk.out;

public interface MTGSplashShowListener {
    void onShowSuccessed();

    void onShowFailed(String msg);

    void onAdClicked();

    void onDismiss(int type);

    void onAdTick(long millisUntilFinished);
}
