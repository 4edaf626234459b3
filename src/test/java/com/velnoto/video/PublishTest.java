/*
 * Runs the publish path end to end under Robolectric. Each publish test opens the editor on a
 * fresh recording and answers Dart's calls from the shared reply file. It then checks the toast,
 * the resumed screen, the native calls to Dart and the files left in a temporary storage folder.
 * The storage folder and the upload rate reach UploadManager through system properties, which are
 * set before each test and cleared after it. The last test drives the uploadFile and
 * cancelUploadFile channel methods directly, with no screen open.
 */
package com.velnoto.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.qiniu.android.storage.UploadManager;
import com.velnoto.video.shortvideo.activity.edit.edit.VideoEditActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

/**
 * Publishing from the editor, and Dart's own upload calls, on the Dart replies of
 * stubs/data/dart-replies.json, with the storage stand-in keeping files in a temporary folder.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * The one method channel every call here goes through: routeToShortVideo, uploadFile and
     * cancelUploadFile.
     */
    private static final String CHANNEL = "com.velnoto.video/qiniu";
    /**
     * Uploads land under velnoto-image/ and velnoto-video/ inside this folder, each file named by
     * the key its upload used.
     */
    private File storage;
    /**
     * Parsed again in every setUp, so a test that overrides one reply with put changes only its
     * own copy.
     */
    private JSONObject replies;

    @Before
    public void setUp() throws Exception {
        // A new temporary folder per test keeps files from earlier tests out of the folder counts
        // asserted later.
        storage = Files.createTempDirectory("qiniu").toFile();
        System.setProperty(UploadManager.STORAGE_PROPERTY, storage.getPath());
        // The path is relative, so the tests must run from the folder that holds stubs/.
        replies = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/dart-replies.json").toPath()),
                StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        // System properties outlive a test in the same JVM, so both are cleared, including
        // KBPS_PROPERTY, which only the cancel test sets.
        System.clearProperty(UploadManager.STORAGE_PROPERTY);
        System.clearProperty(UploadManager.KBPS_PROPERTY);
    }

    /**
     * Shared setup: answerDart runs before any screen opens. The record button is held 5500 ms,
     * past the recorder's 5 s minimum, and done must land on VideoEditActivity.
     */
    private FlutterHost openEditorOnARecording() {
        FlutterHost host = new FlutterHost();
        host.answerDart(replies);
        host.call(CHANNEL, "routeToShortVideo", null, 500);
        assertTrue(host.hold("iv_record", 5500, 500));
        assertTrue(host.tap("iv_done", 1000));
        host.runUntil(null, 300);
        assertEquals(VideoEditActivity.class, host.resumed().getClass());
        return host;
    }

    /**
     * Expects the last three native calls to Dart in order: the image token, then the video token,
     * then publish with JSON holding the title, keys and hashes.
     */
    @Test
    public void publishingUploadsCoverAndClipHandsTheirKeysToDartAndClosesTheScreens() throws Exception {
        FlutterHost host = openEditorOnARecording();
        ((EditText) host.resumed().findViewById(R.id.et_describe)).setText("第一条视频");
        // The publish button is found by the text it shows, not by an id.
        assertTrue(host.tap("发布", 500));
        host.runUntil(null, 1000);

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("the recording screen and the editor closed", MainActivity.class, host.resumed().getClass());
        // Each entry is the method name, a space, then the JSON arguments, so the prefix is cut
        // before parsing.
        String publish = host.dartCalls().get(host.dartCalls().size() - 1);
        assertTrue(publish, publish.startsWith("publish {"));
        JSONObject published = new JSONObject(publish.substring("publish ".length()));
        assertEquals("第一条视频", published.getString("title"));
        // The cover's first byte must be 0xFF, where a JPEG's start marker begins.
        byte[] cover = Files.readAllBytes(new File(storage, "velnoto-image/" + published.getString("imageKey")).toPath());
        assertEquals("a JPEG", (byte) 0xFF, cover[0]);
        String clip = new String(Files.readAllBytes(new File(storage, "velnoto-video/" + published.getString("videoKey")).toPath()),
                StandardCharsets.UTF_8);
        // The stored clip is text that begins with the editor's line (empty filter and mix) and
        // then the recording's duration line, so the uploaded bytes are the edited recording.
        assertTrue(clip, clip.startsWith("edit filter= mix=\nrecording duration_ms="));
        // The hash is checked only by shape: F followed by 27 word or dash characters. Cover and
        // clip must not share one.
        assertTrue(published.getString("imageHash").matches("F[\\w-]{27}"));
        assertTrue(!published.getString("imageHash").equals(published.getString("videoHash")));
        assertEquals("getImageTokenFromFlutter \"\"", host.dartCalls().get(host.dartCalls().size() - 3));
        assertEquals("getVideoTokenFromFlutter \"\"", host.dartCalls().get(host.dartCalls().size() - 2));
    }

    /**
     * Only the video token reply is replaced with code 401. The cover upload still succeeds, and
     * the clip upload is refused with the reply's message as the toast.
     */
    @Test
    public void aRefusedTokenEndsTheWaitInTheEditor() throws Exception {
        replies.put("getVideoTokenFromFlutter", new JSONObject("{\"json\": {\"code\": 401, \"message\": \"请先登录\"}}"));
        FlutterHost host = openEditorOnARecording();
        assertTrue(host.tap("发布", 500));
        host.runUntil(null, 1000);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(VideoEditActivity.class, host.resumed().getClass());
        // The latest dialog is the wait shown while publishing; it must be dismissed even though
        // the upload failed.
        assertTrue("the wait ended", !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("only the cover was stored", 1, new File(storage, "velnoto-image").list().length);
        assertTrue("no clip was stored", !new File(storage, "velnoto-video").exists());
    }

    /**
     * Builds the argument map that uploadFile takes from Dart: storage key, local file path and
     * upload token.
     */
    private static Map<String, Object> upload(String key, File file, String token) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("key", key);
        arguments.put("path", file.getPath());
        arguments.put("token", token);
        return arguments;
    }

    @Test
    public void uploadFileStoresTheFileWithAGoodTokenOnlyAndCancelStopsARunningUpload() throws Exception {
        FlutterHost host = new FlutterHost();
        // The good token is the data value of the video-token reply in the shared file.
        String token = replies.getJSONObject("getVideoTokenFromFlutter").getJSONObject("json").getString("data");
        File file = File.createTempFile("avatar", ".png");
        // 10 × 1024 = 10240 zero bytes, so at the throttled rate set below avatar-3 is still
        // uploading when cancel arrives.
        Files.write(file.toPath(), new byte[10 * 1024]);

        assertEquals("success: true", host.call(CHANNEL, "uploadFile", upload("avatar-1", file, token), 5000).toString());
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(storage, "velnoto-video/avatar-1").toPath()));
        // Any token other than the reply file's is refused with success false.
        assertEquals("success: false", host.call(CHANNEL, "uploadFile", upload("avatar-2", file, "no-token"), 5000).toString());
        // Cancel with no upload running replies success false.
        assertEquals("success: false", host.call(CHANNEL, "cancelUploadFile", null, 500).toString());

        System.setProperty(UploadManager.KBPS_PROPERTY, "2");
        FlutterHost.Reply uploading = new FlutterHost.Reply();
        // Sent with callFromDart and its own Reply, not host.call, so the test goes on while the
        // upload runs instead of waiting for its reply.
        host.dart().callFromDart(CHANNEL, new MethodCall("uploadFile", upload("avatar-3", file, token)), uploading);
        host.runUntil(null, 500);
        // This cancel finds the running upload and replies true. The upload's own reply then comes
        // back false, and no avatar-3 file is stored.
        assertEquals("success: true", host.call(CHANNEL, "cancelUploadFile", null, 500).toString());
        host.runUntil(uploading, 2000);
        assertEquals("success: false", uploading.toString());
        assertTrue(!new File(storage, "velnoto-video/avatar-3").exists());
        // Once the upload has ended, a second cancel again has nothing to stop.
        assertEquals("success: false", host.call(CHANNEL, "cancelUploadFile", null, 500).toString());
    }
}
