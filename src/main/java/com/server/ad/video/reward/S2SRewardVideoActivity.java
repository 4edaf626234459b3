/*
 * Full-screen player that shows the reward video stored in S2SRewardVideoADManager together with
 * its title, description, logo and button. onCreate binds the views, then either sets up the
 * VideoView or reports an error and closes after two seconds. Once the video is prepared, playback
 * starts and a Handler loop runs every second: it updates a countdown in seconds, shows the skip
 * control when allowed, and shows the close button when time runs out. Completion, errors, skip,
 * close and info taps are reported to CommReportHelper and relayed to the app listener through the
 * manager.
 */
package com.server.ad.video.reward;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.server.R;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.pojo.AdInfoPoJo;

public class S2SRewardVideoActivity extends Activity implements View.OnClickListener {

    private VideoView mVideoView;
    private ImageView mCloseImageView;
    private TextView mSkipTextView;
    private TextView mDurationCountdownTextView;
    private RelativeLayout mADImgContainerRelativeLayout;

    /**
     * Created during activity construction on the main thread, so every countdown step runs on the
     * UI thread.
     */
    private Handler mDurationCountdownHandler = new Handler();
    private AdInfoPoJo mAdInfoPoJo;
    /**
     * Set only by the completion callback; it keeps the skip control from reappearing after the
     * video ends.
     */
    private boolean mIsVideoCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.s2s_activity_reward_video);

        initViews();
        initDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Playback stops and pending countdown steps are removed, so no posted step touches views
        // after the activity is gone.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.suspend();
        }

        pauseDurationCountdown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed, so the screen can be left only through the close control or
        // the delayed finish after an error.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 初始化控件
    private void initViews() {
        mVideoView = (VideoView) findViewById(R.id.s2s_activity_reward_video_videoview);
        mCloseImageView = (ImageView) findViewById(R.id.s2s_activity_reward_video_close_imageview);
        mSkipTextView = (TextView) findViewById(R.id.s2s_activity_reward_video_skip_textview);
        mDurationCountdownTextView = (TextView) findViewById(R.id.s2s_activity_reward_video_duration_countdown_textview);
        mADImgContainerRelativeLayout = (RelativeLayout) findViewById(R.id.s2s_activity_reward_video_adinfo_container_relativelayout);

        // The activity handles all three clicks itself and dispatches on view id in onClick.
        mSkipTextView.setOnClickListener(this);
        mCloseImageView.setOnClickListener(this);
        mADImgContainerRelativeLayout.setOnClickListener(this);
    }

    // 初始化数据
    private void initDatas() {
        if (S2SRewardVideoADManager.getInstance().isReady()) { // 如果广告数据已返回，则显示视频
            initVideoView();
        } else {
            S2SRewardVideoADManager.getInstance().onError(0, "视频还没有准备好");
            // The error is sent to the listener first, and the empty screen stays up for 2 seconds
            // before finishing.
            finishDelayed();
        }
    }

    // 设置VideoView的属性及监听器
    private void initVideoView() {
        // 创建一个进度条
        final MediaController mediaController = new MediaController(this);
        //设置隐藏MediaController
        mediaController.setVisibility(View.GONE);
        //关联MediaController和VideoView
        mVideoView.setMediaController(mediaController);

        // The ad info panel stays hidden until the video is prepared, and onPrepared shows it.
        mADImgContainerRelativeLayout.setVisibility(View.GONE);

        mAdInfoPoJo = S2SRewardVideoADManager.getInstance().getAdInfoPoJo();

        if (mVideoView != null && mAdInfoPoJo != null) {
            if (!TextUtils.isEmpty(mAdInfoPoJo.video_url)) {
                //设置视频路径
                mVideoView.setVideoPath(mAdInfoPoJo.video_url);
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { // 加载完毕准备好播放视频时回调
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        //视频加载完毕后，开始倒计时
                        setDurationCountdown(mp.getDuration());
                        // startVideo clears any earlier countdown steps and posts a fresh loop.
                        // That post runs after this callback returns, so its first step makes the
                        // countdown text visible again.
                        startVideo();

                        mDurationCountdownTextView.setVisibility(View.GONE);
                        mCloseImageView.setVisibility(View.GONE);
                        mSkipTextView.setVisibility(View.GONE);
                        mADImgContainerRelativeLayout.setVisibility(View.VISIBLE);

                        // Both duration reports pass VideoView's duration in milliseconds.
                        CommReportHelper.getInstance().reportVideoStart(mAdInfoPoJo, mVideoView.getDuration());
                    }
                });
                // 播放完毕回调
                mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mCloseImageView.setVisibility(View.VISIBLE);
                        mSkipTextView.setVisibility(View.GONE);
                        mIsVideoCompleted = true;
                        // This is the only path that sends onComplete. Skipping calls stopPlayback
                        // and never reaches here.
                        S2SRewardVideoADManager.getInstance().onComplete();
                        CommReportHelper.getInstance().reportVideoEnd(mAdInfoPoJo, mVideoView.getDuration());
                    }
                });
                // 播放错误回调
                mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, final int what, int extra) {
                        // MediaPlayer's what becomes the error code, and extra goes into the
                        // message text.
                        S2SRewardVideoADManager.getInstance().onError(what, "视频播放失败(" + extra + ")");
                        mCloseImageView.setVisibility(View.VISIBLE);
                        // Handled here, so VideoView's own error dialog does not run the completion
                        // listener and grant the reward.
                        return true;
                    }
                });
            }

            // 显示广告信息
            ImageView logoImageView = (ImageView) findViewById(R.id.s2s_activity_reward_video_adinfo_logo_imageview);
            TextView titleTextView = (TextView) findViewById(R.id.s2s_activity_reward_video_adinfo_title_textview);
            TextView descTextView = (TextView) findViewById(R.id.s2s_activity_reward_video_adinfo_desc_textview);
            TextView buttonTextView = (TextView) findViewById(R.id.s2s_activity_reward_video_adinfo_button);

            // The logo falls back to the main image when logo_icon is empty; with neither, the
            // logo view is hidden.
            String logoUrl = null;
            if (!TextUtils.isEmpty(mAdInfoPoJo.logo_icon)) {
                logoUrl = mAdInfoPoJo.logo_icon;
            } else if (!TextUtils.isEmpty(mAdInfoPoJo.img_url)) {
                logoUrl = mAdInfoPoJo.img_url;
            }
            if (!TextUtils.isEmpty(logoUrl)) {
                Glide.with(this).load(logoUrl).into(logoImageView);
                logoImageView.setVisibility(View.VISIBLE);
            } else {
                logoImageView.setVisibility(View.GONE);
            }

            titleTextView.setText(mAdInfoPoJo.title);
            descTextView.setText(mAdInfoPoJo.description);

            // The details text is used when the ad supplies no button text.
            String buttonString = mAdInfoPoJo.button;
            if (TextUtils.isEmpty(buttonString)) {
                buttonString = "查看详情";
            }
            buttonTextView.setText(buttonString);
        }
    }

    // 开始播放视频
    private void startVideo() {
        if (mVideoView != null) {
            mVideoView.start();

            startDurationCountdown();
        }
    }

    // 开始倒计时
    private void startDurationCountdown() {
        if (mDurationCountdownHandler != null) {
            // Clearing pending steps first means a second call restarts the loop instead of
            // running two loops side by side.
            mDurationCountdownHandler.removeCallbacksAndMessages(null);

            mDurationCountdownHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mVideoView != null) {
                        // Remaining milliseconds: a 30000 ms video at position 12400 gives 17600,
                        // which is shown as 17.
                        long duration = mVideoView.getDuration() - mVideoView.getCurrentPosition();
                        setDurationCountdown(duration);

                        // The skip control is considered only when skip equals 0. It then appears
                        // once the position passes skip_time, which is compared directly with
                        // getCurrentPosition's milliseconds.
                        if (mAdInfoPoJo != null && mAdInfoPoJo.skip == 0) {
                            // 根据需要判断时候需要显示跳过按钮
                            boolean isShow = false;
                            if (mVideoView.getCurrentPosition() > mAdInfoPoJo.skip_time) {
                                isShow = true;
                            }
                            // 视频播放完毕则不显示
                            if (mIsVideoCompleted) {
                                isShow = false;
                            }
                            // The loop only ever shows the control here; it is hidden again at
                            // completion or when the countdown ends.
                            if (isShow) {
                                mSkipTextView.setVisibility(View.VISIBLE);
                            }
                        }

                        // While time remains, the step reposts itself one second later. At zero or
                        // below, the loop stops and the close control replaces the countdown and
                        // skip controls.
                        if (duration > 0) {
                            mDurationCountdownHandler.postDelayed(this, 1000);
                        } else { // 倒计时到0时隐藏后显示关闭按钮
                            mDurationCountdownTextView.setVisibility(View.GONE);
                            mCloseImageView.setVisibility(View.VISIBLE);
                            mSkipTextView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    private void pauseDurationCountdown() {
        if (mDurationCountdownHandler != null) {
            mDurationCountdownHandler.removeCallbacksAndMessages(null);
        }
    }

    // 设置显示倒计时，单位：秒
    private void setDurationCountdown(long duration) {
        // Negative values clamp to 0 so the text never shows a negative number.
        if (duration < 0) {
            duration = 0l;
        }
        if (mDurationCountdownTextView != null) {
            // Integer division truncates: 17600 ms shows 17, and 999 ms shows 0.
            mDurationCountdownTextView.setText(String.valueOf(duration / 1000));
            mDurationCountdownTextView.setVisibility(View.VISIBLE);
        }
    }

    // 延迟2s关闭
    private void finishDelayed() {
        // This is a separate Handler, so pauseDurationCountdown in onDestroy does not cancel this
        // pending finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2 * 1000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.s2s_activity_reward_video_close_imageview) {
            // The close is reported and onClose relayed before finish; onDestroy then stops the
            // video.
            CommReportHelper.getInstance().reportVideoClose(mAdInfoPoJo, mVideoView.getDuration());

            S2SRewardVideoADManager.getInstance().onClose();
            finish();
        } else if (v.getId() == R.id.s2s_activity_reward_video_skip_textview) {
            // Stopping playback does not run the completion listener, so a skip never relays
            // onComplete. The countdown steps are not removed here either.
            mVideoView.stopPlayback();
            mDurationCountdownTextView.setVisibility(View.GONE);
            mCloseImageView.setVisibility(View.VISIBLE);
            mSkipTextView.setVisibility(View.GONE);

            CommReportHelper.getInstance().reportVideoSkip(mAdInfoPoJo, mVideoView.getDuration());
        } else if (v.getId() == R.id.s2s_activity_reward_video_adinfo_container_relativelayout) {
            // Tapping the ad info panel goes through the manager, which calls the shared click
            // helper and then the listener with the ad's click_url.
            S2SRewardVideoADManager.getInstance().onClick();
        }
    }
}
