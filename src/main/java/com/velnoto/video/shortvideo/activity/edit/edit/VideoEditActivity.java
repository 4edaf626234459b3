/*
 * Drives a short-video editor bound to the full-screen preview. onCreate sets the source and
 * destination files and the mix volumes, then starts playback through a filter listener that
 * returns each texture unchanged. Other screens reach it only through named broadcasts, which
 * initBr registers and onDestroy unregisters. Save results come back through the
 * PLVideoSaveListener callbacks, each wrapped in runOnUiThread so the dialog and views are touched
 * on the main thread. One loading dialog is shown when publishing starts and dismissed on every
 * way it ends.
 */
package com.velnoto.video.shortvideo.activity.edit.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor;
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.velnoto.video.BaseActivity;
import com.velnoto.video.R;
import com.velnoto.video.constance.Constance;
import com.velnoto.video.manager.BroadcastManager;
import com.velnoto.video.plugs.FlutterPluginVideo;
import com.velnoto.video.shortvideo.activity.edit.filter.AddFiltersActivity;
import com.velnoto.video.shortvideo.activity.edit.magic.MagicActivity;
import com.velnoto.video.shortvideo.activity.edit.mix_music.MixMusicFragment;
import com.velnoto.video.shortvideo.utils.Config;
import com.velnoto.video.shortvideo.utils.DialogUtils;
import com.velnoto.video.shortvideo.utils.ToastUtil;
import com.velnoto.video.shortvideo.view.AllScreenGLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The editor: it receives a clip (recorded or picked from the gallery) and plays it in its
 * preview. Its music panel (MixMusicFragment) picks a track to mix into the clip, which
 * TrimMusicActivty trims to the part that plays under it; the filter and magic screens open from
 * its bar. Publishing saves the edited clip, takes its first frame as the cover and hands both,
 * with the description, to the plug-in's upload and publish chain, waiting until it ends
 * (br_finishLoading) or closes the editor (br_publishVideoSuccess). The volumes of the clip's own
 * sound and of the mixed music start at full.
 */
public class VideoEditActivity extends BaseActivity implements PLVideoSaveListener {

    /**
     * Intent extra key: start writes the clip path under it and onCreate reads it back.
     */
    public static final String VIDEO_PATH = "videoPath";

    /**
     * Static, so every editor instance and the two getters share these values; onCreate passes
     * them to setAudioMixVolume, the clip's own sound first and the music second.
     */
    private static float fgVolumn = 1f;
    private static float bgVolumn = 1f;

    private PLShortVideoEditor mShortVideoEditor;
    private String videoPath;
    private BroadcastReceiver br_mixMusicPath;
    private BroadcastReceiver br_selectedMixMusicFinish;
    private BroadcastReceiver br_cancelMixMusic;
    private BroadcastReceiver br_trimMusicFinish;
    private BroadcastReceiver br_finishLoading;
    private BroadcastReceiver br_publishVideoSuccess;
    private Dialog loadingDialog;
    /**
     * Returning texId unchanged leaves every frame as it is; the same listener serves both preview
     * and save, so both show the same picture.
     */
    private final PLVideoFilterListener passThrough = new PLVideoFilterListener() {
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
    };

    public static void start(Activity activity, String videoPath) {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.putExtra(VIDEO_PATH, videoPath);
        activity.startActivity(intent);
    }

