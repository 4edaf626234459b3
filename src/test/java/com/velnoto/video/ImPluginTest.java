/*
 * Checks the im method channel end to end: init with an app key, connect with a token, read the
 * connection status and the conversation list, then open one conversation as a native screen. The
 * sample data file is named by the rongim.data system property, which started sets before each
 * host is built. Conversations come back as JSON strings and are parsed with org.json so single
 * fields can be checked. The opened chat is checked through the view tree of the activity the host
 * reports as resumed.
 */
package com.velnoto.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The im channel as Dart drives it, against the IM stand-in's sample data. */
@RunWith(RobolectricTestRunner.class)
public class ImPluginTest {

    private static final String CHANNEL = "com.velnoto.video/im";

    /**
     * Pairs alternating arguments into a map, with a String key at each even position and its
     * value at the next one. An odd count throws ArrayIndexOutOfBoundsException on the last key,
     * and a non-String key throws ClassCastException.
     */
    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return arguments;
    }

    /**
     * Every test starts here: the data property is set first, then init must finish without a
     * reply before any other call is made.
     */
    private static FlutterHost started() {
        System.setProperty("rongim.data", "stubs/data/rongim.json");
        FlutterHost host = new FlutterHost();
        assertEquals("no reply", host.call(CHANNEL, "init", args("appkey", "velnoto-im"), 200).toString());
        return host;
    }

    @Test
    public void connectWithAKnownTokenListsTheUsersConversationsAndOpensOne() throws Exception {
        FlutterHost host = started();
        // Before connect the status is 2, after a successful connect it becomes 0, and after a
        // failed one it holds the error code.
        assertEquals("success: 2", host.call(CHANNEL, "getConnectionStatus", null, 200).toString());
        assertEquals("success: {\"code\":0,\"userId\":\"alice\"}",
                host.call(CHANNEL, "connect", args("token", "token-alice"), 1000).toString());
        assertEquals("success: 0", host.call(CHANNEL, "getConnectionStatus", null, 200).toString());

        FlutterHost.Reply list = host.call(CHANNEL, "getConversationList", null, 1000);
        // The reply value is a List with one JSON string per conversation, in the order the
        // assertions below expect.
        List<?> conversations = (List<?>) list.value;
        assertEquals(2, conversations.size());
        JSONObject first = new JSONObject((String) conversations.get(0));
        assertEquals(1, first.getInt("conversationType"));
        assertEquals("bob", first.getString("targetId"));
        assertEquals(2, first.getInt("unreadMessageCount"));
        assertEquals(30, first.getInt("sentStatus"));
        assertTrue(first.getBoolean("isTop"));
        // content is itself a JSON string, so it is compared as text rather than as an object.
        assertEquals("{\"content\":\"今晚一起拍视频吗？\"}", first.getString("content"));
        JSONObject second = new JSONObject((String) conversations.get(1));
        assertEquals(3, second.getInt("conversationType"));
        assertEquals(1, second.getInt("receivedStatus"));
        assertEquals("明天见", second.getString("draft"));
        // A conversation without a latest message has no content key at all, rather than an empty
        // one.
        assertTrue("no latest message, no content", !second.has("content"));

        // conversation takes the type and target id, sends no reply and starts a screen instead.
        // In that screen the first child of the content view holds the header text, with the
        // target id, and then the latest message prefixed by its sender.
        assertEquals("no reply", host.call(CHANNEL, "conversation", args("type", 1, "targetId", "bob"), 200).toString());
        assertEquals("io.rong.imkit.ConversationActivity", host.resumed().getClass().getName());
        ViewGroup content = (ViewGroup) host.resumed().findViewById(android.R.id.content);
        LinearLayout chat = (LinearLayout) content.getChildAt(0);
        assertEquals("聊天详情 · bob", ((TextView) chat.getChildAt(0)).getText().toString());
        assertEquals("bob: 今晚一起拍视频吗？", ((TextView) chat.getChildAt(1)).getText().toString());
    }

    @Test
    public void anUnknownTokenGetsTheErrorCodeAndNoConversations() {
        FlutterHost host = started();
        // An unknown token still answers success, with code 31004 and an empty userId, so the
        // failure is in the payload and not in the reply type.
        assertEquals("success: {\"code\":31004,\"userId\":\"\"}",
                host.call(CHANNEL, "connect", args("token", "never-issued"), 1000).toString());
        assertEquals("success: 31004", host.call(CHANNEL, "getConnectionStatus", null, 200).toString());
        // After a failed connect the list answers null rather than an empty list.
        assertEquals("success: null", host.call(CHANNEL, "getConversationList", null, 1000).toString());
        // logout is not handled by this channel and answers notImplemented.
        assertEquals("notImplemented", host.call(CHANNEL, "logout", null, 200).toString());
    }
}
