// Part of the ad-network SDK stand-ins (com.qq.e, com.bytedance.sdk.openadsdk, com.kwad.sdk,
// com.mintegral.msdk, com.sigmob.windad): which ad places the networks have ads for, and the
// main thread their callbacks arrive on. The setting "adnetworks.places" lists the ad place ids
// with ads, comma separated; a blank or unlisted ad place gets the network's no-ad error.
package standin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;

public final class AdPlaces {

    public static final String PROPERTY = "adnetworks.places";

    /** How long a stand-in's video ad "plays" before it ends, in ms. */
    public static final long VIDEO_MS = 3000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdPlaces() {
    }

    public static boolean has(String adPlaceId) {
        return !TextUtils.isEmpty(adPlaceId)
                && Arrays.asList(System.getProperty(PROPERTY, "").split("\\s*,\\s*")).contains(adPlaceId);
    }

    public static void post(Runnable callback) {
        MAIN.post(callback);
    }

    public static void postDelayed(Runnable callback, long delayMs) {
        MAIN.postDelayed(callback, delayMs);
    }
}
