package com.velnoto.video.shortvideo.activity.edit.magic;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;

import com.velnoto.video.BaseActivity;
import com.velnoto.video.R;

/**
 * Opens the activity_magic layout and nothing else.
 */
public class MagicActivity extends BaseActivity {

    /**
     * Android calls this two-argument overload only for activities declared with persistableMode
     * persistAcrossReboots; otherwise the one-argument onCreate runs and this layout is not set.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.activity_magic);
    }
}
