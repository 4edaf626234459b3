// Stand-in for the ad SDK's optional news (em) module, which this app did not ship: it keeps the
// channel and user that its pages would be opened for.
package com.yd.em;

import android.content.Context;

public class EmConfig {

    public static String channelId;
    public static String userId;

    public static void init(Context context) {
        // the module's own setup: nothing to set up in this stand-in
    }
}
