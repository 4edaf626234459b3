package com.velnoto.video;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The amap channel through the real AMap SDK, as far as it answers here: without an API key or a
 * reachable AMap server the search fails (the plug-in answers ""), and without cell or Wi-Fi
 * data the location fix fails (the plug-in sends no reply for a failed fix).
 */
@RunWith(RobolectricTestRunner.class)
public class AmapPluginTest {

    private static final String CHANNEL = "com.velnoto.video/amap";

    @Test
    public void searchAndLocationEndAsTheSdkAnswersHere() {
        FlutterHost host = new FlutterHost();
        Map<String, Object> search = new HashMap<>();
        search.put("keyWord", "咖啡");
        search.put("cityName", "北京");
        assertEquals("success: \"\"", host.call(CHANNEL, "searchLocation", search, 40000).toString());
        assertEquals("no reply", host.call(CHANNEL, "requestLocation", null, 3000).toString());
    }
}
