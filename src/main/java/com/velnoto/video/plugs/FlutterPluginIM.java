/*
 * Lets Dart drive the RongIM chat SDK over a method channel: init sets it up with an app key,
 * connect logs in with a token, getConnectionStatus and getConversationList read state, and
 * conversation opens the SDK's chat screen for one target. Connect replies with a map of "code"
 * and "userId", where code 0 means success and other values are SDK error codes. Conversations
 * cross the channel as a list of JSON strings built by conversation2String. Unknown method names
 * get notImplemented.
 */
package com.velnoto.video.plugs;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FlutterPluginIM implements MethodChannel.MethodCallHandler {

    public static String CHANNEL = "com.velnoto.video/im";
    static MethodChannel mChannel;
    private Activity mActivity;

    public FlutterPluginIM(Activity context) {
        mActivity = context;
    }

    public static void registerWith(FlutterEngine flutterEngine, Activity context) {
        mChannel = new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL);
        FlutterPluginIM flutterPluginIM = new FlutterPluginIM(context);
        mChannel.setMethodCallHandler(flutterPluginIM);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull final MethodChannel.Result result) {
        switch (methodCall.method) {
            case "init": {
                String appKey = methodCall.argument("appkey");
                // Passing the application context keeps the SDK from holding on to the activity.
                RongIM.init(mActivity.getApplicationContext(), appKey);
                break;
            }
            case "connect": {
                String token = methodCall.argument("token");
                // The three reply paths below build the same two-key map, so Dart can read both
                // "code" and "userId" whichever way the connect ends.
                RongIM.connect(token, new RongIMClient.ConnectCallbackEx() {
                    @Override
                    public void onSuccess(String s) {
                        Map<String, Object> resutls = new HashMap<>();
                        resutls.put("code", 0);
                        resutls.put("userId", s);
                        result.success(resutls);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Map<String, Object> resutls = new HashMap<>();
                        resutls.put("code", errorCode.getValue());
                        resutls.put("userId", "");
                        result.success(resutls);
                    }

                    // Database status is not reported; the reply comes from onSuccess, onError or
                    // onTokenIncorrect.
                    @Override
                    public void OnDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                    }

                    @Override
                    public void onTokenIncorrect() {
                        Map<String, Object> resutls = new HashMap<>();
                        // A bad token is reported with the SDK's own RC_CONN_TOKEN_INCORRECT value
                        // and an empty userId.
                        resutls.put("code", RongIMClient.ErrorCode.RC_CONN_TOKEN_INCORRECT.getValue());
                        resutls.put("userId", "");
                        result.success(resutls);
                    }
                });
                break;
            }
            case "getConnectionStatus": {
                RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIMClient.getInstance().getCurrentConnectionStatus();
                // Dart receives the status's integer value, not the enum name.
                result.success(status.getValue());
                break;
            }
            case "getConversationList": {
                RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> conversations) {
                        // Both a null list here and onError below reply null, while an empty list
                        // replies with an empty list.
                        if (conversations == null) {
                            result.success(null);
                            return;
                        }
                        List<String> list = new ArrayList<String>();
                        for (Conversation conversation : conversations) {
                            list.add(conversation2String(conversation));
                        }
                        result.success(list);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        result.success(null);
                    }
                });
                break;
            }
            case "conversation": {
                int typeIndex = methodCall.argument("type");
                String targetId = methodCall.argument("targetId");
                openConversation(typeIndex,targetId);
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }

    private void openConversation(int typeIndex,String targetId) {
        // The type is taken by position in ConversationType.values(), not by the getValue() number
        // that conversation2String sends, so Dart must pass the enum index; an index outside the
        // array throws ArrayIndexOutOfBoundsException.
        RongIM.getInstance().startConversation(mActivity, Conversation.ConversationType.values()[typeIndex], targetId, "聊天详情", null);
    }

    /**
     * Builds a map of the conversation's fields, storing enum-like ones as their int values, and
     * serialises it with org.json so each conversation is one JSON string that Dart decodes on its
     * own.
     */
    private String conversation2String(Conversation conversation) {
        Map<String, Object> resutls = new HashMap<>();
        resutls.put("conversationType", conversation.getConversationType().getValue());
        resutls.put("targetId", conversation.getTargetId());
        resutls.put("unreadMessageCount", conversation.getUnreadMessageCount());
        resutls.put("receivedStatus", conversation.getReceivedStatus().getFlag());
        resutls.put("sentStatus", conversation.getSentStatus().getValue());
        resutls.put("sentTime", conversation.getSentTime());
        resutls.put("isTop", conversation.isTop());
        resutls.put("objectName", conversation.getObjectName());
        resutls.put("senderUserId", conversation.getSenderUserId());
        resutls.put("latestMessageId", conversation.getLatestMessageId());
        resutls.put("mentionedCount", conversation.getMentionedCount());
        resutls.put("draft", conversation.getDraft());
        // The latest message is encoded by its own encode() and the bytes are decoded with the
        // platform default charset; a null message or empty bytes leaves the "content" key out.
        MessageContent messageContent = conversation.getLatestMessage();
        if (messageContent != null) {
            byte[] contentBytes = messageContent.encode();
            if (contentBytes != null && contentBytes.length > 0) {
                resutls.put("content", new String(contentBytes));
            }
        }
        return new JSONObject(resutls).toString();
    }
}
