/*
 * Records a short video in sections with the Qiniu short-video recorder, passes every camera frame
 * through the TiSDK beauty and effect renderer, and hands either the joined recording or a picked
 * gallery video to VideoEditActivity. onCreate runs setup in a fixed order: effects, views,
 * listeners, recorder settings, speed, then broadcast receivers. The recorder's prepare call needs
 * the preview view and progress bar that initView looks up. The record button begins and ends
 * sections, and recorder callbacks push and pop cumulative durations on two stacks that drive the
 * progress bar, the seconds label and what the done button does. Effect fragments report choices
 * through in-app broadcasts that become TiSDK calls, while the beauty slider broadcasts its values
 * back the other way.
 */
package com.velnoto.video.shortvideo.activity.record;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.tillusory.sdk.TiSDKManager;
import cn.tillusory.sdk.bean.TiDistortionEnum;
import cn.tillusory.sdk.bean.TiFilterEnum;
import cn.tillusory.sdk.bean.TiRockEnum;
import cn.tillusory.sdk.bean.TiRotation;
import cn.tillusory.sdk.bean.TiSticker;

import com.blankj.utilcode.util.ThreadUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.velnoto.video.BaseActivity;
import com.velnoto.video.R;
import com.velnoto.video.adapter.VpAdapter;
import com.velnoto.video.constance.Constance;
import com.velnoto.video.manager.BroadcastManager;
import com.velnoto.video.model.TiDistortion;
import com.velnoto.video.model.TiFilter;
import com.velnoto.video.model.TiRock;
import com.velnoto.video.shortvideo.activity.edit.edit.VideoEditActivity;
import com.velnoto.video.shortvideo.activity.edit.mix_music.musicList.MusicListActivity;
import com.velnoto.video.shortvideo.activity.record.beauty.FairFragment;
import com.velnoto.video.shortvideo.activity.record.cute_face.CuteFaceFragment;
import com.velnoto.video.shortvideo.activity.record.filter.FilterFragment;
import com.velnoto.video.shortvideo.activity.record.haha_mirror.HaHaMirrorFragment;
import com.velnoto.video.shortvideo.activity.record.magic.MagicFragment;
import com.velnoto.video.shortvideo.utils.Config;
import com.velnoto.video.shortvideo.utils.DialogUtils;
import com.velnoto.video.shortvideo.utils.RecordSettings;
import com.velnoto.video.shortvideo.utils.ToastUtil;
import com.velnoto.video.shortvideo.utils.Utils;
import com.velnoto.video.shortvideo.utils.glide.GlideEngine;
import com.velnoto.video.shortvideo.view.AllScreenGLSurfaceView;
import com.velnoto.video.shortvideo.view.RecordButton;
import com.velnoto.video.shortvideo.view.SectionProgressBar;
import com.velnoto.video.shortvideo.view.seekbar.IndicatorSeekBar;
import com.velnoto.video.shortvideo.view.seekbar.IndicatorStayLayout;
import com.velnoto.video.shortvideo.view.seekbar.OnSeekChangeListener;
import com.velnoto.video.shortvideo.view.seekbar.SeekParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Stack;

/**
 * Registers itself as the recorder's state listener and as the save listener for concatSections,
 * so recorder events arrive here; most of these callbacks wrap their view and stack work in
 * runOnUiThread.
 */
public class VideoRecordActivity extends BaseActivity implements PLRecordStateListener, PLVideoSaveListener {


    private static final String TAG = "VideoRecordActivity";
    private LinearLayout ll_switch_camera, ll_speed_choose, ll_fair, ll_incidental_music, ll_speed_container,
            ll_upload_container, ll_recoding_setting_container, ll_edit_container;
    private RelativeLayout rl_fair_container, rl_reset;
    private IndicatorStayLayout indicatorStayLayout;
    private TextView tv_super_slow_speed, tv_slow_speed, tv_normal_speed, tv_fast_speed, tv_super_fast_speed, tv_progress;
    private ImageView iv_close, iv_delete, iv_done;
    private RecordButton iv_record;
    private IndicatorSeekBar seekBar_fair;
    private SectionProgressBar mSectionProgressBar;
    private AllScreenGLSurfaceView preview;
    private ViewPager vp;
    private SlidingTabLayout tabs;
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;


    private PLShortVideoRecorder mShortVideoRecorder;
    private PLCameraSetting mCameraSetting;
    private PLMicrophoneSetting mMicrophoneSetting;
    private PLVideoEncodeSetting mVideoEncodeSetting;
    private PLAudioEncodeSetting mAudioEncodeSetting;
    private PLRecordSetting mRecordSetting;
    /**
     * Speed factor taken from RecordSettings.RECORD_SPEED_ARRAY; initView sets it to index 2, the
     * entry highlighted as normal. It is applied to the recorder and progress bar, and section
     * wall-clock time is divided by it to get output-video time.
     */
    private double mRecordSpeed;

    /**
     * Each entry is the cumulative wall-clock milliseconds recorded up to the end of one section,
     * so the top holds the running total. onRecordStopped pushes entries and onSectionDecreased
     * pops them, keeping one entry per kept section.
     */
    private Stack<Long> mDurationRecordStack = new Stack<>();
    /**
     * Parallel to the record stack, but each section adds its wall time divided by mRecordSpeed.
     * For example, 4000 ms recorded at speed 2.0 adds 2000 ms. The top value feeds the
     * breakpoints, the seconds label and the max-duration check.
     */
    private Stack<Double> mDurationVideoStack = new Stack<>();
    /**
     * Time of the last seconds-label refresh. A value of 0 means no refresh has happened yet, so
     * updateRecordingView does not throttle the first call.
     */
    private long mLastRecordingPercentageViewUpdateTime = 0;
    /**
     * True between onRecordStarted and onRecordStopped.
     */
    private boolean mSectionBegan = false;
    /**
     * Wall-clock start of the current section, set in onRecordStarted and subtracted in
     * onRecordStopped to get the section's length.
     */
    private long mSectionBeginTSMs;

