// Stand-in for the RongCloud IM service (a chat and sign-in service, not served here).
// One conversation of the connected user, as the service's data file gives it.
package io.rong.imlib.model;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class Conversation {

    private final JSONObject data;

    public Conversation(JSONObject data) {
        this.data = data;
    }

    public ConversationType getConversationType() {
        return ConversationType.valueOf(data.optString("conversationType", "PRIVATE"));
    }

    public String getTargetId() {
        return data.optString("targetId");
    }

    public int getUnreadMessageCount() {
        return data.optInt("unreadMessageCount");
    }

    public Message.ReceivedStatus getReceivedStatus() {
        return new Message.ReceivedStatus(data.optInt("receivedStatus"));
    }

    public Message.SentStatus getSentStatus() {
        return Message.SentStatus.valueOf(data.optString("sentStatus", "SENT"));
    }

    public long getSentTime() {
        return data.optLong("sentTime");
    }

    public boolean isTop() {
        return data.optBoolean("isTop");
    }

    public String getObjectName() {
        return data.optString("objectName");
    }

    public String getSenderUserId() {
        return data.optString("senderUserId");
    }

    public int getLatestMessageId() {
        return data.optInt("latestMessageId");
    }

    public int getMentionedCount() {
        return data.optInt("mentionedCount");
    }

    public String getDraft() {
        return data.optString("draft");
    }

    /**
     * Gives an anonymous content whose encode() returns the stored JSON text, unlike RongCloud,
     * which gives the latest message as its own content class, such as a text message.
     */
    public MessageContent getLatestMessage() {
        final JSONObject content = data.optJSONObject("latestMessage");
        return content == null ? null : new MessageContent() {
            @Override
            public byte[] encode() {
                return content.toString().getBytes(StandardCharsets.UTF_8);
            }
        };
    }

    public enum ConversationType {
        NONE(0), PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4), CUSTOMER_SERVICE(5), SYSTEM(6);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
