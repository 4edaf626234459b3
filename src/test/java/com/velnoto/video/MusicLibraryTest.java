/*
 * Runs the music library screen end to end on canned Dart replies. The recording screen is reached
 * through the qiniu channel's routeToShortVideo, and tapping its music button opens
 * MusicListActivity. The replies JSON is read once per class, with its ${files} placeholder
 * replaced by what FlutterHost.serveFiles returns for the local music folder, so download links
 * reach real files. Each test then drives the UI through the host's tap, hold and runUntil
 * helpers. It checks adapter rows, files on disk, the Dart calls the host recorded and the
 * broadcasts that follow.
 */
package com.velnoto.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnoto.video.constance.Constance;
import com.velnoto.video.manager.BroadcastManager;
import com.velnoto.video.model.MusicListModel;
import com.velnoto.video.plugs.FlutterPluginVideo;
import com.velnoto.video.shortvideo.activity.edit.edit.VideoEditActivity;
import com.velnoto.video.shortvideo.activity.edit.mix_music.musicList.MusicListActivity;
import com.velnoto.video.shortvideo.activity.record.VideoRecordActivity;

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
import java.util.ArrayList;
import java.util.List;

/**
 * The music library, opened from the recording screen's music button, on the Dart replies of
 * stubs/data/dart-replies.json with its tracks served from stubs/data/music.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

    /**
     * Holds the files the replies point to; the download test compares the saved track with
     * track.wav in this folder.
     */
    private static final File MUSIC = new File("stubs/data/music").getAbsoluteFile();
    /**
     * Filled once by serveMusic and then only read, by every test, through openLibrary.
     */
    private static String replies;

    @BeforeClass
    public static void serveMusic() throws Exception {
        // Every ${files} in the replies becomes the serveFiles result, so this must run before any
        // host is asked to answer Dart.
        replies = new String(Files.readAllBytes(new File("stubs/data/dart-replies.json").toPath()), StandardCharsets.UTF_8)
                .replace("${files}", FlutterHost.serveFiles(MUSIC));
    }

    /**
     * Each test gets a fresh host. The replies are installed with answerDart before
     * routeToShortVideo, so the screens it opens find their answers.
     */
    private static FlutterHost openLibrary() throws Exception {
        FlutterHost host = new FlutterHost();
        host.answerDart(new JSONObject(replies));
        host.call("com.velnoto.video/qiniu", "routeToShortVideo", null, 500);
        assertTrue(host.tap("ll_incidental_music", 1000));
        assertEquals(MusicListActivity.class, host.resumed().getClass());
        return host;
    }

    @SuppressWarnings("unchecked")
    private static List<MusicListModel> rows(FlutterHost host, int list) {
        // Reads the rows straight from the list's BaseQuickAdapter, so counts reflect loaded data
        // rather than what is on screen. The unchecked cast fails if the adapter is of another
        // type.
        return ((BaseQuickAdapter<MusicListModel, ?>) ((RecyclerView) host.resumed().findViewById(list)).getAdapter()).getData();
    }

    private static MediaPlayer player(FlutterHost host) throws Exception {
        // The player sits two private fields deep: the resumed activity's first fragment holds
        // mMediaPlayerUtils, which holds mediaPlayer. Renaming either field makes this lookup
        // throw NoSuchFieldException.
        Object fragment = ((androidx.fragment.app.FragmentActivity) host.resumed()).getSupportFragmentManager().getFragments().get(0);
        Field utils = fragment.getClass().getDeclaredField("mMediaPlayerUtils");
        utils.setAccessible(true);
        Field player = utils.getType().getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        return (MediaPlayer) player.get(utils.get(fragment));
    }

    @Test
    public void theHotListLoadsPageAfterPageAndAPullRefreshesIt() throws Exception {
        FlutterHost host = openLibrary();
        // The first page holds 25 rows. Scrolling to the last one loads page 2, which adds 3 rows
        // for 28, and scrolling to row 27 after that asks for nothing more.
        assertEquals(25, rows(host, R.id.rv_hot).size());
        RecyclerView list = host.resumed().findViewById(R.id.rv_hot);
        list.scrollToPosition(24);
        host.runUntil(null, 500);
        assertEquals(28, rows(host, R.id.rv_hot).size());
        assertEquals("热门歌曲28", rows(host, R.id.rv_hot).get(27).getTitle());
        list.scrollToPosition(27);
        host.runUntil(null, 500);
        assertEquals("a short page ends loading more", "[getHotMusicList {\"page\":1}, getHotMusicList {\"page\":2}]",
                hotCalls(host).toString());

        // The list goes back to the top first, since a pull only refreshes when the list cannot
        // scroll further up.
        list.scrollToPosition(0);
        host.runUntil(null, 100);
        View refresh = host.resumed().findViewById(R.id.refresh);
        long now = android.os.SystemClock.uptimeMillis();
        // A synthetic drag at x 100 with one shared event time: down at y 10, move to y 400, then
        // up at y 400. The 390-pixel travel is what starts the refresh.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
        }
        host.runUntil(null, 500);
        // The refresh is the third hot call and asks for page 1 again. Its 3 rows replace the 28
        // that were loaded rather than being added to them.
        assertEquals("getHotMusicList {\"page\":1}", hotCalls(host).get(2));
        assertEquals("the refreshed first page replaces the list", 3, rows(host, R.id.rv_hot).size());
    }

    /**
     * Filters the host's recorded Dart calls, each kept as a method name followed by its
     * arguments, down to the hot list ones in call order.
     */
    private static List<String> hotCalls(FlutterHost host) {
        List<String> calls = new ArrayList<>();
        for (String call : host.dartCalls()) {
            if (call.startsWith("getHotMusicList")) {
                calls.add(call);
            }
        }
        return calls;
    }

    @Test
    public void aDownloadedTrackPlaysStopsWithItsTabAndIsRecordedOver() throws Exception {
        FlutterHost host = openLibrary();
        Activity recorder = null;
        // Tapping the title row starts the download, and runUntil gives it time to finish.
        assertTrue(host.tap("热门歌曲01", 500));
        host.runUntil(null, 1000);
        // The track is saved under its title in mixMusicPath with no extension, and it must match
        // the served track.wav byte for byte.
        File track = new File(Constance.SaveStorage.mixMusicPath + "热门歌曲01");
        assertArrayEquals(Files.readAllBytes(new File(MUSIC, "track.wav").toPath()), Files.readAllBytes(track.toPath()));
        // Download status 2 marks a finished download; the failure test expects 3 instead.
        assertEquals(2, rows(host, R.id.rv_hot).get(0).getDownloadStatus());

        // iv_playing starts playback on the fragment's MediaPlayer, which player reads by
        // reflection.
        assertTrue(host.tap("iv_playing", 500));
        assertTrue(player(host).isPlaying());
        // Switching tabs stops playback, and the hot tab is then reopened so its rows can be
        // tapped again.
        assertTrue(host.tap("收藏", 500));
        assertTrue("leaving the tab stops its track", !player(host).isPlaying());
        assertTrue(host.tap("热门", 500));

        // Selecting the row and then bt_use returns to the recording screen with that track
        // chosen.
        assertTrue(host.tap("热门歌曲01", 500));
        assertTrue(host.tap("bt_use", 500));
        assertEquals(VideoRecordActivity.class, host.resumed().getClass());
        // Holds the record button for 5500 ms; iv_done then ends the clip and opens the editor.
        assertTrue(host.hold("iv_record", 5500, 500));
        assertTrue(host.tap("iv_done", 1000));
        host.runUntil(null, 500);
        assertEquals(VideoEditActivity.class, host.resumed().getClass());
        // The recorded file is text. Its first line starts with recording and ends with music=
        // followed by the downloaded track's path, which shows that the chosen music reached the
        // recorder.
        String recording = new String(Files.readAllBytes(new File(
                host.resumed().getIntent().getStringExtra(VideoEditActivity.VIDEO_PATH)).toPath()), StandardCharsets.UTF_8);
        assertTrue(recording, recording.startsWith("recording ") && recording.split("\n")[0].endsWith(" music=" + track.getPath()));
    }

    @Test
    public void aTrackThatCannotTakeItsTitlesNameEndsFailedNotLoading() throws Exception {
        FlutterHost host = openLibrary();
        // A non-empty directory already sits at the track's target path, so the download cannot
        // take that name.
        assertTrue(new File(Constance.SaveStorage.mixMusicPath + "热门歌曲03" + File.separator + "in-the-way").mkdirs());
        assertTrue(host.tap("热门歌曲03", 500));
        host.runUntil(null, 1000);
        // Status 3 is the failed state, and the row's iv_loading indicator must be hidden rather
        // than left showing.
        assertEquals(3, rows(host, R.id.rv_hot).get(2).getDownloadStatus());
        View row = ((RecyclerView) host.resumed().findViewById(R.id.rv_hot)).findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.iv_loading).getVisibility());
    }

    @Test
    public void collectingAndUncollectingFollowDartsAnswerInBothLists() throws Exception {
        FlutterHost host = openLibrary();
        // The first iv_collection found belongs to the first hot row. Dart's reply sets its
        // is_like to 1 and shows the success toast.
        assertTrue(host.tap("iv_collection", 500));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(host, R.id.rv_hot).get(0).getIs_like());

        assertTrue(host.tap("收藏", 500));
        // Opening the collected tab asks Dart for that list again, and it now holds 2 tracks.
        assertEquals("the collected tracks were asked for again", 2, rows(host, R.id.rv_collection).size());
        View row = ((RecyclerView) host.resumed().findViewById(R.id.rv_collection)).findViewHolderForAdapterPosition(0).itemView;
        // Uncollecting from the collected tab removes that row after Dart answers. It also clears
        // is_like on the same track in the hot list, at hot position 1.
        row.findViewById(R.id.iv_collection).performClick();
        host.runUntil(null, 500);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(host, R.id.rv_collection).size());
        assertEquals("热门歌曲01", rows(host, R.id.rv_collection).get(0).getTitle());
        assertEquals(0, rows(host, R.id.rv_hot).get(1).getIs_like());
        // The recorded calls include collectMusic for mId 2, the track taken out of the
        // collection.
        assertTrue(host.dartCalls().contains("collectMusic {\"mId\":2}"));
    }

    @Test
    public void thePluginsOtherMusicCallsBroadcastDartsReplyOrTheirFailureValue() throws Exception {
        // No library screen is opened here: the static FlutterPluginVideo methods are called
        // directly, and each result arrives as a local broadcast.
        FlutterHost host = new FlutterHost();
        // Each entry maps a Dart method to its reply, either json for a successful answer or error
        // with a code and a message.
        host.answerDart(new JSONObject("{\"checkHotMusicList\": {\"json\": {\"code\": 0, \"data\": {\"list\": []}}},"
                + "\"getMusicListByType\": {\"error\": [\"500\", \"down\"]},"
                + "\"getMusicListByTitle\": {\"json\": {\"code\": 1, \"message\": \"没有这首歌\"}},"
                + "\"getMusicType\": {\"json\": {\"code\": 0, \"data\": [{\"id\": 7, \"name\": \"流行\"}]}},"
                + "\"getSearchHotList\": {\"json\": {\"code\": 0, \"data\": [\"晴天\"]}}}"));
        final List<String> received = new ArrayList<>();
        // Records each broadcast as its action, its json extra and its page extra when present, so
        // the order and payload of all five can be checked as one string.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction() + " " + intent.getStringExtra("json")
                        + (intent.hasExtra("page") ? " page " + intent.getIntExtra("page", 0) : ""));
            }
        };
        String[] actions = {Constance.br_checkHotMusicListNewData, Constance.br_getTypeMusicListNewData,
                Constance.br_getSearchMusicListNewData, Constance.br_getMusicType, Constance.br_getSearchHotList};
        for (String action : actions) {
            BroadcastManager.getInstance(host.resumed()).register(action, receiver);
        }
        Activity activity = host.resumed();
        FlutterPluginVideo.checkHotMusicList(activity, 2);
        FlutterPluginVideo.getMusicListByTypeId(activity, 1, 7);
        FlutterPluginVideo.getMusicListByTitle(activity, 1, "晴天");
        FlutterPluginVideo.getMusicType(activity);
        FlutterPluginVideo.getSearchHot(activity);
        // Gives the replies to the five calls time to arrive and be broadcast before the receiver
        // is removed.
        host.runUntil(null, 200);
        BroadcastManager.getInstance(activity).unregister(receiver);

        // These are the arguments Dart received. getMusicListByTypeId sends type_id and page, the
        // title search sends page and title, getMusicType sends an empty string and getSearchHot
        // sends the text par.
        assertEquals("[checkHotMusicList {\"page\":2}, getMusicListByType {\"type_id\":7,\"page\":1}, "
                + "getMusicListByTitle {\"page\":1,\"title\":\"晴天\"}, getMusicType \"\", getSearchHotList \"par\"]",
                host.dartCalls().toString());
        // Failed calls still broadcast, with an empty json: both the error reply and the code 1
        // reply give an empty payload. The hot check carries its page 2 and the search hot list
        // carries page 1.
        assertEquals("[br_checkHotMusicListNewData {\"code\":0,\"data\":{\"list\":[]}} page 2, br_getTypeMusicListNewData , "
                + "br_getSearchMusicListNewData , br_getMusicType {\"code\":0,\"data\":[{\"id\":7,\"name\":\"流行\"}]}, "
                + "br_getSearchHotList {\"code\":0,\"data\":[\"晴天\"]} page 1]", received.toString());
        // A reply with a nonzero code shows its message as a toast.
        assertEquals("没有这首歌", ShadowToast.getTextOfLatestToast());
    }
}
