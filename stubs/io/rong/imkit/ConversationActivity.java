// Stand-in for the RongCloud IM service (a chat and sign-in service, not served here).
// A plain chat screen: the title, the target, and the latest message of that conversation.
package io.rong.imkit;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * Lists, under a title line, the latest message of each conversation of the current user whose
 * type name and target match the extras; unlike RongCloud's chat screen, it loads no history and
 * cannot send.
 */
public class ConversationActivity extends Activity {

    static final String TYPE = "type";
    static final String TARGET_ID = "targetId";
    static final String TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra(TYPE);
        String targetId = getIntent().getStringExtra(TARGET_ID);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(TITLE) + " · " + targetId);
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        title.setPadding(24, 24, 24, 24);
        screen.addView(title);
        String user = RongIMClient.getInstance().getCurrentUserId();
        for (Conversation conversation : RongIMClient.getInstance().conversations(user)) {
            MessageContent latest = conversation.getLatestMessage();
            if (conversation.getConversationType().name().equals(type) && conversation.getTargetId().equals(targetId)
                    && latest != null) {
                TextView message = new TextView(this);
                String content = new String(latest.encode(), StandardCharsets.UTF_8);
                try {
                    content = new JSONObject(content).optString("content", content);
                } catch (JSONException e) {
                    // not a text message: shown as it is stored
                }
                message.setText(conversation.getSenderUserId() + ": " + content);
                message.setTextColor(Color.DKGRAY);
                message.setPadding(24, 8, 24, 8);
                screen.addView(message);
            }
        }
        setContentView(screen);
    }
}
