/*
 * Plays the video whose path arrives in the launching intent on a full-screen GL preview and shows
 * a horizontal list of filters under it. Tapping a filter marks it as the only selected one and
 * gives the editor a built-in filter path built from that filter's enum name. onCreate needs its
 * steps in order: build the views, then the editor on the preview view, then turn on the Ti
 * renderer and hook up list clicks. The editor is given a destination file, and save is started
 * with a frame callback that passes each texture through the Ti renderer rotated 180 degrees.
 * Playback then starts with a callback that returns each frame unchanged. A three-value status
 * field guards startPlayback, and onPause and onResume stop and restart playback.
 */
package com.velnoto.video.shortvideo.activity.edit.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tillusory.sdk.TiSDKManager;
import cn.tillusory.sdk.bean.TiRotation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnoto.video.BaseActivity;
import com.velnoto.video.R;
import com.velnoto.video.adapter.RvTiFilterAdapter;
import com.velnoto.video.model.TiFilter;
import com.velnoto.video.shortvideo.utils.Config;
import com.velnoto.video.shortvideo.view.AllScreenGLSurfaceView;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor;
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddFiltersActivity extends BaseActivity implements PLVideoSaveListener {

    /**
     * Intent extra key for the source video path, written by start() and read in onCreate.
     */
    private final static String MP4_PATH = "MP4_PATH";

    private String mMp4path;
    private AllScreenGLSurfaceView mPreviewView;
    private ImageView iv_close;
    private TiSDKManager tiSDKManager;
    private RvTiFilterAdapter rvTiFilterAdapter;
    private RecyclerView mFiltersList;

    private List<TiFilter> filterList = new ArrayList<>();

    /**
     * Values for mShortVideoEditorStatus: start and resume set Playing, stopPlayback sets Idle,
     * pausePlayback sets Paused.
     */
    int Idle = 0;
    int Playing = 1;
    int Paused = 2;
    private int mShortVideoEditorStatus = Idle;
    /**
     * Starts at 5000 ms and is replaced by the editor's own duration in initShortVideoEditor.
     */
    private long mMixDuration = 5000;
    private PLShortVideoEditor mShortVideoEditor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_filters);

        initStatusBar(false);

        //初始化SDK
        tiSDKManager = TiSDKManager.getInstance();
        // Must be read before initShortVideoEditor, which uses it as the source file.
        mMp4path = getIntent().getStringExtra(MP4_PATH);
        // initview must come first: it creates mPreviewView, which the editor is built on, and
        // rvTiFilterAdapter, which gets the click listener below.
        initview();
        initOnclick();
        initShortVideoEditor();
        tiSDKManager.renderEnable(true);
        rvTiFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<TiFilter> data = adapter.getData();
                // Selects only the tapped row and clears every other row.
                for (int i = 0; i < data.size(); i++) {
                    if (i == position) {
                        data.get(i).setSelected(true);
                    } else {
                        data.get(i).setSelected(false);
                    }
                }
                // Uses the part of the enum constant's name before the first underscore. For
                // example, a constant named ABC_1 gives "filter/ABC/filter.png". A name with no
                // underscore is used whole.
                String[] split = data.get(position).getFilterEnum().name().split("_");
                String path = "filter/" + split[0] + "/filter.png";
                mShortVideoEditor.setBuiltinFilter(path);
                // Redraws all rows so the highlight on the previously selected row goes away.
                adapter.notifyDataSetChanged();

            }
        });
    }

    private void initview() {
        mPreviewView = findViewById(R.id.preview);
        iv_close = findViewById(R.id.iv_close);
        RecyclerView rv_filter = findViewById(R.id.rv_filter);
        filterList.clear();
        // Fills the list with every TiFilter value in declaration order.
        filterList.addAll(Arrays.asList(TiFilter.values()));
        // The first filter starts out selected. get(0) throws if TiFilter has no values.
        filterList.get(0).setSelected(true);

        rv_filter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTiFilterAdapter = new RvTiFilterAdapter(R.layout.rv_item_filter, this);
        rv_filter.setAdapter(rvTiFilterAdapter);
        rvTiFilterAdapter.setNewData(filterList);

    }

    private void initOnclick() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sets up the editor from mMp4path and starts both the save and the preview playback.
     */
    private void initShortVideoEditor() {
        PLVideoEditSetting setting = new PLVideoEditSetting();
        setting.setSourceFilepath(mMp4path);
        // The filtered result is written as edited.mp4 under Config.VIDEO_STORAGE_DIR.
        setting.setDestFilepath(Config.VIDEO_STORAGE_DIR + "edited.mp4");
        setting.setGifPreviewEnabled(false);
        mShortVideoEditor = new PLShortVideoEditor(mPreviewView);
        mShortVideoEditor.setVideoEditSetting(setting);
        mShortVideoEditor.setVideoSaveListener(this);
        mMixDuration = mShortVideoEditor.getDurationMs();


        // During save, each decoded frame texture goes through TiSDKManager's renderTexture2D with
        // a 180-degree rotation. The texture id it returns is handed back to the editor as the
        // frame to use.
        mShortVideoEditor.save(new PLVideoFilterListener() {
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
            public int onDrawFrame(int texId, int width, int height, long timestampNs, float[] transformMatrix) {
                return TiSDKManager.getInstance().renderTexture2D(texId, width, height, TiRotation.CLOCKWISE_ROTATION_180, true);
            }
        });
        // Called once here, so the later onResume call finds the status Playing and does nothing.
        startPlayback();
    }

    /**
     * Starts from scratch only when Idle and resumes only when Paused. When the status is already
     * Playing, the call has no effect.
     */
    private void startPlayback() {
        if (mShortVideoEditorStatus == Idle) {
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
                    // The preview gets frames without Ti processing. Only the built-in filter set
                    // by list taps changes what is shown.
                    return texId;
                }
            });
            mShortVideoEditorStatus = Playing;
        } else if (mShortVideoEditorStatus == Paused) {
            mShortVideoEditor.resumePlayback();
            mShortVideoEditorStatus = Playing;
        }
    }

    /**
     * Resets to Idle so that the next startPlayback builds a new playback instead of resuming.
     */
    private void stopPlayback() {
        mShortVideoEditor.stopPlayback();
        mShortVideoEditorStatus = Idle;
    }

    /**
     * Sets Paused so that the next startPlayback calls resumePlayback.
     */
    private void pausePlayback() {
        mShortVideoEditor.pausePlayback();
        mShortVideoEditorStatus = Paused;
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping sets the state to Idle, so onResume's startPlayback starts from scratch rather
        // than resume.
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Puts the video path under MP4_PATH, the key onCreate reads.
     */
    public static void start(Activity activity, String mMp4path) {
        Intent intent = new Intent(activity, AddFiltersActivity.class);
        intent.putExtra(MP4_PATH, mMp4path);
        activity.startActivity(intent);
    }

    @Override
    public void onProgressUpdate(float percentage) {

    }

    @Override
    public void onSaveVideoCanceled() {

    }

    @Override
    public void onSaveVideoFailed(int errorCode) {

    }

    @Override
    public void onSaveVideoSuccess(String path) {

    }
}
