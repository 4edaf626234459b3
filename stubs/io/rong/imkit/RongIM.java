// Stand-in for the RongCloud IM service (a chat and sign-in service, not served here).
// The chat UI kit: init and connect go to RongIMClient; startConversation opens the stand-in's
// plain chat screen (ConversationActivity) for the target.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongIM {

    private static final RongIM sInstance = new RongIM();

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void init(Context context, String appKey) {
        RongIMClient.getInstance().init(appKey);
    }

    public static void connect(String token, RongIMClient.ConnectCallbackEx callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId,
                                  String title, Bundle bundle) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(ConversationActivity.TYPE, type.name());
        intent.putExtra(ConversationActivity.TARGET_ID, targetId);
        intent.putExtra(ConversationActivity.TITLE, title);
        context.startActivity(intent);
    }
}
