/*
 * Bridges a rewarded-video ad SDK to Flutter: init configures YdConfig with Dart's channel id and
 * debug flag, and openAdvert loads a video behind a progress dialog, shows it once prepared, and
 * answers Dart with a map whose "completed" entry tells whether the reward callback fired. The
 * listener's callbacks share that map and the mYdVideo field, so the reply reflects what happened
 * before the ad closed or failed.
 */
package com.velnoto.video.plugs;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.annotation.NonNull;

import com.velnoto.video.shortvideo.utils.ToastUtil;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.YdVideo;
import com.yd.ydsdk.manager.YdConfig;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterPluginAdvert implements MethodChannel.MethodCallHandler {

    public static String CHANNEL = "com.velnoto.video/advert";
    static MethodChannel mChannel;
    private Activity mActivity;
    /**
     * Replaced on every openAdvert call; the prepared callback reads it to show the loaded video.
     */
    private YdVideo mYdVideo;

    public FlutterPluginAdvert(Activity context) {
        mActivity = context;
    }

    public static void registerWith(FlutterEngine flutterEngine, Activity context) {
        mChannel = new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL);
        FlutterPluginAdvert flutterPluginAdvert = new FlutterPluginAdvert(context);
        mChannel.setMethodCallHandler(flutterPluginAdvert);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        switch (methodCall.method) {
            case "init":{
                String channelId = methodCall.argument("channel_id");
                // Dart must send "is_debug" as a bool; a missing value fails when unboxed here.
                boolean isDebug = methodCall.argument("is_debug");
                YdConfig.getInstance().init(mActivity.getApplicationContext(), channelId, isDebug);
                break;
            }
            case "openAdvert": {
                String user_id = methodCall.argument("user_id");
                String media_id = methodCall.argument("media_id");
                openAdvert(user_id, media_id, result);
                break;
            }
        }
    }

    private void openAdvert(String user_id, String media_id, MethodChannel.Result result) {
        final ProgressDialog pd = new ProgressDialog(this.mActivity);
        pd.show();
        Map<String, Object> resutls = new HashMap<>();
        // Starts as false so a close without a reward, or a load failure, reports not completed.
        resutls.put("completed", false);
// 初始化
        mYdVideo = new YdVideo.Builder(this.mActivity).setUserId(user_id) // 配置您的userId
                .setKey(media_id) // 配置您的key(开发者自定义)
                .setVideoListener(new AdViewVideoListener() {
                    @Override
                    public void onAdShow() {
                        // 视频开始播放调用
                    }
                    // The normal reply is sent on close, so Dart sees true only if onVideoReward
                    // ran before the ad closed.
                    @Override
                    public void onAdClose() {
                        // 视频关闭时调用
                        result.success(resutls);
                    }
                    @Override
                    public void onVideoPrepared() {
                        // 视频准备完毕回调
                        pd.dismiss();
                        // The dialog is dismissed first so it no longer covers the screen; show is
                        // skipped if the SDK reports the video isn't ready.
                        if (mYdVideo != null && mYdVideo.isReady()) {
                            mYdVideo.show();
                        }
                    }
                    // Only flips the shared map; the reply itself waits for onAdClose.
                    @Override
                    public void onVideoReward() {
                        // 视频播放完毕回调，此处应发放奖励
                        resutls.put("completed", true);
                    }
                    @Override
                    public void onAdFailed(YdError error) {
                        // 视频加载失败时调用此方法
                        pd.dismiss();
                        // A failure shows a toast and answers the call as not completed.
                        ToastUtil.s( "onAdFailed: " + error.getMsg());
                        result.success(resutls);
                    }
                    @Override
                    public void onAdClick(String clickUrl) {
                        // 视频点击事件回调
                    }
                    @Override
                    public void onSkipVideo() {
                        // 用户跳过视频回调
                    }
                }).build();
        // This only starts loading; showing the ad and replying happen later in the listener
        // callbacks.
        mYdVideo.requestRewardVideo();
    }
}