    private TiSDKManager tiSDKManager;
    /**
     * Positions received from the effect fragments' broadcasts. currentBeautyPostion (0 to 4)
     * chooses which skin or face parameter the slider changes, and the others index enum value
     * lists.
     */
    private int currentBeautyPostion, currentFilterPostion, currentBeautyParams, currentRockPostion, currentDistorntionPostion;
    private BroadcastReceiver br_beautyType, br_filterType, br_rockType, br_hahaType, br_finish, br_publishVideoSuccess, br_selectedBgMusicFinish;


    /**
     * Remembers whether the speed bar should be shown, so the exit dialog and the beauty panel can
     * restore it after hiding it for a while.
     */
    boolean isShowSpeedChooseContainer = true;
    private Dialog exitDialog;
    private Dialog loadingDialog;
    /**
     * Set by onRecordCompleted once the maximum duration is reached. updateRecordingView clears it
     * when the shown total drops under 100 percent, for example after a section is deleted. While
     * it is set, pressing record restores the stopped UI instead of beginning a section.
     */
    private boolean isMaxRecording = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initStatusBar(true);
        // TiSDK is configured first, because the frame callback registered later renders through
        // the same singleton.
        initTiSdk();
        initView();
        initListerner();
        // Needs preview and mSectionProgressBar, which initView has already looked up, and also
        // creates mRecordSetting, which initRecord reads next.
        initRecodeSetting();
        // Uses the mRecordSpeed default that initView set, so this call has to come after
        // initView.
        initRecord();
        // Receivers go last; their handlers touch tiSDKManager and seekBar_fair, which exist by
        // this point.
        initBr();
    }

    /**
     * Registers seven receivers with the app's BroadcastManager, each under an action name.
     * unregisterBr removes the same seven in onDestroy, so a new receiver needs an entry in both
     * places.
     */
    private void initBr() {
        br_beautyType = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Stores which beauty parameter the fragment selected and its current value, then
                // moves the slider to that value so the next drag edits that parameter starting
                // from where it was.
                currentBeautyPostion = intent.getIntExtra("position", 0);
                currentBeautyParams = intent.getIntExtra("params", 0);
                seekBar_fair.setProgress(currentBeautyParams);
            }
        };
        BroadcastManager.getInstance(this).register(Constance.br_beautyType, br_beautyType);

        br_filterType = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                currentFilterPostion = intent.getIntExtra("position", 0);
                // The sent position is used as an index into TiFilter.values() in declaration
                // order; a position outside that range throws.
                List<TiFilter> filterList = Arrays.asList(TiFilter.values());
                TiFilterEnum filterEnum = filterList.get(currentFilterPostion).getFilterEnum();
                // Applies the filter at strength 100, the same strength initTiSdk uses for
                // NO_FILTER.
                tiSDKManager.setFilterEnum(filterEnum, 100);
            }
        };
        BroadcastManager.getInstance(this).register(Constance.br_filterType, br_filterType);


        br_rockType = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                currentRockPostion = intent.getIntExtra("position", 0);
                // Same indexing scheme as the filter receiver, but into TiRock.values().
                List<TiRock> rockList = Arrays.asList(TiRock.values());
                tiSDKManager.setRockEnum(rockList.get(currentRockPostion).getRockEnum());
            }
        };
        BroadcastManager.getInstance(this).register(Constance.br_rockType, br_rockType);


        br_hahaType = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                currentDistorntionPostion = intent.getIntExtra("position", 0);
                // Indexes TiDistortion.values() by the broadcast position and applies that
                // distortion.
                List<TiDistortion> tiDistortionList = Arrays.asList(TiDistortion.values());
                tiSDKManager.setDistortionEnum(tiDistortionList.get(currentDistorntionPostion).getDistortionEnum());

            }
        };
        BroadcastManager.getInstance(this).register(Constance.br_hahaType, br_hahaType);

        br_finish = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // Uses the literal action "finish" rather than a Constance key, so any sender must use
        // that exact string.
        BroadcastManager.getInstance(this).register("finish", br_finish);

        br_publishVideoSuccess = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Closes the recorder after a successful publish.
                finish();
            }
        };
        BroadcastManager.getInstance(this).register(Constance.br_publishVideoSuccess, br_publishVideoSuccess);

        br_selectedBgMusicFinish = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The chosen music file path arrives in an extra named "json"; setMusic ignores a
                // null or empty value.
                String musicPath = intent.getStringExtra("json");
                setMusic(musicPath);
            }
        };
        BroadcastManager.getInstance(this).register(Constance.br_selectedBgMusicFinish, br_selectedBgMusicFinish);


    }

    /**
     * Looks up views, builds the five effect tabs and puts the screen into its idle state.
     */
    private void initView() {

        iv_close = findViewById(R.id.iv_close);
        ll_switch_camera = findViewById(R.id.ll_switch_camera);
        ll_speed_choose = findViewById(R.id.ll_speed_choose);
        ll_fair = findViewById(R.id.ll_fair);
        ll_incidental_music = findViewById(R.id.ll_incidental_music);
        preview = findViewById(R.id.preview);
        mSectionProgressBar = (SectionProgressBar) findViewById(R.id.record_progressbar);
        ll_speed_container = findViewById(R.id.ll_speed);
        ll_recoding_setting_container = findViewById(R.id.ll_recoding_setting_container);
        ll_upload_container = findViewById(R.id.ll_upload_container);

        tv_super_slow_speed = findViewById(R.id.tv_super_slow_speed);
        tv_slow_speed = findViewById(R.id.tv_slow_speed);
        tv_normal_speed = findViewById(R.id.tv_normal_speed);
        tv_fast_speed = findViewById(R.id.tv_fast_speed);
        tv_super_fast_speed = findViewById(R.id.tv_super_fast_speed);
        iv_record = findViewById(R.id.iv_record);
        ll_edit_container = findViewById(R.id.ll_pause_container);
        iv_delete = findViewById(R.id.iv_delete);
        iv_done = findViewById(R.id.iv_done);
        tv_progress = (TextView) findViewById(R.id.tv_progress);

        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        vp = (ViewPager) findViewById(R.id.vp_fair);
        rl_fair_container = findViewById(R.id.rl_fair_container);
        rl_reset = findViewById(R.id.rl_reset);
        seekBar_fair = findViewById(R.id.seekBar_fair);
        indicatorStayLayout = findViewById(R.id.indicatorStayLayout);

        // The order here fixes the tab positions. Position 0 is the beauty page, the only page
        // where onPageSelected shows the slider and the reset button.
        fragments = new ArrayList<>();
        fragments.add(new FairFragment());
        fragments.add(new FilterFragment());
        fragments.add(new CuteFaceFragment());
        fragments.add(new MagicFragment());
        fragments.add(new HaHaMirrorFragment());

        titles = new ArrayList<>();
        titles.add("美颜");
        titles.add("滤镜");
        titles.add("萌颜");
        titles.add("特效");
        titles.add("哈哈镜");

        // SlidingTabLayout.setViewPager takes a String array, so the title list is copied into
        // one.
        String[] mTitles = new String[titles.size()];
        for (int i = 0; i < titles.size(); i++) {
            mTitles[i] = titles.get(i);
        }
        VpAdapter vpAdapter = new VpAdapter(getSupportFragmentManager(), fragments);
        vpAdapter.setTitles(titles);
        vp.setAdapter(vpAdapter);
        tabs.setViewPager(vp, mTitles);

        // Highlights the normal-speed button to match mRecordSpeed index 2 set just below.
        tv_super_slow_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
        tv_super_slow_speed.setTextColor(Color.WHITE);
        tv_slow_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
        tv_slow_speed.setTextColor(Color.WHITE);
        tv_normal_speed.setBackgroundResource(R.drawable.bg_speed_selecred);
        tv_normal_speed.setTextColor(Color.BLACK);
        tv_fast_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
        tv_fast_speed.setTextColor(Color.WHITE);
        tv_super_fast_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
        tv_super_fast_speed.setTextColor(Color.WHITE);
        mRecordSpeed = RecordSettings.RECORD_SPEED_ARRAY[2];
        // Idle state: the speed bar, settings, close and upload controls are visible, and the
        // delete and done container stays hidden until a section has been recorded.
        ll_speed_container.setVisibility(View.VISIBLE);
        isShowSpeedChooseContainer = true;
        ll_recoding_setting_container.setVisibility(View.VISIBLE);
        iv_close.setVisibility(View.VISIBLE);
        ll_upload_container.setVisibility(View.VISIBLE);
        ll_edit_container.setVisibility(View.GONE);
    }

    private void initListerner() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        ll_switch_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSwitchCamera();
            }
        });
        // Toggles the speed bar and records the choice in isShowSpeedChooseContainer. A view that
        // is INVISIBLE matches neither branch and is left as it is.
        ll_speed_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_speed_container.getVisibility() == View.GONE) {
                    ll_speed_container.setVisibility(View.VISIBLE);
                    isShowSpeedChooseContainer = true;
                } else if (ll_speed_container.getVisibility() == View.VISIBLE) {
                    ll_speed_container.setVisibility(View.GONE);
                    isShowSpeedChooseContainer = false;
                }
            }
        });
        ll_fair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFairContainer();
            }
        });
        ll_incidental_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen track does not come back as an activity result; it arrives later
                // through the br_selectedBgMusicFinish broadcast.
                Intent intent = new Intent(VideoRecordActivity.this, MusicListActivity.class);
                intent.putExtra(Constance.MusicType, Constance.bgMusic);
                startActivity(intent);
            }
        });
        iv_record.setOnRecordStateChangedListener(new RecordButton.OnRecordStateChangedListener() {
            @Override
            public void onRecordStart() {
                // Controls are hidden first. If the maximum was already reached,
                // intoRecordingStopStatus undoes this at once and no section begins.
                intoRecordingStatus();
                if (isMaxRecording) {
                    intoRecordingStopStatus();
                    ToastUtil.s("已达到拍摄总时长");
                } else {
                    mShortVideoRecorder.beginSection();
                }
            }

            @Override
            public void onRecordStop() {
                // Asks the recorder to end the section, then restores the controls on the UI
                // thread 500 ms later.
                mShortVideoRecorder.endSection();
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        intoRecordingStopStatus();
                    }
                }, 500);

            }

            @Override
            public void onZoom(float zoom) {
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no section is left (none was deleted, or the last one was), the screen goes
                // back to the upload state.
                boolean f = mShortVideoRecorder.deleteLastSection();
                // mDurationRecordStack is popped in onSectionDecreased, not here, so its emptiness
                // reflects the sections the recorder has already reported as removed.
                if (!f || mDurationRecordStack.isEmpty()) {
                    ll_edit_container.setVisibility(View.GONE);
                    ll_upload_container.setVisibility(View.VISIBLE);
                    ToastUtil.s("视频已清空了哦");
                }
            }
        });
        rl_fair_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFairContainer();
            }
        });
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the beauty tab at position 0 uses the slider and the reset button; the
                // other tabs hide them with INVISIBLE, which keeps their space in the layout.
                if (position == 0) {
                    indicatorStayLayout.setVisibility(View.VISIBLE);
                    rl_reset.setVisibility(View.VISIBLE);
                } else {
                    indicatorStayLayout.setVisibility(View.INVISIBLE);
                    rl_reset.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
        seekBar_fair.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Applies the value to the TiSDK parameter chosen by currentBeautyPostion and
                // broadcasts the index and value on br_modifyBeauty so the beauty fragment can
                // reflect it. A position outside 0 to 4 changes nothing.
                int progress = seekParams.progress;
                switch (currentBeautyPostion) {
                    case 0:
                        tiSDKManager.setSkinBlemishRemoval(progress);
                        BroadcastManager.getInstance(VideoRecordActivity.this).sendBeautyBroadcast(Constance.br_modifyBeauty, 0, progress);
                        break;
                    case 1:
                        tiSDKManager.setSkinWhitening(progress);
                        BroadcastManager.getInstance(VideoRecordActivity.this).sendBeautyBroadcast(Constance.br_modifyBeauty, 1, progress);

                        break;
                    case 2:
                        tiSDKManager.setSkinSaturation(progress);
                        BroadcastManager.getInstance(VideoRecordActivity.this).sendBeautyBroadcast(Constance.br_modifyBeauty, 2, progress);

                        break;
                    case 3:
                        tiSDKManager.setSkinTenderness(progress);
                        BroadcastManager.getInstance(VideoRecordActivity.this).sendBeautyBroadcast(Constance.br_modifyBeauty, 3, progress);

                        break;
                    case 4:
                        tiSDKManager.setChinSlimming(progress);
                        BroadcastManager.getInstance(VideoRecordActivity.this).sendBeautyBroadcast(Constance.br_modifyBeauty, 4, progress);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });
        ll_upload_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocalVideo();
            }
        });

        rl_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zeroes all five parameters and broadcasts each one, whichever parameter is
                // currently selected, and moves the slider to 0.
                seekBar_fair.setProgress(0);
                tiSDKManager.setSkinBlemishRemoval(0);
                BroadcastManager.getInstance(VideoRecordActivity.this).sendBeautyBroadcast(Constance.br_modifyBeauty, 0, 0);
                tiSDKManager.setSkinWhitening(0);
                BroadcastManager.getInstance(VideoRecordActivity.this).sendBeautyBroadcast(Constance.br_modifyBeauty, 1, 0);
                tiSDKManager.setSkinSaturation(0);
                BroadcastManager.getInstance(VideoRecordActivity.this).sendBeautyBroadcast(Constance.br_modifyBeauty, 2, 0);
                tiSDKManager.setSkinTenderness(0);
                BroadcastManager.getInstance(VideoRecordActivity.this).sendBeautyBroadcast(Constance.br_modifyBeauty, 3, 0);
                tiSDKManager.setChinSlimming(0);
                BroadcastManager.getInstance(VideoRecordActivity.this).sendBeautyBroadcast(Constance.br_modifyBeauty, 4, 0);
            }
        });
    }

    /**
     * 从图库获取视频
     */
    private void getLocalVideo() {
        // Opens the gallery for a single video of 5 to 60 seconds, the same bounds the recording
        // path enforces through the done button and the 60000 ms maximum.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .videoMaxSecond(60)
                .videoMinSecond(5)
                .maxSelectNum(1)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // A null or empty result does nothing; otherwise the first item's real
                        // path goes to VideoEditActivity.startAndFinishSelf.
                        if (result != null && result.size() > 0) {
                            String videoPath = result.get(0).getRealPath();
                            VideoEditActivity.startAndFinishSelf(VideoRecordActivity.this, videoPath);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 退出弹框
     */
    private void showExitDialog() {
        // The dialog is built lazily. dismissExitDialog sets the field back to null, so every show
        // after a dismiss inflates the layout and attaches the listeners again.
        if (exitDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
            exitDialog = DialogUtils.getCanCancelDialog(this, dialogView);
            dialogView.findViewById(R.id.tv_recordAgain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Record again: deletes every section on the recorder and returns the screen
                    // to the upload state.
                    mShortVideoRecorder.deleteAllSections();
                    ll_edit_container.setVisibility(View.GONE);
                    ll_upload_container.setVisibility(View.VISIBLE);
                    dismissExitDialog();
                }
            });
            dialogView.findViewById(R.id.rl_exit_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissExitDialog();
                }
            });
            dialogView.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissExitDialog();
                    finish();
                }
            });
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissExitDialog();
                }
            });
            // On dismiss, restores the speed bar from the saved flag and shows the settings column
            // again; both were hidden just before show.
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isShowSpeedChooseContainer) {
                        ll_speed_container.setVisibility(View.VISIBLE);
                    } else {
                        ll_speed_container.setVisibility(View.GONE);
                    }
                    ll_recoding_setting_container.setVisibility(View.VISIBLE);
                }
            });
        }
        // Hides the speed bar and settings while the dialog is up without touching
        // isShowSpeedChooseContainer, so the dismiss listener can restore the earlier choice.
        ll_speed_container.setVisibility(View.GONE);
        ll_recoding_setting_container.setVisibility(View.GONE);
        exitDialog.show();
    }

    /**
     * Does nothing when no dialog exists, so onDestroy can call it whether or not the dialog was
     * ever shown.
     */
    private void dismissExitDialog() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    /**
     * Builds the recorder and its camera, microphone, video encoding, audio encoding and record
     * settings, then prepares it on the preview surface.
     */
    private void initRecodeSetting() {
        mShortVideoRecorder = new PLShortVideoRecorder();
        mShortVideoRecorder.setRecordStateListener(this);
        mCameraSetting = new PLCameraSetting();
        PLCameraSetting.CAMERA_FACING_ID cameraFacingId = RecordSettings.chooseCameraFacingId();
        mCameraSetting.setCameraId(cameraFacingId);
        mCameraSetting.setCameraPreviewSizeRatio(RecordSettings.PREVIEW_SIZE_RATIO_ARRAY[1]);
        mCameraSetting.setCameraPreviewSizeLevel(RecordSettings.PREVIEW_SIZE_LEVEL_ARRAY[6]);
        mMicrophoneSetting = new PLMicrophoneSetting();
        mMicrophoneSetting.setChannelConfig(AudioFormat.CHANNEL_IN_MONO);
        mVideoEncodeSetting = new PLVideoEncodeSetting(this);
        // Encodes at the screen's real pixel size, so the output matches the full-screen preview.
        mVideoEncodeSetting.setPreferredEncodingSize(Utils.getScreenRealWidth(this), Utils.getScreenRealHeight(this));
        mVideoEncodeSetting.setEncodingBitrate(RecordSettings.ENCODING_BITRATE_LEVEL_ARRAY[8]);
        mVideoEncodeSetting.setHWCodecEnabled(true);
        mVideoEncodeSetting.setConstFrameRateEnabled(true);
        mAudioEncodeSetting = new PLAudioEncodeSetting();
        mAudioEncodeSetting.setHWCodecEnabled(true);
        mAudioEncodeSetting.setChannels(RecordSettings.AUDIO_CHANNEL_NUM_ARRAY[0]);
        mRecordSetting = new PLRecordSetting();
        // The 60000 ms cap matches the fixed 60000 used in updateRecordingView's percentage and
        // the default branch of onSpeedClicked.
        mRecordSetting.setMaxRecordDuration(60000);
        mRecordSetting.setRecordSpeedVariable(true);
        mRecordSetting.setVideoCacheDir(Config.VIDEO_STORAGE_DIR);
        // Output name is the storage dir, the current millis, one random digit 0 to 9 and
        // "record.mp4". For millis 123456 and digit 3 the name ends in "1234563record.mp4".
        mRecordSetting.setVideoFilepath(Config.VIDEO_STORAGE_DIR + System.currentTimeMillis() + new Random().nextInt(10) + "record.mp4");
        mShortVideoRecorder.prepare(preview, mCameraSetting, mMicrophoneSetting, mVideoEncodeSetting, mAudioEncodeSetting, null, mRecordSetting);
        // Every camera frame goes through onDrawFrame. The texture id that TiSDK returns is handed
        // back to the recorder, so the effects appear in both the preview and the recording.
        mShortVideoRecorder.setVideoFilterListener(new PLVideoFilterListener() {
            @Override
            public void onSurfaceCreated() {
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
            }

            @Override
            public void onSurfaceDestroy() {
                // Releases TiSDK along with the GL surface; onDestroy calls destroy on the same
                // singleton again.
                TiSDKManager.getInstance().destroy();
            }

            @Override
            public int onDrawFrame(int texId, int texWidth, int texHeight, long timestampNs, float[] transformMatrix) {
                int newTextureID = TiSDKManager.getInstance().renderTexture2D(texId, texWidth, texHeight, TiRotation.CLOCKWISE_ROTATION_180, true);
                return newTextureID;
            }
        });
        // Puts the first progress-bar mark at 3000 ms; onSpeedClicked may rescale it.
        mSectionProgressBar.setFirstPointTime(3000);
        onSectionCountChanged(0, 0);
    }

    /**
     * Applies the initial speed to the recorder and the progress bar, and sizes the bar to the
     * maximum record duration.
     */
    private void initRecord() {
        mShortVideoRecorder.setRecordSpeed(mRecordSpeed);
        mSectionProgressBar.setProceedingSpeed(mRecordSpeed);
        mSectionProgressBar.setTotalTime(this, mRecordSetting.getMaxRecordDuration());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The recorder follows the activity lifecycle, resuming here and pausing in onPause.
        mShortVideoRecorder.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mShortVideoRecorder.pause();
        // Resets the record button so it does not stay in the recording state after the activity
        // goes to the background.
        iv_record.reset();
    }

    /**
     * Hides every control while recording. It clears the speed flag so the exit dialog and beauty
     * panel do not show the speed bar again mid-recording.
     */
    private void intoRecordingStatus() {
        iv_close.setVisibility(View.GONE);
        ll_recoding_setting_container.setVisibility(View.GONE);
        ll_speed_container.setVisibility(View.GONE);
        isShowSpeedChooseContainer = false;
        ll_upload_container.setVisibility(View.GONE);
        ll_edit_container.setVisibility(View.GONE);
    }

    /**
     * Restores the controls and shows the delete and done container. It leaves the upload
     * container alone, so upload stays hidden once a section exists.
     */
    private void intoRecordingStopStatus() {
        iv_record.reset();
        iv_close.setVisibility(View.VISIBLE);
        ll_recoding_setting_container.setVisibility(View.VISIBLE);
        ll_speed_container.setVisibility(View.VISIBLE);
        isShowSpeedChooseContainer = true;
        ll_edit_container.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: dialogs are closed, then the recorder and TiSDK are destroyed, then the
        // receivers are removed.
        super.onDestroy();
        destroyLoadingDialog();
        dismissExitDialog();
        mShortVideoRecorder.destroy();
        tiSDKManager.destroy();
        unregisterBr();
    }

    public void onClickSwitchCamera() {
        mShortVideoRecorder.switchCamera();
    }

    @Override
    public void onReady() {
        // The camera switch button is shown only after the recorder reports it is ready.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ll_switch_camera.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onError(final int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toastErrorCode(code);
            }
        });
    }

    @Override
    public void onDurationTooShort() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.s("该视频段太短了");
            }
        });
    }

    @Override
    public void onRecordStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stamps the wall-clock start of the section that onRecordStopped measures, and
                // puts the progress bar into its START state.
                mSectionBeginTSMs = System.currentTimeMillis();
                mSectionProgressBar.setCurrentState(SectionProgressBar.State.START);
                mSectionBegan = true;
            }
        });
    }

    @Override
    public void onRecordStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: a 4000 ms section at speed 2.0, with stack tops of 3000 (record) and
                // 2500 (video). The record stack gets 7000, the video stack gets 2500 + 4000/2.0 =
                // 4500, and the breakpoint goes at 4500 because variable speed is on.
                long sectionDurationMs = System.currentTimeMillis() - mSectionBeginTSMs;
                long curDurationMs = sectionDurationMs + (mDurationRecordStack.isEmpty() ? 0 : mDurationRecordStack.peek());
                double curTotalDuration = sectionDurationMs / mRecordSpeed + (mDurationVideoStack.isEmpty() ? 0 : mDurationVideoStack.peek());
                mDurationRecordStack.push(curDurationMs);
                mDurationVideoStack.push(curTotalDuration);
                if (mRecordSetting.IsRecordSpeedVariable()) {
                    mSectionProgressBar.addBreakPointTime((long) curTotalDuration);
                } else {
                    mSectionProgressBar.addBreakPointTime(curDurationMs);
                }
                mSectionProgressBar.setCurrentState(SectionProgressBar.State.PAUSE);
                mSectionBegan = false;
            }
        });
    }

    @Override
    public void onSectionRecording(long sectionDurationMs, long totalDurationMs, final int sectionCount) {
        // Passes the recorder's running total to updateRecordingView, which throttles refreshes to
        // one per 100 ms.
        updateRecordingView(totalDurationMs);
    }

    @Override
    public void onSectionIncreased(final long incDuration, final long totalDuration, int sectionCount) {
        // Starts from the video stack's top, the total before this section is pushed, and clamps
        // to the maximum when the new section would reach it. For example, top 58000 plus 6000 at
        // speed 1.0 gives 64000, which is at least 60000, so 60000 is used.
        double curDuration = mDurationVideoStack.isEmpty() ? 0 : mDurationVideoStack.peek();
        if (incDuration / mRecordSpeed + curDuration >= mRecordSetting.getMaxRecordDuration()) {
            curDuration = mRecordSetting.getMaxRecordDuration();
        }
        onSectionCountChanged(sectionCount, (long) curDuration);
    }

    @Override
    public void onSectionDecreased(final long decDuration, final long totalDuration, int sectionCount) {
        // Removes the last breakpoint and pops both stacks; each pop is skipped on an empty stack.
        // The label is then refreshed from the new top, so popping 4500 down to 2500 shows 2.5s.
        mSectionProgressBar.removeLastBreakPoint();
        if (!mDurationVideoStack.isEmpty()) {
            mDurationVideoStack.pop();
        }
        if (!mDurationRecordStack.isEmpty()) {
            mDurationRecordStack.pop();
        }
        long curDuration = (long) (mDurationVideoStack.isEmpty() ? 0 : mDurationVideoStack.peek());

        onSectionCountChanged(sectionCount, curDuration);
        updateRecordingView(curDuration);
    }

    @Override
    public void onRecordCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Marks the maximum as reached and shows the stopped controls; the flag then
                // blocks new sections until the total drops under 100 percent.
                isMaxRecording = true;
                intoRecordingStopStatus();
                ToastUtil.s("已达到拍摄总时长");
            }
        });
    }

    @Override
    public void onProgressUpdate(final float percentage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onSaveVideoFailed(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the loading dialog that the done button opened before concatSections.
                destroyLoadingDialog();
                ToastUtil.s("视频保存失败");
            }
        });


    }

    @Override
    public void onSaveVideoCanceled() {
        destroyLoadingDialog();
    }

    @Override
    public void onSaveVideoSuccess(final String filePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyLoadingDialog();
                // Opens the edit screen with the file that concatSections produced.
                VideoEditActivity.start(VideoRecordActivity.this, filePath);
            }
        });
    }


    /**
     * Refreshes the seconds label and rebinds the done button from a duration in milliseconds; the
     * percentage is always measured against a fixed 60000 ms.
     */
    private void updateRecordingView(final long currentDurationMs) {
        final double currentRecordPercentage = currentDurationMs * 100.0 / 60000.0;
        final long curTime = System.currentTimeMillis();
        // Throttle: a call within 100 ms of the last refresh returns early. The timestamp is
        // updated inside the UI runnable, so rapid calls can queue more than one refresh before it
        // moves.
        if (mLastRecordingPercentageViewUpdateTime != 0) {
            if (curTime - mLastRecordingPercentageViewUpdateTime < 100) {
                return;
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The done listener is replaced on each refresh. From 5000 ms on, it shows the
                // loading dialog and joins the sections with this activity as the save listener;
                // below that it only shows a toast.
                if (currentDurationMs >= 5000) {//超过5s
                    iv_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoadingDialog();
                            mShortVideoRecorder.concatSections(VideoRecordActivity.this);
                        }
                    });
                } else {
                    iv_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.s("视频长度必须大于5S");
                        }
                    });
                }
                // Clears the max flag once the total is under the cap again, for example after a
                // section is deleted.
                if (currentRecordPercentage < 100) {
                    isMaxRecording = false;
                }
                // Turns the percentage back into seconds and caps the display at 60. For example,
                // 7345 ms gives 12.2416 percent, then 7.345 s, which getCorrectSize shows as
                // "7.3s".
                tv_progress.setText(getCorrectSize(currentRecordPercentage >= 100 ? 60 : currentRecordPercentage / 100 * 60000 / 1000) + "s");
                mLastRecordingPercentageViewUpdateTime = curTime;
            }
        });
    }

    private void onSectionCountChanged(final int count, final long totalTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * Receives the tapped speed view. Each case highlights that button, clears the other four and
     * picks RECORD_SPEED_ARRAY index 0 to 4. An unknown id keeps the current speed but still
     * reapplies it below.
     */
    public void onSpeedClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_super_slow_speed:
                tv_super_slow_speed.setBackgroundResource(R.drawable.bg_speed_selecred);
                tv_super_slow_speed.setTextColor(Color.BLACK);
                tv_slow_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_slow_speed.setTextColor(Color.WHITE);
                tv_normal_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_normal_speed.setTextColor(Color.WHITE);
                tv_fast_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_fast_speed.setTextColor(Color.WHITE);
                tv_super_fast_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_super_fast_speed.setTextColor(Color.WHITE);
                mRecordSpeed = RecordSettings.RECORD_SPEED_ARRAY[0];
                break;
            case R.id.tv_slow_speed:
                tv_super_slow_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_super_slow_speed.setTextColor(Color.WHITE);
                tv_slow_speed.setBackgroundResource(R.drawable.bg_speed_selecred);
                tv_slow_speed.setTextColor(Color.BLACK);
                tv_normal_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_normal_speed.setTextColor(Color.WHITE);
                tv_fast_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_fast_speed.setTextColor(Color.WHITE);
                tv_super_fast_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_super_fast_speed.setTextColor(Color.WHITE);
                mRecordSpeed = RecordSettings.RECORD_SPEED_ARRAY[1];
                break;
            case R.id.tv_normal_speed:
                tv_super_slow_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_super_slow_speed.setTextColor(Color.WHITE);
                tv_slow_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_slow_speed.setTextColor(Color.WHITE);
                tv_normal_speed.setBackgroundResource(R.drawable.bg_speed_selecred);
                tv_normal_speed.setTextColor(Color.BLACK);
                tv_fast_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_fast_speed.setTextColor(Color.WHITE);
                tv_super_fast_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_super_fast_speed.setTextColor(Color.WHITE);
                mRecordSpeed = RecordSettings.RECORD_SPEED_ARRAY[2];
                break;
            case R.id.tv_fast_speed:
                tv_super_slow_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_super_slow_speed.setTextColor(Color.WHITE);
                tv_slow_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_slow_speed.setTextColor(Color.WHITE);
                tv_normal_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_normal_speed.setTextColor(Color.WHITE);
                tv_fast_speed.setBackgroundResource(R.drawable.bg_speed_selecred);
                tv_fast_speed.setTextColor(Color.BLACK);
                tv_super_fast_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_super_fast_speed.setTextColor(Color.WHITE);
                mRecordSpeed = RecordSettings.RECORD_SPEED_ARRAY[3];
                break;
            case R.id.tv_super_fast_speed:
                tv_super_slow_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_super_slow_speed.setTextColor(Color.WHITE);
                tv_slow_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_slow_speed.setTextColor(Color.WHITE);
                tv_normal_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_normal_speed.setTextColor(Color.WHITE);
                tv_fast_speed.setBackgroundResource(R.drawable.bg_speed_noselected);
                tv_fast_speed.setTextColor(Color.WHITE);
                tv_super_fast_speed.setBackgroundResource(R.drawable.bg_speed_selecred);
                tv_super_fast_speed.setTextColor(Color.BLACK);
                mRecordSpeed = RecordSettings.RECORD_SPEED_ARRAY[4];
                break;
        }
        mShortVideoRecorder.setRecordSpeed(mRecordSpeed);
        // With variable speed and constant frame rate both enabled, as initRecodeSetting sets
        // them, the progress bar moves at the new speed while the limits stay at 60000 and 3000
        // ms. Otherwise the limits scale with speed, so 0.5 gives 30000 and 1500 ms.
        if (mRecordSetting.IsRecordSpeedVariable() && mVideoEncodeSetting.IsConstFrameRateEnabled()) {
            mSectionProgressBar.setProceedingSpeed(mRecordSpeed);
            mRecordSetting.setMaxRecordDuration(60000);
            mSectionProgressBar.setFirstPointTime(3000);
        } else {
            mRecordSetting.setMaxRecordDuration((long) (60000 * mRecordSpeed));
            mSectionProgressBar.setFirstPointTime((long) (3000 * mRecordSpeed));
        }
        mSectionProgressBar.setTotalTime(this, mRecordSetting.getMaxRecordDuration());
    }


    /**
     * Slides the beauty panel up from one panel-height below its place over 300 ms, hiding the
     * speed bar as the slide starts. Visibility is set right after the animation starts, so the
     * panel is visible while it moves.
     */
    private void showFairContainer() {
        TranslateAnimation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inAnim.setDuration(300);
        inAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                ll_speed_container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        rl_fair_container.startAnimation(inAnim);
        rl_fair_container.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the panel down out of view over 300 ms. Its visibility is set to GONE immediately,
     * and the speed bar is restored from the saved flag when the animation ends.
     */
    private void hideFairContainer() {
        TranslateAnimation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        inAnim.setDuration(300);
        inAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isShowSpeedChooseContainer) {
                    ll_speed_container.setVisibility(View.VISIBLE);
                } else {
                    ll_speed_container.setVisibility(View.GONE);
                }
            }
        });
        rl_fair_container.startAnimation(inAnim);

        rl_fair_container.setVisibility(View.GONE);
    }

    private void setMusic(String filePath) {
        // A null or empty path is ignored, so an empty selection keeps any previously set music
        // file.
        if (filePath != null && !"".equals(filePath)) {
            mShortVideoRecorder.setMusicFile(filePath);
        }
    }


    /**
     * loading 对话框
     */
    private void showLoadingDialog() {
        // Builds a dialog the user cannot cancel, labeled with a fixed text. destroyLoadingDialog
        // sets the field back to null, so the next call builds a new one.
        if (loadingDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
            loadingDialog = DialogUtils.getCannotCancelDialog(this, dialogView);
            TextView tv_loading = dialogView.findViewById(R.id.tv_loading);
            tv_loading.setText("处理中");
        }
        loadingDialog.show();
    }

    private void destroyLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Formats a number for display with at most one decimal digit, cutting off rather than
     * rounding, and dropping a lone ".0". For example, 7.39 gives "7.3", 7.0 gives "7" and 7.5
     * gives "7.5".
     */
    public static String getCorrectSize(double size) {
        String sizeText = size + "";
        if (sizeText.contains(".")) {
            int fractionLength = sizeText.substring(sizeText.indexOf(".") + 1, sizeText.length()).length();
            if (fractionLength >= 2) {
                // Keeps the integer part plus the first fractional digit only, so 12.98 gives
                // "12.9".
                sizeText = sizeText.substring(0, sizeText.indexOf(".")) + "." + sizeText.substring(sizeText.indexOf(".") + 1, sizeText.length()).substring(0, 1);
            } else if (fractionLength == 1) {
                if (sizeText.substring(sizeText.indexOf(".") + 1, sizeText.length()).equals("0")) {
                    sizeText = sizeText.substring(0, sizeText.indexOf("."));
                }
            }
        }
        return sizeText;
    }

    /**
     * Must list the same seven receivers that initBr registers.
     */
    private void unregisterBr() {
        BroadcastManager.getInstance(this).unregister(br_beautyType);
        BroadcastManager.getInstance(this).unregister(br_filterType);
        BroadcastManager.getInstance(this).unregister(br_rockType);
        BroadcastManager.getInstance(this).unregister(br_hahaType);
        BroadcastManager.getInstance(this).unregister(br_finish);
        BroadcastManager.getInstance(this).unregister(br_publishVideoSuccess);
        BroadcastManager.getInstance(this).unregister(br_selectedBgMusicFinish);

    }

    private void initTiSdk() {
        // Turns rendering and beauty on, then sets all five slider parameters to 0 and the filter,
        // sticker, rock and distortion effects to their none values, so each recorder screen
        // starts with no effect applied.
        tiSDKManager = TiSDKManager.getInstance();
        tiSDKManager.renderEnable(true);
        tiSDKManager.setBeautyEnable(true);
        //磨皮
        tiSDKManager.setSkinBlemishRemoval(0);
        //美白
        tiSDKManager.setSkinWhitening(0);
        //饱和度
        tiSDKManager.setSkinSaturation(0);
        //嫩皮
        tiSDKManager.setSkinTenderness(0);
        //瘦脸
        tiSDKManager.setChinSlimming(0);
        //滤镜
        tiSDKManager.setFilterEnum(TiFilterEnum.NO_FILTER, 100);
        //贴纸
        tiSDKManager.setSticker(TiSticker.NO_STICKER.getName());
        //摇滚
        tiSDKManager.setRockEnum(TiRockEnum.NO_ROCK);
        //哈哈镜
        TiSDKManager.getInstance().setDistortionEnum(TiDistortionEnum.NO_DISTORTION);
    }

    /**
     * 重写返回键
     */
    @Override
    public void onBackPressed() {
        // Back goes through the exit dialog, the same as the close button, instead of finishing
        // directly.
        showExitDialog();
    }
}
