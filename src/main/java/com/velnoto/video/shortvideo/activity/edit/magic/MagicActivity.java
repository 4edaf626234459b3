/*
 * Sets the activity_magic layout on top of BaseActivity; it holds no state, listeners or logic of
 * its own.
 */
package com.velnoto.video.shortvideo.activity.edit.magic;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.velnoto.video.BaseActivity;
import com.velnoto.video.R;

public class MagicActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic);
    }
}