    /** Opens the editor on the clip and closes the recording screen ("finish"). */
    public static void startAndFinishSelf(Activity activity, String videoPath) {
        start(activity, videoPath);
        // The editor is started first, then the "finish" broadcast goes out to whichever screen
        // listens for it.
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
        videoPath = getIntent().getStringExtra(VIDEO_PATH);
        PLVideoEditSetting setting = new PLVideoEditSetting();
        setting.setSourceFilepath(videoPath);
        // No separator is added, so VIDEO_STORAGE_DIR must end with one: at time 1234 the file is
        // VIDEO_STORAGE_DIR + "1234edited.mp4".
        setting.setDestFilepath(Config.VIDEO_STORAGE_DIR + System.currentTimeMillis() + "edited.mp4");
        // The preview view in the layout must be an AllScreenGLSurfaceView for this cast.
        mShortVideoEditor = new PLShortVideoEditor((AllScreenGLSurfaceView) findViewById(R.id.preview));
        // Setting, save listener and volumes are all applied before playback starts.
        mShortVideoEditor.setVideoEditSetting(setting);
        mShortVideoEditor.setVideoSaveListener(this);
        mShortVideoEditor.setAudioMixVolume(fgVolumn, bgVolumn);
        mShortVideoEditor.startPlayback(passThrough);
        // On recreation the fragment manager restores the panel itself, so adding it again would
        // put a second one on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_mix_music, new MixMusicFragment()).commit();
        }
        findViewById(R.id.tv_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View panel = findViewById(R.id.fl_mix_music);
                // Toggles between VISIBLE and GONE; an INVISIBLE panel counts as not visible and
                // becomes VISIBLE.
                panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.tv_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFiltersActivity.start(VideoEditActivity.this, videoPath);
            }
        });
        findViewById(R.id.tv_magic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VideoEditActivity.this, MagicActivity.class));
            }
        });
        findViewById(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before saving because every save outcome, success, failure
                // or cancel, dismisses it.
                showLoadingDialog();
                mShortVideoEditor.save(passThrough);
            }
        });
        initBr();
    }

    private void initBr() {
        // a track picked in the panel's lists ("result"), or used from the music library ("json")
        br_mixMusicPath = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives null, which mixMusic treats as no music.
                mixMusic(intent.getStringExtra("result"));
            }
        };
        BroadcastManager.getInstance(this).register(Constance.br_mixMusicPath, br_mixMusicPath);
        br_selectedMixMusicFinish = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mixMusic(intent.getStringExtra("json"));
            }
        };
        BroadcastManager.getInstance(this).register(Constance.br_selectedMixMusicFinish, br_selectedMixMusicFinish);
        br_cancelMixMusic = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Cancelling clears the mix by passing null, and the panel is told through the
                // same broadcast.
                mixMusic(null);
            }
        };
        // Registered under the literal "cancelSelected", so the sender must use exactly this
        // action.
        BroadcastManager.getInstance(this).register("cancelSelected", br_cancelMixMusic);
        br_trimMusicFinish = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The trimmed range is in milliseconds; missing extras default to 0.
                mShortVideoEditor.setAudioMixFileRange(intent.getLongExtra("mSelectedBeginMs", 0),
                        intent.getLongExtra("mSelectedEndMs", 0));
            }
        };
        BroadcastManager.getInstance(this).register(Constance.br_trimMusicFinish, br_trimMusicFinish);
        br_finishLoading = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadingDialog.dismiss();
            }
        };
        BroadcastManager.getInstance(this).register(Constance.br_finishLoading, br_finishLoading);
        br_publishVideoSuccess = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadingDialog.dismiss();
                // After a successful publish the editor closes, and onDestroy then releases its
                // receivers.
                finish();
            }
        };
        BroadcastManager.getInstance(this).register(Constance.br_publishVideoSuccess, br_publishVideoSuccess);
    }

    private void showLoadingDialog() {
        // Created once on the first publish and reused for later ones.
        if (loadingDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
            ((TextView) dialogView.findViewById(R.id.tv_loading)).setText("发布中");
            loadingDialog = DialogUtils.getCannotCancelDialog(this, dialogView);
        }
        loadingDialog.show();
    }

    /** The edited clip is saved: its first frame becomes the cover, and both are published. */
    @Override
    public void onSaveVideoSuccess(final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built the same way as the clip name, as VIDEO_STORAGE_DIR + time + "cover.jpg".
                String coverPath = Config.VIDEO_STORAGE_DIR + System.currentTimeMillis() + "cover.jpg";
                PLMediaFile mediaFile = new PLMediaFile(path);
                // Takes the frame at time 0, then releases the media file right away.
                PLVideoFrame frame = mediaFile.getVideoFrameByTime(0, true);
                mediaFile.release();
                // The stream is closed on every path, including the thrown "no cover".
                try (OutputStream out = new FileOutputStream(coverPath)) {
                    // A missing frame and a failed JPEG compression at quality 90 both end up in
                    // the same catch: dialog dismissed, message shown, nothing published.
                    if (frame == null || !frame.toBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        throw new IOException("no cover");
                    }
                } catch (IOException e) {
                    loadingDialog.dismiss();
                    ToastUtil.s("封面保存失败");
                    return;
                }
                // The description is read when the save finishes, not when publish was tapped.
                String describe = ((EditText) findViewById(R.id.et_describe)).getText().toString();
                // Cover, description and clip path go to the plug-in; the dialog stays up until
                // br_finishLoading or br_publishVideoSuccess arrives.
                FlutterPluginVideo.getImageTokenFromFlutter(VideoEditActivity.this, coverPath, describe, path);
            }
        });
    }

    @Override
    public void onSaveVideoFailed(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows a message for the editor's error code after closing the dialog.
                loadingDialog.dismiss();
                ToastUtil.toastErrorCode(errorCode);
            }
        });
    }

    @Override
    public void onSaveVideoCanceled() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cancelled save only closes the dialog, with no message.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Save progress is not shown; the dialog stays as it is until the save ends.
     */
    @Override
    public void onProgressUpdate(float percentage) {
    }

    /** Mixes the track into the clip (null: no music) and tells the panel, whose trim button needs both. */
    private void mixMusic(String mixMusicPath) {
        // A null path removes any mixed music from the clip.
        mShortVideoEditor.setAudioMixFile(mixMusicPath);
        // The broadcast carries both the clip path and the track path, which the panel needs for
        // trimming.
        BroadcastManager.getInstance(this).sendTrimMusicBroadcast(Constance.br_hasSeledtedMixMusic, videoPath, mixMusicPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback stops and all six receivers are unregistered so none of them outlives the
        // activity.
        mShortVideoEditor.stopPlayback();
        BroadcastManager.getInstance(this).unregister(br_mixMusicPath);
        BroadcastManager.getInstance(this).unregister(br_selectedMixMusicFinish);
        BroadcastManager.getInstance(this).unregister(br_cancelMixMusic);
        BroadcastManager.getInstance(this).unregister(br_trimMusicFinish);
        BroadcastManager.getInstance(this).unregister(br_finishLoading);
        BroadcastManager.getInstance(this).unregister(br_publishVideoSuccess);
        // The dialog exists only if publish was tapped; it is dismissed so its window does not
        // outlive the activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
