// Stand-in for the RongCloud IM service (a chat and sign-in service, not served here).
// The service's users and conversations come from the JSON file named by the system property
// "rongim.data": {"users": {"<token>": "<user id>"}, "conversations": {"<user id>": [...]}}.
// connect answers the token's user (an unknown token: onTokenIncorrect), the connection status
// follows connect, and the conversation list is the connected user's. Results arrive on the main
// thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;

/**
 * Instance methods init and connect stand in for RongCloud's static RongIMClient.init and
 * RongIMClient.connect; connect never calls onError here, so every failed connect is reported as a
 * wrong token.
 */
public class RongIMClient {

    private static final RongIMClient sInstance = new RongIMClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private JSONObject data = new JSONObject();
    private String userId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public static RongIMClient getInstance() {
        return sInstance;
    }

    /** Called by RongIM.init: loads the service's data and drops any earlier connection. */
    public void init(String appKey) {
        // The data comes from a local file, not the service: an unset or empty path gives empty
        // data, so every later connect fails as a wrong token, and an unreadable or non-JSON file
        // throws IllegalStateException.
        String path = System.getProperty("rongim.data");
        try {
            data = TextUtils.isEmpty(path) ? new JSONObject()
                    : new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("rongim.data: " + path, e);
        }
        userId = null;
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    /** Called by RongIM.connect. */
    public void connect(final String token, final ConnectCallbackEx callback) {
        status = ConnectionStatusListener.ConnectionStatus.CONNECTING;
        main.post(new Runnable() {
            @Override
            public void run() {
                JSONObject users = data.optJSONObject("users");
                String user = users == null || TextUtils.isEmpty(token) ? null : users.optString(token, null);
                if (user == null) {
                    userId = null;
                    status = ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT;
                    callback.onTokenIncorrect();
                    return;
                }
                userId = user;
                status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
                callback.OnDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                callback.onSuccess(user);
            }
        });
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    callback.onError(ErrorCode.RC_NOT_CONNECTED);
                    return;
                }
                callback.onSuccess(conversations(userId));
            }
        });
    }

    /** The user's conversations in the service's data. */
    public List<Conversation> conversations(String user) {
        // This method is not part of RongCloud's client: it reads the list straight from the
        // loaded data for any user, connected or not, and a user with no entry gives an empty
        // list.
        JSONObject all = data.optJSONObject("conversations");
        JSONArray mine = all == null ? null : all.optJSONArray(user);
        List<Conversation> list = new ArrayList<>();
        for (int i = 0; mine != null && i < mine.length(); i++) {
            list.add(new Conversation(mine.optJSONObject(i)));
        }
        return list;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public enum ErrorCode {
        RC_CONN_TOKEN_INCORRECT(31004), RC_NOT_CONNECTED(33001);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED(0), CONNECTING(1), DISCONNECTED(2), TOKEN_INCORRECT(31004);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    public abstract static class ConnectCallbackEx {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void OnDatabaseOpened(DatabaseOpenStatus status);

        public abstract void onTokenIncorrect();
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }
}
