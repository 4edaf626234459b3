/*
 * Drives the recording screen as a user would, after routing to it over the method channel.
 * Results are checked through the resumed activity, toasts, view visibility and the TiSDKManager
 * singleton. The recorder writes its recording as a text file and hands its path to the editor in
 * the VIDEO_PATH extra; the first test parses that file for duration and sections. The beauty test
 * also serves a zipped sticker over local HTTP through AdServer and points the sticker list at it
 * with the tisdk.stickers property. @After stops that server and clears the property.
 */
package com.velnoto.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velnoto.video.shortvideo.activity.edit.edit.VideoEditActivity;
import com.velnoto.video.shortvideo.activity.record.VideoRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.tillusory.sdk.TiSDKManager;
import cn.tillusory.sdk.bean.TiDistortionEnum;
import cn.tillusory.sdk.bean.TiFilterEnum;
import cn.tillusory.sdk.bean.TiRockEnum;
import standin.AdServer;

/** The recording screen, opened from Dart with routeToShortVideo and used as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoRecordTest {

    /**
     * Only the beauty test starts a server; it stays null otherwise, hence the check in stop.
     */
    private AdServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
        // Cleared so a sticker list set by one test cannot reach a later recorder in the same JVM.
        System.clearProperty("tisdk.stickers");
    }

    /**
     * Requires a success reply to routeToShortVideo and VideoRecordActivity on top before any test
     * goes on.
     */
    private static FlutterHost openRecorder() {
        FlutterHost host = new FlutterHost();
        assertEquals("success: true", host.call("com.velnoto.video/qiniu", "routeToShortVideo", null, 500).toString());
        assertEquals(VideoRecordActivity.class, host.resumed().getClass());
        return host;
    }

    /**
     * isShown is false when the view or any ancestor is hidden, so this checks what the user would
     * actually see.
     */
    private static boolean shown(FlutterHost host, int id) {
        return host.resumed().findViewById(id).isShown();
    }

    /**
     * Records 5.5 s at normal speed, then 1.5 s after picking the fast speed, deletes that last
     * section and finishes. The editor must receive only the first section.
     */
    @Test
    public void sectionsAtTwoSpeedsOneDeletedAreConcatenatedForTheEditor() throws Exception {
        FlutterHost host = openRecorder();
        assertTrue(host.hold("iv_record", 5500, 500));
        assertTrue(host.tap("快", 500));
        assertTrue(host.hold("iv_record", 1500, 500));
        // Delete removes only the latest section; the pause controls stay shown because a section
        // remains.
        assertTrue(host.tap("iv_delete", 1000));
        assertTrue(shown(host, R.id.ll_pause_container));
        assertTrue(host.tap("iv_done", 500));
        host.runUntil(null, 500);

        assertEquals(VideoEditActivity.class, host.resumed().getClass());
        String recording = new String(Files.readAllBytes(new File(
                host.resumed().getIntent().getStringExtra(VideoEditActivity.VIDEO_PATH)).toPath()), StandardCharsets.UTF_8);
        // Takes the number after duration_ms=; (?s) lets .* run across the rest of the file.
        // Accepting 5500 up to under 7000 allows timing slack over the 5500 ms hold.
        long durationMs = Long.parseLong(recording.replaceFirst("(?s)^recording duration_ms=(\\d+).*", "$1"));
        assertTrue(recording, durationMs >= 5500 && durationMs < 7000);
        // Splitting on the header gives one more piece than there are headers, so one section
        // yields two pieces.
        assertEquals("one section is left, at normal speed", 1, recording.split("section speed=").length - 1);
        assertTrue(recording.contains("section speed=1.0 "));
        // TiSDKManager counts each renderTexture2D call, so a positive count shows preview frames
        // went through it.
        assertTrue("frames went through the beauty renderer", TiSDKManager.getInstance().getRenderedFrames() > 0);
    }

    /**
     * A 2 s take is refused on done with the 5 s length toast. Deleting its only section empties
     * the recording, which shows the upload entry again and hides the pause controls.
     */
    @Test
    public void deletingTheOnlySectionGoesBackToUploadAndShortRecordingsAreNotDone() {
        FlutterHost host = openRecorder();
        assertTrue(host.hold("iv_record", 2000, 500));
        assertTrue(host.tap("iv_done", 1000));
        assertEquals("视频长度必须大于5S", ShadowToast.getTextOfLatestToast());
        assertTrue(host.tap("iv_delete", 500));
        assertEquals("视频已清空了哦", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(host, R.id.ll_upload_container));
        assertTrue(!shown(host, R.id.ll_pause_container));
    }

    @Test
    public void eachBeautyTabsChoiceReachesTheRenderer() throws Exception {
        // Builds a sticker package: cat_ears.zip holding cat_ears/sticker.json, which the recorder
        // must download and unzip.
        File dir = Files.createTempDirectory("stickers").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "cat_ears.zip")))) {
            zip.putNextEntry(new ZipEntry("cat_ears/sticker.json"));
            zip.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        // An empty ads map is enough to start AdServer. The sticker list below points at its
        // /files/ path.
        Files.write(new File(dir, "ads.json").toPath(), "{\"ads\":{}}".getBytes(StandardCharsets.UTF_8));
        server = AdServer.start(new File(dir, "ads.json"));
        File stickers = new File(dir, "stickers.json");
        // adsdk.server is read only after AdServer.start, so the url names the server now running.
        Files.write(stickers.toPath(), ("[{\"name\":\"cat_ears\",\"url\":\"" + System.getProperty("adsdk.server")
                + "/files/cat_ears.zip\",\"thumb\":\"\"}]").getBytes(StandardCharsets.UTF_8));
        System.setProperty("tisdk.stickers", stickers.getPath());

        FlutterHost host = openRecorder();
        assertTrue(host.tap("ll_fair", 500));
        assertTrue(host.tap("美白", 500));
        View seekBar = host.resumed().findViewById(R.id.seekBar_fair);
        FlutterHost.touch(seekBar, MotionEvent.ACTION_DOWN, 0.5f);
        FlutterHost.touch(seekBar, MotionEvent.ACTION_UP, 0.5f);
        // After picking the whitening option, touching the seek bar at half sets index 1 of
        // getBeautyValues to 50. The order is blemish removal, whitening, saturation, tenderness,
        // chin slimming, and the other four stay 0.
        assertArrayEquals(new int[]{0, 50, 0, 0, 0}, TiSDKManager.getInstance().getBeautyValues());
        // Reset sets all five values back to 0.
        assertTrue(host.tap("rl_reset", 500));
        assertArrayEquals(new int[]{0, 0, 0, 0, 0}, TiSDKManager.getInstance().getBeautyValues());

        // Each tab is picked by its text before its item; filter, rock and distortion are then
        // read from their own getters.
        assertTrue(host.tap("滤镜", 500));
        assertTrue(host.tap("暖阳", 500));
        assertEquals(TiFilterEnum.WARM_FILTER, TiSDKManager.getInstance().getFilterEnum());
        assertTrue(host.tap("特效", 500));
        assertTrue(host.tap("抖动", 500));
        assertEquals(TiRockEnum.SHAKE_ROCK, TiSDKManager.getInstance().getRockEnum());
        assertTrue(host.tap("哈哈镜", 500));
        assertTrue(host.tap("大头", 500));
        assertEquals(TiDistortionEnum.BIG_HEAD_DISTORTION, TiSDKManager.getInstance().getDistortionEnum());

        assertTrue(host.tap("萌颜", 500));
        RecyclerView grid = host.resumed().findViewById(R.id.rv_cute_face);
        // Position 1 holds the listed sticker. The first click starts its download and unzip into
        // the files folder under tisdk/sticker.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.runUntil(null, 2000);
        assertTrue("downloaded and unzipped", new File(host.resumed().getFilesDir(), "tisdk/sticker/cat_ears").isDirectory());
        // Once the sticker is downloaded, its download icon is gone. Only the second click applies
        // it, and TiSDKManager then keeps its name.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.downloadIV).getVisibility());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("cat_ears", TiSDKManager.getInstance().getSticker());
    }

    @Test
    public void aVideoImportedFromTheGalleryGoesToTheEditorAndClosesTheRecorder() {
        // A real MP4 is registered in the media store, so the gallery picker has one video to
        // check.
        File video = new File("stubs/data/ad.mp4").getAbsoluteFile();
        FlutterHost.MediaStore.addVideo(video);
        FlutterHost host = openRecorder();
        Activity recorder = host.resumed();
        assertTrue(host.tap("ll_upload_container", 500));
        // The longer wait covers the gallery loading its items before the check box can be tapped.
        assertTrue(host.tap("btnCheck", 10000));
        assertTrue(host.tap("picture_tv_ok", 500));
        assertEquals(VideoEditActivity.class, host.resumed().getClass());
        assertEquals(video.getPath(), host.resumed().getIntent().getStringExtra(VideoEditActivity.VIDEO_PATH));
        // Importing must finish the recorder, not just open the editor on top of it.
        assertTrue("the recording screen got \"finish\"", recorder.isFinishing());
    }

    /**
     * Walks the three choices of the close dialog after a 1 s take. Recording again empties the
     * take, cancel stays on the recorder with its speed row shown, and exit returns to
     * MainActivity.
     */
    @Test
    public void theExitDialogRecordsAgainCancelsOrExits() {
        FlutterHost host = openRecorder();
        assertTrue(host.hold("iv_record", 1000, 500));
        assertTrue(host.tap("iv_close", 1000));
        assertTrue(host.tap("重新拍摄", 500));
        assertTrue(shown(host, R.id.ll_upload_container));
        assertTrue(!shown(host, R.id.ll_pause_container));
        assertTrue(host.tap("iv_close", 500));
        assertTrue(host.tap("取消", 500));
        assertEquals(VideoRecordActivity.class, host.resumed().getClass());
        assertTrue(shown(host, R.id.ll_speed));
        assertTrue(host.tap("iv_close", 500));
        assertTrue(host.tap("退出", 500));
        assertEquals(MainActivity.class, host.resumed().getClass());
    }
}
