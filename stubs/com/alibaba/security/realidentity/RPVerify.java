// Stand-in for the real-person identity service (not served; it verifies faces on a server).
// It verifies no face: init reads the verify tokens that the service would have issued from the
// JSON file named by the system property "rpverify.tokens" ({"<token>": <result code>, ...});
// startByNative answers the token's result code on the main thread, and a blank or unknown
// token ends with RESULT_UNKNOWN_TOKEN.
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class RPVerify {

    public static final int RESULT_UNKNOWN_TOKEN = -1;

    private static JSONObject tokens = new JSONObject();

    private RPVerify() {
    }

    public static void init(Context context) {
        String path = System.getProperty("rpverify.tokens");
        try {
            tokens = TextUtils.isEmpty(path) ? new JSONObject()
                    : new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("rpverify.tokens: " + path, e);
        }
    }

    public static void startByNative(Context context, final String token, final RPEventListener listener) {
        final boolean known = !TextUtils.isEmpty(token) && tokens.has(token);
        final int code = known ? tokens.optInt(token, RESULT_UNKNOWN_TOKEN) : RESULT_UNKNOWN_TOKEN;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(new RPResult(code), String.valueOf(code), known ? "audited" : "unknown token");
            }
        });
    }
}
