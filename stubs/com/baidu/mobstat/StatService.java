// Stand-in for Baidu Mobile Statistics (an analytics service). The served com.baidu.mobstat:mtj-sdk
// cannot load on a JVM host: its classes carry no stack map frames, which the JVM's verifier
// requires (VerifyError in StatService), while Android's runtime does not. This stand-in keeps
// the app key and channel it is given; there is no analytics server to report to here.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    private static String appKey;
    private static String appChannel;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setAppChannel(Context context, String channel, boolean withManifest) {
        appChannel = channel;
    }
}
