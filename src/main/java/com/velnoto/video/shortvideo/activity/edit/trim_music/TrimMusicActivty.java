/*
 * Plays the chosen music on a loop and lets a seek bar choose the start of a window as long as the
 * video, then broadcasts the window's start and end in ms. The clip length is read once by
 * preparing a throwaway MediaPlayer on the video. The seek bar's max is the music length minus
 * that clip length. beginMs is shared by the seek listener, the range label and the done button,
 * and player is released in onDestroy.
 */
package com.velnoto.video.shortvideo.activity.edit.trim_music;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnoto.video.BaseActivity;
import com.velnoto.video.R;
import com.velnoto.video.constance.Constance;
import com.velnoto.video.manager.BroadcastManager;
import com.velnoto.video.shortvideo.utils.ToastUtil;
import com.velnoto.video.shortvideo.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Trims the chosen music to the clip ("videoPath", "mixMusicPath", with the volumes "fgVolumn"
 * and "bgVolumn"): the user moves where the clip's length of music begins while it plays (at the
 * music's volume), and "完成" sends that part back (br_trimMusicFinish).
 */
public class TrimMusicActivty extends BaseActivity {

    private final MediaPlayer player = new MediaPlayer();
    /**
     * Video length in ms, or 0 when the video cannot be read.
     */
    private long clipMs;
    private long beginMs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_music);
        String mixMusicPath = getIntent().getStringExtra("mixMusicPath");
        ((TextView) findViewById(R.id.tv_music_name)).setText(new File(mixMusicPath).getName());
        // If the video fails to load, clipMs is 0, so the seek bar ranges over the whole track and
        // the chosen part is empty (end equals begin).
        clipMs = durationMs(getIntent().getStringExtra("videoPath"));
        try {
            player.setDataSource(mixMusicPath);
            player.prepare();
        } catch (IOException e) {
            ToastUtil.s("音乐无法播放");
            // finish does not end onCreate, so the return is needed to skip volume, start and
            // seek-bar setup on a player that never prepared.
            finish();
            return;
        }
        // Defaults to 1 (full volume) when the extra is absent; the same value is applied to both
        // channels.
        float bgVolumn = getIntent().getFloatExtra("bgVolumn", 1f);
        player.setVolume(bgVolumn, bgVolumn);
        // Looping keeps the preview playing when the window ends at the track's end and playback
        // reaches it.
        player.setLooping(true);
        player.start();
        SeekBar sb_begin = findViewById(R.id.sb_begin);
        // Example: 180000 ms of music and a 15000 ms clip give a max of 165000, making
        // 165000-180000 the latest window. Music shorter than the clip gives a max of 0, and endMs
        // then clamps the window to the whole track.
        sb_begin.setMax((int) Math.max(0, player.getDuration() - clipMs));
        sb_begin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in ms because the max was set in ms. Every change, whether from the
                // user or not, moves playback to the new start.
                beginMs = progress;
                player.seekTo(progress);
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Fills the label before any seek, with beginMs still 0.
        showRange();
        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end comes from endMs, so it never passes the track's duration.
                BroadcastManager.getInstance(TrimMusicActivty.this).sendTrimMusicFinishBroadcast(
                        Constance.br_trimMusicFinish, beginMs, endMs());
                finish();
            }
        });
    }

    private long endMs() {
        // The clamp only matters when the music is shorter than the clip: music of 10000 ms, a
        // 15000 ms clip and begin 0 give 10000, not 15000.
        return Math.min(beginMs + clipMs, player.getDuration());
    }

    private void showRange() {
        ((TextView) findViewById(R.id.tv_range)).setText(Utils.formatTime(beginMs) + " - " + Utils.formatTime(endMs()));
    }

    /**
     * Prepares a separate player only to read the length in ms. The finally releases it on both
     * the success and the failure path. Only IOException turns into 0.
     */
    private static long durationMs(String path) {
        MediaPlayer clip = new MediaPlayer();
        try {
            clip.setDataSource(path);
            clip.prepare();
            return clip.getDuration();
        } catch (IOException e) {
            return 0;
        } finally {
            clip.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the looping player; nothing may use it after this.
        player.release();
    }
}
