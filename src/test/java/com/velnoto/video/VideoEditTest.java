/*
 * Exercises the video editor's music panel and its trim, filter and magic screens under
 * Robolectric. Once per class, the Dart reply file is read with ${files} replaced by the URL of
 * the served music folder, and a gallery video is registered. Each test then opens a fresh editor
 * by importing that video from the recorder, answering Dart from the same reply text. Results are
 * read by reflection from the activity's private PLShortVideoEditor; its getAudioMix text gives
 * the track path, a begin-end range in ms and a pair of values.
 */
package com.velnoto.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor;
import com.velnoto.video.constance.Constance;
import com.velnoto.video.shortvideo.activity.edit.edit.VideoEditActivity;
import com.velnoto.video.shortvideo.activity.edit.filter.AddFiltersActivity;
import com.velnoto.video.shortvideo.activity.edit.magic.MagicActivity;
import com.velnoto.video.shortvideo.activity.edit.mix_music.musicList.MusicListActivity;
import com.velnoto.video.shortvideo.activity.edit.trim_music.TrimMusicActivty;
import com.velnoto.video.shortvideo.utils.Config;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The editor, reached as the user does (a gallery video imported from the recording screen), with
 * its music panel, the trim, filter and magic screens, on the Dart replies of
 * stubs/data/dart-replies.json.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditTest {

    /**
     * Kept as text, not a JSONObject, so each test parses its own copy.
     */
    private static String replies;

    @BeforeClass
    public static void serveMusic() throws Exception {
        // ${files} is replaced before parsing, so track URLs in the replies point at the local
        // HTTP server for stubs/data/music.
        replies = new String(Files.readAllBytes(new File("stubs/data/dart-replies.json").toPath()), StandardCharsets.UTF_8)
                .replace("${files}", FlutterHost.serveFiles(new File("stubs/data/music").getAbsoluteFile()));
        // Called once for the whole class, so the picker in every test sees this one video.
        FlutterHost.MediaStore.addVideo(new File("stubs/data/ad.mp4").getAbsoluteFile());
    }

    /**
     * The same import path as the recorder's gallery test: upload entry, check the video, confirm.
     */
    private static FlutterHost openEditor() throws Exception {
        FlutterHost host = new FlutterHost();
        host.answerDart(new JSONObject(replies));
        host.call("com.velnoto.video/qiniu", "routeToShortVideo", null, 500);
        assertTrue(host.tap("ll_upload_container", 500));
        assertTrue(host.tap("btnCheck", 10000));
        assertTrue(host.tap("picture_tv_ok", 500));
        assertEquals(VideoEditActivity.class, host.resumed().getClass());
        return host;
    }

    /**
     * getDeclaredField looks only at the given activity's own class, not its superclasses. Both
     * the editor and the filter screen are read this way.
     */
    private static PLShortVideoEditor editor(Activity activity) throws Exception {
        Field editor = activity.getClass().getDeclaredField("mShortVideoEditor");
        editor.setAccessible(true);
        return (PLShortVideoEditor) editor.get(activity);
    }

    /** Opens the music panel and picks its first hot track (downloaded by the first tap). */
    private static Activity pickFirstHotTrack(FlutterHost host) {
        // Row 0 of the hot list is the none entry and row 1 the first track. Tapping row 0's cover
        // later clears the mix.
        assertTrue(host.tap("配乐", 500));
        RecyclerView hot = host.resumed().findViewById(R.id.rv_hot);
        assertEquals("无", ((TextView) hot.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_music_name)).getText());
        assertEquals("热门歌曲01", ((TextView) hot.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_music_name)).getText());
        // The first tap on row 1's cover downloads the track, the run lets the download finish,
        // and the second tap picks it.
        assertTrue(host.tap("iv_cover#1", 500));
        host.runUntil(null, 1000);
        assertTrue(host.tap("iv_cover#1", 500));
        return host.resumed();
    }

    /**
     * Trim without a track gives the pick-music-first toast. Once a track is picked, the mix
     * starts at 0-0 and trim receives its path. Picking row 0 sets the mix back to null, and trim
     * refuses again.
     */
    @Test
    public void aPickedTrackIsMixedAndTrimmableUntilNoneIsPicked() throws Exception {
        FlutterHost host = openEditor();
        Activity edit = host.resumed();
        assertTrue(host.tap("配乐", 500));
        assertTrue(host.tap("剪音乐", 500));
        assertEquals("请先选择配乐", ShadowToast.getTextOfLatestToast());
        assertTrue(host.tap("配乐", 500));

        pickFirstHotTrack(host);
        String track = Constance.SaveStorage.mixMusicPath + "热门歌曲01";
        // 0-0 is the range before any trim.
        assertEquals(track + " 0-0 1.0/1.0", editor(edit).getAudioMix());
        assertTrue(host.tap("剪音乐", 500));
        assertEquals(TrimMusicActivty.class, host.resumed().getClass());
        assertEquals(track, host.resumed().getIntent().getStringExtra("mixMusicPath"));
        host.resumed().onBackPressed();
        // Brief run so the editor is resumed again before the next tap.
        host.runUntil(null, 100);

        assertTrue(host.tap("iv_cover#0", 500));
        assertNull(editor(edit).getAudioMix());
        assertTrue(host.tap("剪音乐", 500));
        assertEquals(VideoEditActivity.class, host.resumed().getClass());
        assertEquals("请先选择配乐", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEditorMixesThePartOfTheMusicThatTheTrimScreenPicks() throws Exception {
        FlutterHost host = openEditor();
        Activity edit = pickFirstHotTrack(host);
        assertTrue(host.tap("剪音乐", 500));
        SeekBar begin = host.resumed().findViewById(R.id.sb_begin);
        // The begin bar spans the music length minus the clip length: 12000 − 5000 = 7000 ms.
        assertEquals("12 s of music under a 5 s clip", 7000, begin.getMax());
        assertTrue(host.hold("sb_begin", 100, 500));
        int beginMs = begin.getProgress();
        assertTrue(beginMs > 0);
        assertTrue(host.tap("完成", 500));
        assertEquals(VideoEditActivity.class, host.resumed().getClass());
        // The mix covers one clip length from the chosen start; for example, beginMs 2000 gives
        // 2000-7000.
        assertEquals(Constance.SaveStorage.mixMusicPath + "热门歌曲01 " + beginMs + "-" + (beginMs + 5000) + " 1.0/1.0",
                editor(edit).getAudioMix());
    }

    /**
     * The library screen opens as the mix music type. A track is tapped twice (download, then
     * select), and bt_use returns to the editor with that track mixed from 0.
     */
    @Test
    public void musicUsedFromTheLibraryIsMixed() throws Exception {
        FlutterHost host = openEditor();
        Activity edit = host.resumed();
        assertTrue(host.tap("配乐", 500));
        assertTrue(host.tap("iv_search", 500));
        assertEquals(MusicListActivity.class, host.resumed().getClass());
        assertEquals(Constance.mixMusic, host.resumed().getIntent().getStringExtra(Constance.MusicType));
        assertTrue(host.tap("热门歌曲02", 500));
        host.runUntil(null, 1000);
        assertTrue(host.tap("热门歌曲02", 500));
        assertTrue(host.tap("bt_use", 500));
        assertEquals(VideoEditActivity.class, host.resumed().getClass());
        assertEquals(Constance.SaveStorage.mixMusicPath + "热门歌曲02 0-0 1.0/1.0", editor(edit).getAudioMix());
    }

    @Test
    public void theFilterScreenSetsItsFilterOnTheClipAndTheMagicScreenShowsItsLayout() throws Exception {
        FlutterHost host = openEditor();
        assertTrue(host.tap("滤镜", 500));
        assertEquals(AddFiltersActivity.class, host.resumed().getClass());
        assertTrue(host.tap("暖阳", 500));
        // The filter is set on the filter screen's own editor, read through the same reflection.
        assertEquals("filter/WARM/filter.png", editor(host.resumed()).getBuiltinFilter());
        assertTrue("saved in the app's video folder", new File(Config.VIDEO_STORAGE_DIR + "edited.mp4").isFile());
        // leaving the app and coming back plays the preview again
        Activity filters = host.resumed();
        // mShortVideoEditorStatus must be 0 after pause and 1 after resume; the instrumentation
        // drives both calls directly on the filter screen.
        Field status = AddFiltersActivity.class.getDeclaredField("mShortVideoEditorStatus");
        status.setAccessible(true);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(filters);
        assertEquals(0, status.get(filters));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(filters);
        assertEquals(1, status.get(filters));
        // Closing the filter screen returns to the editor so the magic entry can be tapped.
        assertTrue(host.tap("iv_close", 500));

        assertTrue(host.tap("特效", 500));
        assertEquals(MagicActivity.class, host.resumed().getClass());
        // The magic screen's content view must hold exactly one child, its own layout.
        assertEquals(1, ((ViewGroup) host.resumed().findViewById(android.R.id.content)).getChildCount());
    }
}
