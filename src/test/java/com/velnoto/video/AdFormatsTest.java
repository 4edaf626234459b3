/*
 * Drives each ad format's builder as an embedding app would, one route at a time, on a Robolectric
 * app host started by AdTest.start against the test ad server. A key's suffix after the dash picks
 * the route: -self, -s2s and -rollover are served by the SDK and its server, while -gdt, -tt, -hl
 * and -ks go through a network adapter. Each test requests an ad and advances the host's clock
 * with runUntil. It then checks the listener calls that Calls recorded, shows the ad, taps it,
 * closes any landing page, and checks the reports the server saw. The server's request log and
 * AdTest's last-click time last for a whole test, so the routes in one loop share them.
 */
package com.velnoto.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.interfaces.AdViewIconListener;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.common.h5.YdH5Activity;
import com.yd.empty.banner.YdImageLoader;
import com.yd.empty.banner.YdSlideBanner;
import com.yd.empty.banner.YdSlideBannerListener;
import com.yd.empty.banner.YdSlideImage;
import com.yd.ydsdk.YdBanner;
import com.yd.ydsdk.YdIcon;
import com.yd.ydsdk.YdInterstitial;
import com.yd.ydsdk.YdScreen;
import com.yd.ydsdk.YdSpread;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad SDK's banner, splash, screen, icon, interstitial, slide banner and slide image, as an
 * app that embeds the SDK calls them, on every route: self-served ads of the config, each ad
 * network that has the format (stand-ins), and the server-to-server fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest extends AdTest {

    /**
     * Comma-separated place ids that start puts in the AdPlaces system property; the tests that
     * pass an empty string instead see the network routes report no-fill and roll over.
     */
    private static final String PLACES = "gdt-banner,tt-banner,gdt-spread,tt-spread,hl-spread,gdt-screen,"
            + "gdt-interstitial,tt-interstitial,gdt-native,tt-native,5000003";

    /** A user's tap on the ad; the networks' ads take it at once. */
    private void click(FlutterHost host, String key, View ad) {
        // Network routes get a plain tap, which skips AdTest.click's 2.1 s wait after the previous
        // click; for example "banner-gdt" contains "-gdt" and is tapped at once, while
        // "banner-self" or "banner-deeplink" waits out the throttle first.
        if (key.contains("-gdt") || key.contains("-tt") || key.contains("-hl") || key.contains("-ks")) {
            tap(host, ad);
        } else {
            click(host, ad);
        }
    }

    /** Runs the app until the listener got that call (or 5 s passed). */
    private static void awaitCall(FlutterHost host, Calls calls, String name) {
        // Polls at most 50 rounds of 100 ms of app time and stops early once the name is recorded;
        // it never fails by itself, so the caller's assertion reports a missing call.
        for (int i = 0; i < 50 && !calls.names().contains(name); i++) {
            host.runUntil(null, 100);
        }
    }

    /** The ad's click report: its tracking URL, or for an ad network its click log. */
    private void assertClickReported(FlutterHost host, String key) {
        // The route is the text after the first dash: "banner-self" gives "self" and "spread-hl"
        // gives "hl".
        String network = key.substring(key.indexOf('-') + 1);
        // SDK-served routes must hit the SDK's own click tracker for that exact key, while a
        // network route must produce the network's click log request instead.
        String part = network.equals("self") || network.equals("s2s") || network.equals("rollover") ? "/track/click ?ad=" + key
                : "/log/newMclick/v3 {\"advertiserId\":\"";
        // Uses awaitRequests rather than requests because click reports are sent in the background
        // after the tap returns.
        assertTrue(key, awaitRequests(host, part).size() > 0);
    }

    /** Whether the SDK's ad mark (the server's /ad.png, 32 x 16) shows in an ad's bottom-right corner. */
    private static boolean markShown(View view) {
        // An ImageView with a drawable is a candidate mark; its direct parent counts as the ad,
        // and right and bottom edges equal to the parent's width and height mean it sits flush in
        // the bottom-right corner.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            View ad = (View) view.getParent();
            return ((ImageView) view).getDrawable().getIntrinsicWidth() == 32 && view.isShown()
                    && view.getRight() == ad.getWidth() && view.getBottom() == ad.getHeight();
        }
        // Any other view is searched depth-first through its children and the first match wins; a
        // leaf that is not a drawn ImageView gives false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (markShown(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bannerIsShownInTheAppsLayoutOnEveryRoute() throws Exception {
        FlutterHost host = start(PLACES);
        Activity app = host.resumed();
        // All routes run on one host and one server, so the impression counts after the loop span
        // every iteration.
        for (String key : new String[]{"banner-self", "banner-gdt", "banner-tt", "banner-s2s"}) {
            Calls calls = new Calls();
            new YdBanner.Builder(app).setKey(key).setBannerListener(calls.of(AdViewBannerListener.class)).build().requestBanner();
            host.runUntil(null, 1000);
            // The exact list also proves that no failure or click callback arrived before the user
            // acted.
            assertEquals(key, "[onReceived]", calls.names().toString());
            FrameLayout slot = show(app, new FrameLayout(app));
            // The banner view comes from the first argument of onReceived; the app must place it
            // in its own layout, as the slot does here.
            View banner = (View) calls.arg("onReceived");
            slot.addView(banner);
            host.runUntil(null, 100);
            // A height above zero shows that the banner was really laid out in the slot, not only
            // attached.
            assertTrue(key, banner.isShown() && banner.getHeight() > 0);
            click(host, key, banner);
            assertEquals(key, "[onReceived, onAdClick]", calls.names().toString());
            assertClickReported(host, key);
            closeLandingPage(host, key);
        }
        // Exactly one impression per route over the whole run, so a duplicate report from any
        // later iteration would fail here.
        assertEquals(1, requests("/track/impress ?ad=banner-self").size());
        assertEquals(1, requests("/log/newMimpr/v3 {\"advertiserId\":\"1\",\"adPlaceId\":\"gdt-banner\"").size());
        assertEquals(1, requests("/log/newImprEffect/v/3 {\"advertiserId\":\"2\",\"adPlaceId\":\"tt-banner\"").size());
        // The server route reports its impression through /mview with c_type 2 and the key as mid.
        assertEquals(1, requests("/mview/v/3 {\"version\":\"4.2\",\"c_type\":\"2\",\"mid\":\"banner-s2s\"").size());
    }

    @Test
    public void splashFillsItsContainerUntilItsCountdownEndsOnEveryRoute() throws Exception {
        FlutterHost host = start(PLACES);
        Activity app = host.resumed();
        for (String key : new String[]{"spread-self", "spread-gdt", "spread-tt", "spread-hl", "spread-s2s"}) {
            Calls calls = new Calls();
            // Records calls to the app's own skip listener, which the SDK must call when its skip
            // control is tapped.
            final List<String> skips = new ArrayList<>();
            RelativeLayout container = show(app, new RelativeLayout(app));
            // A 2 s countdown; the 1 s run that follows stays inside it, so the ad must still be
            // on screen when checked.
            new YdSpread.Builder(app).setKey(key).setContainer(container).setCountdownSeconds(2)
                    .setSkipOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            skips.add("skip");
                        }
                    }).setSpreadListener(calls.of(AdViewSpreadListener.class)).build().requestSpread();
            host.runUntil(null, 1000);
            assertEquals(key, "[onAdDisplay]", calls.names().toString());
            // The container's first child is the ad, which must have content, and its second child
            // is the skip control tapped below.
            View ad = container.getChildAt(0);
            assertTrue(key, ad.isShown() && ((ViewGroup) ad).getChildCount() > 0);
            // The ad mark must show on the SDK's own routes and must not show on network ads.
            assertEquals(key, key.endsWith("-self") || key.endsWith("-s2s"), markShown(ad));
            click(host, key, ad);
            assertClickReported(host, key);
            closeLandingPage(host, key);
            tap(host, container.getChildAt(1));
            assertEquals(key, "[skip]", skips.toString());
            // Closing follows the skip asynchronously, so the test waits for onAdClose before
            // checking the full sequence.
            awaitCall(host, calls, "onAdClose");
            // The container is removed afterwards, so the next route's getChildAt calls see only
            // its own container.
            assertEquals(key, "[onAdDisplay, onAdClick, onAdClose]", calls.names().toString());
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    @Test
    public void screenAdCountsDownInItsContainerUntilSkippedOnEveryRoute() throws Exception {
        FlutterHost host = start(PLACES);
        Activity app = host.resumed();
        for (String key : new String[]{"screen-self", "screen-gdt", "screen-s2s"}) {
            Calls calls = new Calls();
            FrameLayout container = show(app, new FrameLayout(app));
            // The skip control is the app's own TextView handed to the SDK with setSkipView, so it
            // is clicked directly with performClick rather than found by tap.
            TextView skip = show(app, new TextView(app));
            skip.setText("跳过");
            new YdScreen.Builder(app).setKey(key).setContainer(container).setSkipView(skip)
                    .setScreenListener(calls.of(AdViewScreenListener.class)).build().requestScreen();
            // Two seconds give both the display and at least one countdown tick, and the first two
            // calls are checked in that order.
            host.runUntil(null, 2000);
            assertEquals(key, "onAdDisplay", calls.names().get(0));
            assertEquals(key, "onAdTick", calls.names().get(1));
            assertTrue(key, container.isShown() && container.getChildCount() > 0 && container.getHeight() > 0);
            // Unlike the splash, the mark shows on every route except gdt.
            assertEquals(key, !key.endsWith("-gdt"), markShown(container));
            click(host, key, container);
            assertClickReported(host, key);
            closeLandingPage(host, key);
            skip.performClick();
            // Ticks can still arrive between the click and the skip, so only the last call and the
            // presence of onAdClick are checked, not the whole list.
            host.runUntil(null, 1100);
            List<String> names = calls.names();
            assertEquals(key + names, "onAdSkipped", names.get(names.size() - 1));
            assertTrue(key + names, names.contains("onAdClick"));
            ((ViewGroup) container.getParent()).removeView(container);
            ((ViewGroup) skip.getParent()).removeView(skip);
        }
    }

    @Test
    public void iconIsShownInTheAppsLayoutSelfServedOrFromTheServer() throws Exception {
        FlutterHost host = start(PLACES);
        Activity app = host.resumed();
        // Only the self-served and server routes; the icon view comes from onAdDisplay and the app
        // shows it.
        for (String key : new String[]{"icon-self", "icon-s2s"}) {
            Calls calls = new Calls();
            new YdIcon.Builder(app).setKey(key).setIconListener(calls.of(AdViewIconListener.class)).build().requestIcon();
            host.runUntil(null, 1000);
            assertEquals(key, "[onAdDisplay]", calls.names().toString());
            View icon = show(app, (View) calls.arg("onAdDisplay"));
            host.runUntil(null, 100);
            assertTrue(key, icon.isShown() && icon.getHeight() > 0);
            click(host, key, icon);
            assertEquals(key, "[onAdDisplay, onAdClick]", calls.names().toString());
            assertClickReported(host, key);
            closeLandingPage(host, key);
        }
    }

    @Test
    public void interstitialOpensItsWindowOnEveryRoute() throws Exception {
        FlutterHost host = start(PLACES);
        Activity app = host.resumed();
        // Kept outside the loop so that after it ends it holds the listener of the last route (the
        // s2s one) for the timeout check.
        Calls calls = null;
        for (String key : new String[]{"interstitial-self", "interstitial-gdt", "interstitial-tt", "interstitial-s2s"}) {
            calls = new Calls();
            YdInterstitial interstitial = new YdInterstitial.Builder(app).setKey(key)
                    .setInterstitialListener(calls.of(AdViewInterstitialListener.class)).build();
            interstitial.requestInterstitial();
            host.runUntil(null, 1000);
            // Network routes load first and wait for show, so isReady is true; the SDK's own
            // routes open their window without a show call and report not ready.
            boolean network = key.endsWith("-gdt") || key.endsWith("-tt");
            assertEquals(key, network, interstitial.isReady());
            if (network) {
                assertEquals(key, "[onAdReady]", calls.names().toString());
                interstitial.show();
                host.runUntil(null, 500);
            }
            assertTrue(key, calls.names().contains("onAdDisplay"));
            // Every route is expected to show a dialog: the content's first child is the ad, whose
            // child 0 is tapped as the creative and child 1 as the close button.
            Dialog window = ShadowDialog.getLatestDialog();
            assertTrue(key, window.isShowing());
            View ad = ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
            click(host, key, ((ViewGroup) ad).getChildAt(0));
            assertTrue(key + calls, calls.names().contains("onAdClick"));
            assertClickReported(host, key);
            closeLandingPage(host, key);
            // the close button: the SDK's own for its ads, the network's for its ad
            tap(host, ((ViewGroup) ad).getChildAt(1));
            assertTrue(key, !window.isShowing());
            // onAdClosed is checked only on the network routes, where it must be the last call.
            if (network) {
                assertEquals(key, "onAdClosed", calls.names().get(calls.names().size() - 1));
            }
        }
        // Nine more seconds with the last listener still attached; an onAdFailed now would mean
        // that a timer outlived the shown ad.
        host.runUntil(null, 9000);
        assertTrue("the S2S ad that was shown did not time out afterwards", !calls.names().contains("onAdFailed"));
    }

    @Test
    public void slideBannerAndSlideImageShowTheNativeAdsOfEveryRoute() throws Exception {
        FlutterHost host = start(PLACES);
        Activity app = host.resumed();
        final List<String> loaded = new ArrayList<>();
        // Records each image URL the SDK asks for and sets a built-in drawable instead of
        // fetching, so the views get a height without network access.
        YdImageLoader loader = new YdImageLoader() {
            @Override
            public void load(ImageView imageView, String imgUrl) {
                loaded.add(imgUrl);
                imageView.setImageResource(android.R.drawable.ic_menu_gallery);
            }
        };
        for (String key : new String[]{"native-self", "native-gdt", "native-tt", "native-ks", "native-s2s"}) {
            final List<String> clicks = new ArrayList<>();
            // One listener per key serves both the slide banner and the slide image, so the click
            // count below covers both.
            YdSlideBannerListener listener = new YdSlideBannerListener() {
                @Override
                public void onViewClicked(int position, String downUrl) {
                    clicks.add(position + " " + downUrl);
                }
            };
            FrameLayout banner = show(app, new FrameLayout(app));
            // Two ads at 640 x 200 are asked for in each of the two containers.
            new YdSlideBanner.Builder(app).setKey(key).setContainer(banner).setAdCount(2).setWidth(640).setHeight(200)
                    .setSlideBannerListener(listener).build().requestSlideBanner(loader);
            FrameLayout image = show(app, new FrameLayout(app));
            new YdSlideImage.Builder(app).setKey(key).setContainer(image).setAdCount(2).setWidth(640).setHeight(200)
                    .setSlideBannerListener(listener).build().requestSlideBanner(loader);
            host.runUntil(null, 1500);
            // At least two image URLs, none empty or null, show that each route's native ads
            // carried images.
            assertTrue(key + loaded, loaded.size() >= 2 && !loaded.contains("") && !loaded.contains(null));
            assertTrue(key, banner.isShown() && banner.getHeight() > 0 && image.isShown() && image.getHeight() > 0);
            // Only the slide banner's ll_container is clicked, so exactly one onViewClicked is
            // expected.
            click(host, key, banner.findViewById(R.id.ll_container));
            assertEquals(key, 1, clicks.size());
            closeLandingPage(host, key);
            ((ViewGroup) banner.getParent()).removeView(banner);
            ((ViewGroup) image.getParent()).removeView(image);
            // Cleared so the next key's check sees only its own image URLs.
            loaded.clear();
        }
    }

    @Test
    public void networksWithoutAnAdRollOverToTheServersAdAndNoAnswerTimesOut() throws Exception {
        // An empty place list, so no network has an ad and the banner must fall through to the
        // server's ad.
        FlutterHost host = start("");
        Calls calls = new Calls();
        new YdBanner.Builder(host.resumed()).setKey("banner-rollover").setBannerListener(calls.of(AdViewBannerListener.class))
                .build().requestBanner();
        host.runUntil(null, 1000);
        assertEquals("[onReceived]", calls.names().toString());
        // The gdt route's no-fill is logged once, and then the server's impression for
        // banner-rollover follows.
        assertEquals(1, awaitRequests(host, "/newErrorLog/v3 {\"advertiserId\":\"1\",\"adPlaceId\":\"gdt-no-fill\"").size());
        assertEquals(1, requests("/mview/v/3 {\"version\":\"4.2\",\"c_type\":\"2\",\"mid\":\"banner-rollover\"").size());

        // Nulled after stopping so that the @After hook does not stop it again.
        server.stop();
        server = null;
        calls = new Calls();
        new YdBanner.Builder(host.resumed()).setKey("banner-self").setMaxTimeoutSeconds(3)
                .setBannerListener(calls.of(AdViewBannerListener.class)).build().requestBanner();
        host.runUntil(null, 1000);
        // With no server the config request fails within the first second, before the 3 s timeout,
        // and surfaces as code 0.
        assertTrue(calls.toString(), calls.toString().startsWith("[onAdFailed] [YdError{code=0, msg=config request failed"));
        // a server that takes the request and never answers: only the timeout answers
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())) {
            // Points the adsdk.server property at the silent socket's port.
            System.setProperty("adsdk.server", "http://127.0.0.1:" + silent.getLocalPort());
            calls = new Calls();
            new YdBanner.Builder(host.resumed()).setKey("banner-self").setMaxTimeoutSeconds(3)
                    .setBannerListener(calls.of(AdViewBannerListener.class)).build().requestBanner();
            // At 2.8 s, still short of the 3 s timeout, no call may have arrived.
            host.runUntil(null, 2800);
            assertEquals("[]", calls.names().toString());
            // Another 400 ms crosses 3 s, so exactly the timeout error (code 7423) must be the
            // only call.
            host.runUntil(null, 400);
            assertEquals("[onAdFailed] [YdError{code=7423, msg=拉取Banner广告时间超时}]", calls.toString());
        }
    }

    @Test
    public void aClickOpensTheDeepLinkOrElseTheLandingPageOrTheMiniProgram() throws Exception {
        FlutterHost host = start("");
        Activity app = host.resumed();
        // Registers an app that takes the velnotoshop scheme, so the deep link has somewhere to
        // go.
        FlutterHost.installApp("com.velnoto.shop", "velnotoshop");
        View banner = banner(host, "banner-deeplink");
        click(host, "banner-deeplink", banner);
        // The first intent handed to another app must carry the ad's deep link.
        assertEquals("velnotoshop://item/1", host.otherApps().get(0).getDataString());
        assertEquals(1, awaitRequests(host, "/track/deeplink ?ad=banner-deeplink&type=1").size());

        // With the target activity removed, the same click can no longer open the deep link and
        // must fall back.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.velnoto.shop", "com.velnoto.shop.MainActivity"));
        click(host, "banner-deeplink", banner);
        assertEquals("no app for the deep link: the landing page", YdH5Activity.class, host.resumed().getClass());
        // Type 1 was reported for the opened deep link and type 3 for the fallback to the landing
        // page.
        assertEquals(1, awaitRequests(host, "/track/deeplink ?ad=banner-deeplink&type=3").size());
        host.resumed().finish();
        host.runUntil(null, 100);

        // A mini-program ad only fetches its landing URL and leaves the app's own activity in
        // front.
        click(host, "banner-miniprogram", banner(host, "banner-miniprogram"));
        assertEquals(1, awaitRequests(host, "GET /landing ?ad=banner-miniprogram").size());
        assertEquals(app, host.resumed());
    }
}
