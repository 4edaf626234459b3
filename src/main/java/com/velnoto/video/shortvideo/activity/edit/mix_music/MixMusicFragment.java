/*
 * Hosts a two-tab pager, hot music and collected music, together with a button that opens the
 * music trimming screen. A broadcast receiver remembers the most recently selected video path and
 * music path. The trim button passes both to TrimMusicActivty, along with the editor's current
 * foreground and background volumes. If no music has been picked yet, it only shows a toast. The
 * receiver is registered when the view is created and unregistered when it is destroyed.
 */
package com.velnoto.video.shortvideo.activity.edit.mix_music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.velnoto.video.R;
import com.velnoto.video.adapter.VpAdapter;
import com.velnoto.video.constance.Constance;
import com.velnoto.video.manager.BroadcastManager;
import com.velnoto.video.shortvideo.activity.edit.edit.VideoEditActivity;
import com.velnoto.video.shortvideo.activity.edit.mix_music.collection.CollectionFragment;
import com.velnoto.video.shortvideo.activity.edit.mix_music.hot.HotFragment;
import com.velnoto.video.shortvideo.activity.edit.trim_music.TrimMusicActivty;
import com.velnoto.video.shortvideo.utils.ToastUtil;

import java.util.ArrayList;

public class MixMusicFragment extends Fragment {
    private ViewPager vp;
    private SlidingTabLayout tabs;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    /**
     * videoPath and mixMusicPath are set only by the selection broadcast and stay null until the
     * first one arrives.
     */
    private String videoPath;
    private String mixMusicPath;
    private BroadcastReceiver br_hasSeledtedMixMusic;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mix_music, container, false);
        vp = view.findViewById(R.id.vp_mix_music);
        tabs = view.findViewById(R.id.tab_mix_music);
        TextView tv_trimMusic = view.findViewById(R.id.tv_trimMusic);


        fragments = new ArrayList<Fragment>();
        // Tab order matters: position 0 is HotFragment and position 1 is CollectionFragment,
        // matching the titles added below.
        fragments.add(new HotFragment());
        fragments.add(new CollectionFragment());
        titles = new ArrayList<String>();
        titles.add("热门");
        titles.add("收藏");
        // setViewPager takes the titles as an array, so the list is copied into one in the same
        // order.
        String[] tabs_array = new String[titles.size()];
        for (int i = 0; i < titles.size(); i++) {
            tabs_array[i] = titles.get(i);
        }
        VpAdapter vpAdapter = new VpAdapter(getChildFragmentManager(), fragments);
        vpAdapter.setTitles(titles);
        vp.setAdapter(vpAdapter);
        tabs.setViewPager(vp, tabs_array);

        // Registered before the click listener exists, so a selection that arrives before the
        // first tap is already recorded.
        initBr();
        tv_trimMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the music path is checked. videoPath is passed on as it is, and may be
                // null.
                if (mixMusicPath != null && !TextUtils.isEmpty(mixMusicPath)) {
                    Intent intent = new Intent(getActivity(), TrimMusicActivty.class);
                    intent.putExtra("videoPath", videoPath);
                    intent.putExtra("mixMusicPath", mixMusicPath);
                    // Volumes are read from VideoEditActivity's static getters when the button is
                    // tapped, not when the music is chosen.
                    intent.putExtra("fgVolumn", VideoEditActivity.getFgVolumn());
                    intent.putExtra("bgVolumn", VideoEditActivity.getBgVolumn());
                    startActivity(intent);
                } else {
                    ToastUtil.s("请先选择配乐");
                }
            }
        });
        return view;
    }

    private void initBr() {
        br_hasSeledtedMixMusic = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast overwrites both fields. A missing extra turns the field back to
                // null, which makes the trim button show the toast again.
                videoPath = intent.getStringExtra("videoPath");
                mixMusicPath = intent.getStringExtra("mixMusicPath");
            }
        };
        BroadcastManager.getInstance(getActivity()).register(Constance.br_hasSeledtedMixMusic, br_hasSeledtedMixMusic);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the registration made in onCreateView, so a recreated view
        // does not leave a second receiver behind.
        unregisterBr();
    }

    private void unregisterBr() {
        BroadcastManager.getInstance(getActivity()).unregister(br_hasSeledtedMixMusic);
    }
}
