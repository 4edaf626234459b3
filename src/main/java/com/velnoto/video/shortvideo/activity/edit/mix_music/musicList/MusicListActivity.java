/*
 * Sets up a two-page ViewPager with a tab strip and stores the type from the launching intent in a
 * static field. Any code can then read the type through getMusicType without a reference to the
 * activity. On every page change it broadcasts a close message aimed at the page that was just
 * left.
 */
package com.velnoto.video.shortvideo.activity.edit.mix_music.musicList;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.velnoto.video.BaseActivity;
import com.velnoto.video.R;
import com.velnoto.video.adapter.VpAdapter;
import com.velnoto.video.constance.Constance;
import com.velnoto.video.manager.BroadcastManager;
import com.velnoto.video.shortvideo.activity.edit.mix_music.musicList.collection.MusicListCollectionFragment;
import com.velnoto.video.shortvideo.activity.edit.mix_music.musicList.hot.MusicListHotFragment;

import java.util.ArrayList;

/**
 * The music library: hot and collected tracks in two tabs, for background music (bgMusic) or
 * music to mix (mixMusic), as the opener's "MusicType" extra says. Leaving a tab stops its
 * track's preview.
 */
public class MusicListActivity extends BaseActivity {

    /**
     * Static, so it outlives the activity and holds the value from the most recently created
     * instance. It is bgMusic until the first onCreate runs.
     */
    private static String musicType = Constance.bgMusic;

    public static String getMusicType() {
        return musicType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        String type = getIntent().getStringExtra(Constance.MusicType);
        // A missing extra falls back to bgMusic, so a screen opened without the extra never keeps
        // a type left over from an earlier opening.
        musicType = type == null ? Constance.bgMusic : type;

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new MusicListHotFragment());
        fragments.add(new MusicListCollectionFragment());
        ArrayList<String> titles = new ArrayList<>();
        // Titles follow the fragment order: index 0 is hot and 1 is collection, which is the
        // mapping onPageSelected relies on.
        titles.add("热门");
        titles.add("收藏");
        ViewPager vp = findViewById(R.id.vp_music_list);
        VpAdapter vpAdapter = new VpAdapter(getSupportFragmentManager(), fragments);
        vpAdapter.setTitles(titles);
        vp.setAdapter(vpAdapter);
        ((SlidingTabLayout) findViewById(R.id.tabs)).setViewPager(vp, titles.toArray(new String[0]));
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Landing on page 0 means the collection page was left, so its player is closed;
                // position 1 closes the hot player instead. Nothing is sent for the page shown at
                // start, because the listener only hears changes.
                BroadcastManager.getInstance(MusicListActivity.this).sendBroadcast(
                        position == 0 ? Constance.br_closeCollectionMusicPlayer : Constance.br_closeHotMusicPlayer);
            }
        });
    }
}
