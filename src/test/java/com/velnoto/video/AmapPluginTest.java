/*
 * Tests the com.velnoto.video/amap method channel end to end under Robolectric, driving the app
 * through FlutterHost while an AmapServer serves the place data of stubs/data/amap-pois.json. A
 * keyword search answers the city's matching places as one JSON string, and a search that matches
 * nothing answers an empty array. A location request gets no reply until the host serves a GPS
 * fix; after that it answers with the places around the converted position.
 */
package com.velnoto.video;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import standin.AmapServer;

/**
 * The amap channel through the real AMap SDKs: the search and the reverse geocode reach the AMap
 * server stand-in (stubs/data/amap-pois.json), the fix comes from the device's GPS. One app for
 * all: AmapUtils keeps its first context's location client.
 */
@RunWith(RobolectricTestRunner.class)
public class AmapPluginTest {

    private static final String CHANNEL = "com.velnoto.video/amap";
    private AmapServer server;

    @Before
    public void startServer() throws Exception {
        // A new server is started before each test and stopped after it, so every test reads the
        // same place data; the relative path resolves against the working directory.
        server = AmapServer.start(new File("stubs/data/amap-pois.json"));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void searchAnswersTheKeywordsPlacesInTheCityAndLocationThePlacesAroundTheFix() {
        // Building the host launches MainActivity, whose Flutter engine receives the calls sent
        // below.
        FlutterHost host = new FlutterHost();
        assertEquals("success: \"[{\\\"latitude\\\":39.91475,\\\"longitude\\\":116.41097,\\\"cityName\\\":\\\"北京市\\\","
                + "\\\"provinceName\\\":\\\"北京市\\\",\\\"title\\\":\\\"星巴克咖啡(王府井店)\\\",\\\"snippet\\\":\\\"王府井大街138号\\\"},"
                + "{\\\"latitude\\\":39.91224,\\\"longitude\\\":116.41783,\\\"cityName\\\":\\\"北京市\\\",\\\"provinceName\\\":\\\"北京市\\\","
                + "\\\"title\\\":\\\"漫咖啡(东单店)\\\",\\\"snippet\\\":\\\"东单北大街2号\\\"}]\"",
                host.call(CHANNEL, "searchLocation", search("咖啡", "北京"), 20000).toString());
        assertEquals("success: \"[]\"", host.call(CHANNEL, "searchLocation", search("书店", "北京"), 20000).toString());

        // With no fix served, the request stays unanswered through its 3000 ms of looper time, and
        // Reply.toString gives "no reply".
        assertEquals("no reply", host.call(CHANNEL, "requestLocation", null, 3000).toString());
        // the SDK turns the GPS fix into AMap's coordinates (about 39.90389,116.39775 here)
        host.serveLocation(39.9025, 116.3915);
        // serveLocation sets the fix counter to 1000 ms, so the first runUntil step already
        // reports the fix and then every 1000 ms after it; the 20000 ms limit leaves time for the
        // fix and the reverse geocode.
        assertEquals("success: \"[{\\\"latitude\\\":39.90374,\\\"longitude\\\":116.3977,\\\"cityName\\\":\\\"北京市\\\","
                + "\\\"provinceName\\\":\\\"北京市\\\",\\\"title\\\":\\\"天安门广场\\\",\\\"snippet\\\":\\\"东长安街\\\"},"
                + "{\\\"latitude\\\":39.90499,\\\"longitude\\\":116.4012,\\\"cityName\\\":\\\"北京市\\\",\\\"provinceName\\\":\\\"北京市\\\","
                + "\\\"title\\\":\\\"中国国家博物馆\\\",\\\"snippet\\\":\\\"东长安街16号\\\"}]\"",
                host.call(CHANNEL, "requestLocation", null, 20000).toString());
    }

    /**
     * Builds the argument map, with keys keyWord and cityName, that this test passes to
     * searchLocation.
     */
    private static Map<String, Object> search(String keyWord, String cityName) {
        Map<String, Object> search = new HashMap<>();
        search.put("keyWord", keyWord);
        search.put("cityName", cityName);
        return search;
    }
}
