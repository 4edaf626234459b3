/*
 * Exercises the SDK services an embedding app uses besides the ad formats, each on a host started
 * by AdTest.start: push jumps, the in-app browser's toolbar and download hand-off, a download ad's
 * APK download through notifications to an install intent, crash logs written on an uncaught
 * exception and uploaded at the next init, and the OAID added to server ad requests. Several of
 * them check static SDK state (EmConfig, OaidUtils, the crash directory) as well as the host's
 * activities and the server's request log.
 */
package com.velnoto.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.yd.common.h5.YdH5Activity;
import com.yd.config.utils.OaidUtils;
import com.yd.config.utils.YdConstant;
import com.yd.em.EmConfig;
import com.yd.em.h5.EmH5Activity;
import com.yd.ydsdk.YdPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad SDK's services for an app that embeds it: push landing, the in-app browser, the APK
 * download of a download ad, the crash log and the device's OAID.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkServicesTest extends AdTest {

    @Test
    public void aPushOpensTheNewsPageOrGoesToTheTaskModule() throws Exception {
        FlutterHost host = start("");
        Activity app = host.resumed();
        // A push with ydType 999 and a URL must open EmH5Activity with that URL as the "url" extra
        // and set EmConfig's static channel and user.
        new YdPush.Builder(app).setChannelId("velnoto").setUserId("user-7").setYdType(999)
                .setUrl("http://news.example/item/42").setCatId("3").build().jump();
        host.runUntil(null, 100);
        assertEquals(EmH5Activity.class, host.resumed().getClass());
        assertEquals("http://news.example/item/42", host.resumed().getIntent().getStringExtra("url"));
        assertEquals("velnoto/user-7", EmConfig.channelId + "/" + EmConfig.userId);
        host.resumed().finish();
        host.runUntil(null, 100);

        // With ydType 1 and nothing else, the app's activity must stay in front.
        new YdPush.Builder(app).setYdType(1).build().jump();
        host.runUntil(null, 100);
        assertEquals("the task module's page is not shipped", app, host.resumed());
    }

    @Test
    public void theInAppBrowserLoadsReloadsHandsDownloadsToTheBrowserAndCloses() throws Exception {
        FlutterHost host = start("");
        YdH5Activity.launch(host.resumed(), "http://shop.example/sale");
        host.runUntil(null, 100);
        Activity browser = host.resumed();
        assertEquals(YdH5Activity.class, browser.getClass());
        // The browser's root layout holds the toolbar at index 0 and the WebView at index 1;
        // toolbar child 2 reloads and child 1 closes.
        ViewGroup page = (ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) page.getChildAt(1);
        assertEquals("http://shop.example/sale", shadowOf(web).getLastLoadedUrl());
        ViewGroup bar = (ViewGroup) page.getChildAt(0);
        bar.getChildAt(2).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // Fires the WebView's download listener directly with an APK's MIME type; the browser must
        // pass the URL to another app.
        shadowOf(web).getDownloadListener().onDownloadStart("http://shop.example/app.apk", "", "", "application/vnd.android.package-archive", 10);
        host.runUntil(null, 100);
        assertEquals("http://shop.example/app.apk", host.otherApps().get(0).getDataString());
        bar.getChildAt(1).performClick();
        host.runUntil(null, 100);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aDownloadAdsApkDownloadsWithProgressThenAsksToInstall() throws Exception {
        FlutterHost host = start("");
        click(host, banner(host, "banner-download"));
        assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) host.resumed().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> progress = new ArrayList<>();
        // Samples the notifications every 20 ms, for up to 100 rounds, until the install intent
        // appears; a notification that stays for several rounds is recorded once per round.
        for (int i = 0; i < 100 && host.otherApps().isEmpty(); i++) {
            for (Notification shown : shadowOf(notifications).getAllNotifications()) {
                progress.add(shown.extras.getString(Notification.EXTRA_TEXT) + " " + shown.getChannelId());
            }
            host.runUntil(null, 20);
        }
        // More than one sample, and the first must be the progress text with a percentage on the
        // dxy_app_update channel.
        assertTrue(progress.toString(), progress.size() > 1 && progress.get(0).matches("正在下载:\\d+% dxy_app_update"));
        Intent install = host.otherApps().get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the APK through the app's file provider, not at a file
        // path.
        assertEquals("content://com.velnoto.video.update.provider/apk_external/velnoto-shop.apk", install.getDataString());
        host.runUntil(null, 100);
        assertEquals("the notification went with the download", 0, shadowOf(notifications).size());
        // The file saved in the external cache must match the served sample APK byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/velnoto-shop.apk").toPath()),
                Files.readAllBytes(new File(host.resumed().getExternalCacheDir(), "velnoto-shop.apk").toPath()));
        // The start, finish and install events are reported with actions 5, 7 and 6.
        assertEquals(1, awaitRequests(host, "/track/download-start ?ad=banner-download&action=5").size());
        assertEquals(1, awaitRequests(host, "/track/downloaded ?ad=banner-download&action=7").size());
        assertEquals(1, awaitRequests(host, "/track/install ?ad=banner-download&action=6").size());
    }

    @Test
    public void aCrashIsLoggedAndUploadedAtTheNextStart() throws Exception {
        FlutterHost host = start("");
        // An exception thrown on a fresh thread goes to the default uncaught-exception handler;
        // join waits until it has run.
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("录制时崩溃");
            }
        });
        crashing.start();
        crashing.join();
        // Exactly one log file must be written, holding the exception's message.
        File[] logs = new File(YdConstant.Crash.PATH).listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("录制时崩溃"));

        Map<String, Object> init = new HashMap<>();
        init.put("channel_id", "velnoto");
        init.put("is_debug", false);
        // A second init from Dart must upload the stored log with the channel and then delete it.
        host.call("com.velnoto.video/advert", "init", init, 500);
        List<String> uploads = awaitRequests(host, "POST /log/crash ");
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0), uploads.get(0).contains("录制时崩溃") && uploads.get(0).contains("\"channel\":\"velnoto\""));
        assertEquals("uploaded logs are removed", 0, new File(YdConstant.Crash.PATH).listFiles().length);
    }

    @Test
    public void theDevicesOaidGoesWithTheServersAdRequests() throws Exception {
        FlutterHost host = start("");
        try {
            // Without the msa.oaid property, init leaves the OAID null.
            OaidUtils.init(host.resumed());
            assertNull("this device has no identifier service", OaidUtils.oaid);
            System.setProperty("msa.oaid", "oaid-velnoto-7");
            OaidUtils.init(host.resumed());
            assertEquals("oaid-velnoto-7", OaidUtils.oaid);
            View banner = banner(host, "banner-s2s");
            assertTrue(banner.isShown());
            assertEquals(1, requests("/mview/v/3 {\"version\":\"4.2\",\"c_type\":\"2\",\"mid\":\"banner-s2s\"").size());
            // The server route's first /mview request must carry the OAID that init read.
            assertTrue(requests("/mview/v/3").get(0).contains("\"oaid\":\"oaid-velnoto-7\""));
        } finally {
            // Restores the property and the static field so that later tests start without an
            // OAID.
            System.clearProperty("msa.oaid");
            OaidUtils.oaid = null;
        }
    }
}
