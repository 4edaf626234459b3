/*
 * Each public call wraps the listener in a ResponseCall and queues a Runnable on the shared
 * ScheduledExecutorUtil pool. That Runnable calls request, which opens the connection, sets the
 * headers and the optional body, rejects codes outside 2xx and reads the whole body into memory.
 * It then passes the bytes, decoded as UTF-8 for string listeners, to doSuccess, or passes any
 * exception to doFail. Subclasses set the headers by overriding getHeaders, which is called again
 * for each request.
 */
package com.yd.config.http;

import android.text.TextUtils;

import com.yd.config.utils.LogcatUtil;
import com.yd.config.utils.ScheduledExecutorUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's HTTP client: every request runs off the main thread, with the headers of
 * getHeaders(); its body or its error reaches the listener on the main thread (ResponseCall).
 * POST sends the params as a JSON object.
 * <p>
 * The system property "adsdk.server" (e.g. http://127.0.0.1:8080), when set, replaces the scheme,
 * host and port of every URL, so that all the SDK's traffic goes to that one server.
 */
public class HttpUtils {

    public static final String SERVER_PROPERTY = "adsdk.server";
    /**
     * Applies to connecting and to each read separately, so a slow response can take more than 10
     * s in total.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * Empty by default; request calls it once per request, so a subclass can return fresh values
     * each time.
     */
    protected Map<String, String> getHeaders() {
        return new HashMap<String, String>();
    }

    public void doGet(final String url, HttpCallbackStringListener listener) {
        final ResponseCall<String> call = new ResponseCall<>(listener);
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Catches every Exception, including a malformed URL or a non-2xx status, so
                    // each failure reaches the listener through doFail.
                    call.doSuccess(new String(request("GET", url, null), Charset.forName("UTF-8")));
                } catch (Exception e) {
                    call.doFail(e);
                }
            }
        });
    }

    /**
     * These overloads differ only by listener type, so calling doGet with a literal null listener
     * does not compile without a cast.
     */
    public void doGet(final String url, HttpCallbackBytesListener listener) {
        final ResponseCall<byte[]> call = new ResponseCall<>(listener);
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    call.doSuccess(request("GET", url, null));
                } catch (Exception e) {
                    call.doFail(e);
                }
            }
        });
    }

    public void doPost(final String url, Map<String, Object> params, HttpCallbackStringListener listener) {
        final ResponseCall<String> call = new ResponseCall<>(listener);
        // The JSON body is built on the caller's thread before queuing, so later changes to params
        // do not change what is sent.
        final byte[] body = new JSONObject(params).toString().getBytes(Charset.forName("UTF-8"));
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    call.doSuccess(new String(request("POST", url, body), Charset.forName("UTF-8")));
                } catch (Exception e) {
                    call.doFail(e);
                }
            }
        });
    }

    private void execute(Runnable request) {
        // The pool has four threads shared with the rest of the SDK, so at most four requests run
        // at once and the rest wait in its queue.
        ScheduledExecutorUtil.getInstance().getScheduler().execute(request);
    }

    /**
     * The URL with scheme, host and port replaced by the "adsdk.server" setting, when it is set.
     */
    public static String serverUrl(String url) {
        // Read on each call, so setting or clearing the property affects the next request.
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z]+://[^/?#]*", server.replaceAll("/+$", ""));
    }

    private byte[] request(String method, String url, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Request properties must be set before the connection is made, which happens at
            // getOutputStream or getResponseCode.
            for (Map.Entry<String, String> header : getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only doPost passes a body; setDoOutput has to come before getOutputStream.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                // The message names the URL as passed, not the rewritten one, and the error body
                // is not read.
                throw new IOException("HTTP " + code + " " + method + " " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8 KB at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            LogcatUtil.d("YdSDK-Http", method + " " + url + " -> " + code);
            return bytes.toByteArray();
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            connection.disconnect();
        }
    }
}
