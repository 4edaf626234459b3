package com.velnoto.video.shortvideo.activity.edit.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor;
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.velnoto.video.BaseActivity;
import com.velnoto.video.R;
import com.velnoto.video.manager.BroadcastManager;
import com.velnoto.video.shortvideo.view.AllScreenGLSurfaceView;

/**
 * The editor: it receives a clip (recorded or picked from the gallery) and plays it in its
 * preview. The volumes of the clip's own sound and of the mixed music start at full.
 */
public class VideoEditActivity extends BaseActivity {

    public static final String VIDEO_PATH = "videoPath";

    private static float fgVolumn = 1f;
    private static float bgVolumn = 1f;

    private PLShortVideoEditor mShortVideoEditor;

    public static void start(Activity activity, String videoPath) {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.putExtra(VIDEO_PATH, videoPath);
        activity.startActivity(intent);
    }

    /** Opens the editor on the clip and closes the recording screen ("finish"). */
    public static void startAndFinishSelf(Activity activity, String videoPath) {
        start(activity, videoPath);
        BroadcastManager.getInstance(activity).sendBroadcast("finish");
    }

    public static float getFgVolumn() {
        return fgVolumn;
    }

    public static float getBgVolumn() {
        return bgVolumn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        initStatusBar(true);
        PLVideoEditSetting setting = new PLVideoEditSetting();
        setting.setSourceFilepath(getIntent().getStringExtra(VIDEO_PATH));
        mShortVideoEditor = new PLShortVideoEditor((AllScreenGLSurfaceView) findViewById(R.id.preview));
        mShortVideoEditor.setVideoEditSetting(setting);
        mShortVideoEditor.startPlayback(new PLVideoFilterListener() {
            @Override
            public void onSurfaceCreated() {
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
            }

            @Override
            public void onSurfaceDestroy() {
            }

            @Override
            public int onDrawFrame(int texId, int texWidth, int texHeight, long timestampNs, float[] transformMatrix) {
                return texId;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mShortVideoEditor.stopPlayback();
    }
}
