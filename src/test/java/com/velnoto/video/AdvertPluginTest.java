/*
 * Drives the app's advert method channel as Dart would: AdTest.start has already sent init, and
 * each test sends openAdvert with a user id and an ad key. It then taps the reward video's views
 * by resource name, waits for the channel's reply, and checks the completed flag, the activity in
 * front, the reports the server saw and the SDK's failure toasts. The last test round-trips the
 * SDK's URL-safe payload encoding.
 */
package com.velnoto.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yd.config.utils.AdAESUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** The advert channel as Dart drives it: init, then openAdvert for a user and an ad key. */
@RunWith(RobolectricTestRunner.class)
public class AdvertPluginTest extends AdTest {

    private static final String CHANNEL = "com.velnoto.video/advert";

    /**
     * The openAdvert arguments: a fixed user id, with the ad key as media_id.
     */
    private static Map<String, Object> ad(String key) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("user_id", "user-1");
        arguments.put("media_id", key);
        return arguments;
    }

    @Test
    public void selfServedVideoPlayedToTheEndRewards() throws Exception {
        FlutterHost host = start("");
        // The call runs the host for 1 s and returns the pending reply, which is checked after the
        // video's close button is tapped.
        FlutterHost.Reply reply = host.call(CHANNEL, "openAdvert", ad("video-s2s"), 1000);
        assertEquals("com.server.ad.video.reward.S2SRewardVideoActivity", host.resumed().getClass().getName());
        assertTrue(host.tap("s2s_activity_reward_video_close_imageview", 5000));
        host.runUntil(reply, 1000);
        // Playing to the end must answer completed true and return to MainActivity, with a
        // video-end report at 2000 ms.
        assertEquals("success: {\"completed\":true}", reply.toString());
        assertEquals(MainActivity.class, host.resumed().getClass());
        assertTrue(requests("/mediaconfig/v/3").get(0).contains("\"mid\":\"video-s2s\""));
        assertTrue(requests("/mview/v/3").get(0).contains("\"mid\":\"video-s2s\""));
        assertEquals(1, requests("/track/video-end ?ms=2000").size());
        assertEquals(1, awaitRequests(host, "/track/video-close").size());
    }

    @Test
    public void selfServedVideoSkippedAndClosedDoesNotReward() throws Exception {
        FlutterHost host = start("");
        FlutterHost.Reply reply = host.call(CHANNEL, "openAdvert", ad("video-s2s"), 1000);
        // Skipping after 1.5 s and then closing must answer completed false, report the skip and
        // never report video-end.
        assertTrue(host.tap("s2s_activity_reward_video_skip_textview", 1500));
        assertTrue(host.tap("s2s_activity_reward_video_close_imageview", 100));
        host.runUntil(reply, 1000);
        assertEquals("success: {\"completed\":false}", reply.toString());
        assertEquals(1, awaitRequests(host, "/track/video-skip").size());
        assertEquals(0, requests("/track/video-end").size());
    }

    @Test
    public void clickingTheAdInfoOpensTheLandingPageAndKeepsTheVideo() throws Exception {
        FlutterHost host = start("");
        FlutterHost.Reply reply = host.call(CHANNEL, "openAdvert", ad("video-s2s"), 1000);
        assertTrue(host.tap("s2s_activity_reward_video_adinfo_container_relativelayout", 500));
        assertEquals(1, awaitRequests(host, "/track/click ?x=").size());
        assertEquals("com.yd.common.h5.YdH5Activity", host.resumed().getClass().getName());
        // Opening the landing page must not end the video, so the channel has not answered yet.
        assertEquals("no reply", reply.toString());
    }

    @Test
    public void eachNetworksVideoAdapterPlaysItsAd() throws Exception {
        // Pairs of ad key and the place id that the network's log request must name; all five
        // places are enabled at start.
        String[][] networks = {{"video-gdt", "gdt-video"}, {"video-tt", "tt-video"}, {"video-ks", "5000001"},
                {"video-hl", "hl-video"}, {"video-sigmob", "sb-video"}};
        FlutterHost host = start("gdt-video,tt-video,5000001,hl-video,sb-video,tt-full-video");
        for (String[] network : networks) {
            assertEquals(network[0], "success: {\"completed\":true}",
                    host.call(CHANNEL, "openAdvert", ad(network[0]), 6000).toString());
            assertEquals(network[0], 1, awaitRequests(host, "/yd3/log/v/3 {\"advertiserId\":\"\",\"adPlaceId\":\"" + network[1]).size());
        }
        // the full-screen video (头条_13) closes without a reward
        assertEquals("success: {\"completed\":false}", host.call(CHANNEL, "openAdvert", ad("video-tt-full"), 6000).toString());
        // No network route in this run reaches the server's ad, so no /mview impression is seen.
        assertEquals(0, requests("/mview/v/3").size());
    }

    @Test
    public void networksWithoutAdsRollOverToTheSelfServedAd() throws Exception {
        FlutterHost host = start("");
        // With no places enabled, both network routes log no-fill and the server's video plays,
        // which still rewards when watched to the end.
        FlutterHost.Reply reply = host.call(CHANNEL, "openAdvert", ad("video-rollover"), 1000);
        assertEquals("com.server.ad.video.reward.S2SRewardVideoActivity", host.resumed().getClass().getName());
        assertTrue(host.tap("s2s_activity_reward_video_close_imageview", 5000));
        host.runUntil(reply, 1000);
        assertEquals("success: {\"completed\":true}", reply.toString());
        assertEquals(1, awaitRequests(host, "/newErrorLog/v3 {\"advertiserId\":\"\",\"adPlaceId\":\"gdt-no-fill\"").size());
        assertEquals(1, awaitRequests(host, "/newErrorLog/v3 {\"advertiserId\":\"\",\"adPlaceId\":\"tt-no-fill\"").size());
        assertEquals(1, requests("/mview/v/3").size());
    }

    @Test
    public void configFailureNetworkErrorAndTimeoutReachOnAdFailedAndAnswerNotCompleted() throws Exception {
        FlutterHost host = start("");
        String notCompleted = "success: {\"completed\":false}";
        // An unknown key is answered completed false and toasts the config's ret of -1.
        assertEquals(notCompleted, host.call(CHANNEL, "openAdvert", ad("no-such-key"), 1000).toString());
        assertEquals("onAdFailed: ret==-1", ShadowToast.getTextOfLatestToast());
        server.stop();
        server = null;
        assertEquals(notCompleted, host.call(CHANNEL, "openAdvert", ad("video-s2s"), 3000).toString());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("onAdFailed: config request failed"));
        // a server that takes the request and never answers: the timeout answers, and the read
        // error that follows is dropped
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())) {
            System.setProperty("adsdk.server", "http://127.0.0.1:" + silent.getLocalPort());
            assertEquals(notCompleted, host.call(CHANNEL, "openAdvert", ad("video-s2s"), 6000).toString());
            assertEquals("onAdFailed: 拉取视频广告时间超时", ShadowToast.getTextOfLatestToast());
            // After 5.5 s more the toast is unchanged, so the read error that comes after the
            // timeout produced no second failure.
            host.runUntil(null, 5500);
            assertEquals("onAdFailed: 拉取视频广告时间超时", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void payloadsAreXoredUrlSafeBase64AndRoundTrip() {
        String plain = "{\"mid\":\"video-s2s\",\"title\":\"看完视频领取奖励\"}";
        String encoded = AdAESUtils.getInstance().encryptSafeUrlData(plain);
        // Only URL-safe Base64 characters with no padding, so the payload can go in a URL as it
        // is.
        assertTrue(encoded, encoded.matches("[A-Za-z0-9_-]+"));
        byte[] xored = Base64.getUrlDecoder().decode(encoded);
        byte[] key = "PLACEHOLDER_KEY".getBytes(StandardCharsets.UTF_8);
        // Each byte is XORed with every key byte in turn, which equals one XOR with the XOR of all
        // the key bytes.
        for (int i = 0; i < xored.length; i++) {
            for (byte k : key) {
                xored[i] ^= k;
            }
        }
        assertEquals(plain, new String(xored, StandardCharsets.UTF_8));
        // The SDK's own decoder must give back the same text.
        assertEquals(plain, AdAESUtils.getInstance().decryptSafeUrlData(encoded));
    }
}
