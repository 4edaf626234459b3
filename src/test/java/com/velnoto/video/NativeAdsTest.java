/*
 * Exercises the ad SDK's native, template and draw video ads through helpers inherited from
 * AdTest. start brings up a host with the given ad places. Calls supplies each listener and is
 * read back through names and arg. requests and awaitRequests look up the reports the SDK sent,
 * while click and closeLandingPage act on the views. Each route is chosen by its key, and its
 * expected report is matched by path plus the start of its query or body.
 */
package com.velnoto.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.ydsdk.YdDrawVideo;
import com.yd.ydsdk.YdNative;
import com.yd.ydsdk.YdTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * The ad SDK's native ads (the app's own views bound to each ad), template ads (ready-made views)
 * and draw videos, as an app that embeds the SDK calls them, on every route they have.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest extends AdTest {

    /**
     * These ad places are handed to start, and each route's network report carries one of them as
     * adPlaceId.
     */
    private static final String PLACES = "gdt-native,tt-native,5000003,gdt-template,tt-template,hl-template,"
            + "gdt-draw,tt-draw,hl-draw";

    /** The app's view for a native ad: its title in a row of the app's list, bound to the ad. */
    private static TextView bind(Activity app, YdNativePojo ad) {
        LinearLayout row = show(app, new LinearLayout(app));
        TextView title = new TextView(app);
        title.setText(ad.title);
        row.addView(title);
        // The row is bound first, then the title as the only click view, and render comes last;
        // the display report is checked after render.
        ad.bindViewGroup(row);
        ad.bindClickViews(Collections.<View>singletonList(title));
        ad.render();
        return title;
    }

    @Test
    public void nativeAdsAreShownInTheAppsViewsReportedAndClickedOnEveryRoute() throws Exception {
        FlutterHost host = start(PLACES);
        Activity app = host.resumed();
        // Each route pairs a key with the start of the report that displaying it must produce. The
        // native-self and native-s2s keys report to /track/impress with the key as query, and the
        // network keys report to /log/newMimpr/v3 with an advertiserId and place id.
        String[][] routes = {{"native-self", "/track/impress ?ad=native-self"},
                {"native-gdt", "/log/newMimpr/v3 {\"advertiserId\":\"1\",\"adPlaceId\":\"gdt-native\""},
                {"native-tt", "/log/newMimpr/v3 {\"advertiserId\":\"2\",\"adPlaceId\":\"tt-native\""},
                {"native-ks", "/log/newMimpr/v3 {\"advertiserId\":\"3\",\"adPlaceId\":\"5000003\""},
                {"native-s2s", "/track/impress ?ad=native-s2s"}};
        for (String[] route : routes) {
            String key = route[0];
            // A fresh Calls per route means names holds only this route's callbacks. Two ads are
            // asked for, but only the first is bound.
            Calls calls = new Calls();
            new YdNative.Builder(app).setKey(key).setAdCount(2).setNativeListener(calls.of(AdViewNativeListener.class))
                    .build().requestNative();
            host.runUntil(null, 1000);
            assertEquals(key, "[onAdDisplay]", calls.names().toString());
            @SuppressWarnings("unchecked")
            List<YdNativePojo> ads = (List<YdNativePojo>) calls.arg("onAdDisplay");
            // The first delivered ad must carry a non-empty title and image URL before it is
            // bound.
            assertTrue(key, !ads.isEmpty() && !ads.get(0).title.isEmpty() && !ads.get(0).imgUrl.isEmpty());
            TextView title = bind(app, ads.get(0));
            host.runUntil(null, 300);
            // The display report is awaited only after bind has put the ad into the app's view.
            assertTrue(key, awaitRequests(host, route[1]).size() > 0);
            click(host, title);
            // The click must make onAdClick the newest callback. closeLandingPage then dismisses
            // what the click opened before the next route runs.
            assertEquals(key, "onAdClick", calls.names().get(calls.names().size() - 1));
            closeLandingPage(host, key);
        }
    }

    @Test
    public void manualReportingLeavesTheDisplayAndClickReportsToTheApp() throws Exception {
        FlutterHost host = start("");
        Activity app = host.resumed();
        Calls calls = new Calls();
        new YdNative.Builder(app).setKey("native-self").setManualReport(true).setNativeListener(calls.of(AdViewNativeListener.class))
                .build().requestNative();
        host.runUntil(null, 1000);
        @SuppressWarnings("unchecked")
        YdNativePojo ad = ((List<YdNativePojo>) calls.arg("onAdDisplay")).get(0);
        TextView title = bind(app, ad);
        // Waiting after binding shows that manual reporting held back the automatic display
        // report.
        host.runUntil(null, 1000);
        assertEquals("shown but not reported", 0, requests("/track/impress ?ad=native-self").size());
        // reportDisplay is called twice but sends one report, so repeating it sends nothing more.
        ad.reportDisplay();
        ad.reportDisplay();
        assertEquals("reported once", 1, awaitRequests(host, "/track/impress ?ad=native-self").size());
        // manualReportClick sends the click report without any listener callback, so names stays
        // at onAdDisplay.
        ad.manualReportClick(title);
        assertEquals(1, awaitRequests(host, "/track/click ?ad=native-self").size());
        assertEquals("[onAdDisplay]", calls.names().toString());
    }

    @Test
    public void templateViewsAreShownAndClickedOnEveryRoute() throws Exception {
        FlutterHost host = start(PLACES);
        Activity app = host.resumed();
        for (String key : new String[]{"template-gdt", "template-tt", "template-hl", "template-s2s"}) {
            Calls calls = new Calls();
            new YdTemplate.Builder(app).setKey(key).setAdCount(1).setLayoutType(1)
                    .setTemplateListener(calls.of(AdViewTemplateListener.class)).build().requestAD();
            // The hl routes get 2500 ms instead of 1000, the same longer wait used for the hl draw
            // video.
            host.runUntil(null, key.endsWith("-hl") ? 2500 : 1000);
            assertEquals(key, "[onReceived]", calls.names().toString());
            @SuppressWarnings("unchecked")
            View view = show(app, ((List<View>) calls.arg("onReceived")).get(0));
            host.runUntil(null, 100);
            assertTrue(key, view.isShown() && view.getHeight() > 0);
            click(host, view);
            assertEquals(key, "[onReceived, onAdClick]", calls.names().toString());
            closeLandingPage(host, key);
        }
        // After the loop, the hl network's click report is found exactly once, and the s2s click
        // is found on /track/click.
        assertEquals(1, requests("/log/newMclick/v3 {\"advertiserId\":\"3\",\"adPlaceId\":\"hl-template\"").size());
        assertEquals(1, awaitRequests(host, "/track/click ?ad=template-s2s").size());
    }

    @Test
    public void aNetworksTemplateAdsAreKeptWhenTheServerHasNoneToMakeUpTheCount() throws Exception {
        FlutterHost host = start(PLACES);
        Calls calls = new Calls();
        new YdTemplate.Builder(host.resumed()).setKey("template-hl").setAdCount(2)
                .setTemplateListener(calls.of(AdViewTemplateListener.class)).build().requestAD();
        host.runUntil(null, 2500);
        assertEquals("[onReceived]", calls.names().toString());
        assertEquals(1, ((List<?>) calls.arg("onReceived")).size());
        // The server was asked once on /mview/v/3 for the template place with c_type 2, and it
        // supplied nothing to add.
        assertEquals(1, requests("/mview/v/3 {\"version\":\"4.2\",\"c_type\":\"2\",\"mid\":\"template-hl\"").size());
    }

    @Test
    public void drawVideoFillsItsContainerOrHandsTheSelfServedViewToTheApp() throws Exception {
        FlutterHost host = start(PLACES);
        Activity app = host.resumed();
        for (String key : new String[]{"draw-self", "draw-gdt", "draw-tt", "draw-hl"}) {
            Calls calls = new Calls();
            // A fresh container is created per key and removed from its parent at the end of the
            // loop, so each draw video starts empty.
            FrameLayout container = show(app, new FrameLayout(app));
            new YdDrawVideo.Builder(app).setKey(key).setAdCount(1).setContainer(container)
                    .setDrawVideoListener(calls.of(AdViewDrawVideoListener.class)).build().requestDrawVideo();
            host.runUntil(null, key.endsWith("-hl") ? 2500 : 1000);
            assertEquals(key, "onAdViewLoaded", calls.names().get(0));
            @SuppressWarnings("unchecked")
            View view = ((List<View>) calls.arg("onAdViewLoaded")).get(0);
            // The self-served draw video is handed to the app to add. The network routes fill the
            // container themselves and also report onAdShow.
            if (key.equals("draw-self")) {
                container.addView(view);
            } else {
                assertEquals(key, "[onAdViewLoaded, onAdShow]", calls.names().toString());
            }
            host.runUntil(null, 100);
            assertTrue(key, view.isShown() && view.getHeight() > 0);
            // GDT takes the clicks of the button only, the others of the whole ad
            click(host, key.equals("draw-gdt") ? view.findViewById(R.id.btn_download) : view);
            assertEquals(key, "onAdClick", calls.names().get(calls.names().size() - 1));
            closeLandingPage(host, key);
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }
}
