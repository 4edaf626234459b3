// Stand-in for the Sigmob ad SDK (an ad service, not served here): it serves the placement ids
// listed in the "adnetworks.places" setting (standin.AdPlaces) and answers others with a no-ad
// error.
package com.sigmob.windad;

public class WindAdError {

    private final String message;

    public WindAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
