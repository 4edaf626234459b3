/*
 * Exposes Alibaba's real-person verification SDK on a Flutter channel: setup initialises RPVerify
 * with the stored context, and startVerify launches the native verification flow with Dart's
 * "verifyToken" and replies once it finishes.
 */
package com.velnoto.video.plugs;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterPluginAliVertification implements MethodChannel.MethodCallHandler {

    static MethodChannel channel;
    public static String channelName = "com.velnoto.video/rpsdk";
    private Context mContext;

    private static final String startVerify = "startVerify";
    private static final String setup = "setup";

    public FlutterPluginAliVertification(Context context) {
        mContext = context;
    }

    public static void registerWith(FlutterEngine flutterEngine, Context context) {
        channel = new MethodChannel(flutterEngine.getDartExecutor(), channelName);
        FlutterPluginAliVertification flutterPluginAliVertification = new FlutterPluginAliVertification(context);
        channel.setMethodCallHandler(flutterPluginAliVertification);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull final MethodChannel.Result result) {
        switch (methodCall.method) {
            case setup: {// 初始化
                RPVerify.init(mContext);
                break;
            }
            case startVerify: {// 认证
                // The token is cast to String, so Dart must send it as a string.
                RPVerify.startByNative(mContext, (String) methodCall.argument("verifyToken"), new RPEventListener() {
                    @Override
                    public void onFinish(RPResult auditResult, String code, String msg) {
                        // Only the result's code field goes back to Dart; the callback's code and
                        // msg parameters are not passed on.
                        result.success(auditResult.code);
                    }
                });
                break;
            }
        }
    }
}
