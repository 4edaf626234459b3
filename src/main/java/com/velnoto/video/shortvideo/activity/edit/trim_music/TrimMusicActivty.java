package com.velnoto.video.shortvideo.activity.edit.trim_music;

import android.os.Bundle;
import android.widget.TextView;

import com.velnoto.video.BaseActivity;
import com.velnoto.video.R;

import java.io.File;

/**
 * Trims the chosen music to the clip ("videoPath", "mixMusicPath", with the volumes "fgVolumn"
 * and "bgVolumn"): it shows which music is trimmed.
 */
public class TrimMusicActivty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_music);
        ((TextView) findViewById(R.id.tv_music_name)).setText(new File(getIntent().getStringExtra("mixMusicPath")).getName());
    }
}
