// Stand-in for the ad SDK's servers (ad services, not reachable here), run in-process on
// 127.0.0.1 by runs and tests. start() points the SDK at it (HttpUtils' "adsdk.server" setting).
// It speaks the SDK's protocol: payloads are JSON, XOR-ed with the SDK's key and URL-safe Base64
// (the SDK's own AdAESUtils), as {"data": payload} bodies or as the whole query of report GETs.
// What it answers comes from a JSON data file:
//   {"ads": {"<ad key>": {"advertiser": [...], "adInfos": [...], "s2s": [...]}},
//    "thirdConfigure": {...}}
// mediaconfig answers an ad key's advertisers (ad networks) and self-served adInfos; mview its
// server-to-server ads ("s2s"); in both, "${server}" stands for this server's address;
// thirdConfigure the object given (else 404); /ad.png the SDK's ad mark (a placeholder,
// stubs/data/ad-mark.png); /files/<name> serves the file of that name beside the data file, at a
// phone's download speed (FILE_KBPS), or its length to a HEAD request; reports, logs, tracking
// URLs and crash uploads are answered 200. Every request is kept (requests()) with its payload
// decoded.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yd.config.http.HttpUtils;
import com.yd.config.utils.AdAESUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdServer implements HttpHandler {

    /** How fast /files/ are sent, in KB/s. */
    public static final int FILE_KBPS = 256;

    /** The SDK's ad mark (/ad.png), a placeholder. */
    private static final String AD_MARK = "stubs/data/ad-mark.png";

    private final JSONObject data;
    private final File dir;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private int uuids;

    private AdServer(File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        dir = dataFile.getAbsoluteFile().getParentFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts a server answering from the data file and points the SDK's traffic at it. */
    public static AdServer start(File dataFile) throws Exception {
        AdServer adServer = new AdServer(dataFile);
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + adServer.server.getAddress().getPort());
        return adServer;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(HttpUtils.SERVER_PROPERTY);
    }

    /** "METHOD path payload" of every request so far (payload decoded when it is encoded). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JSONObject payload = body.isEmpty() ? null : new JSONObject(body);
            String plain = payload == null ? decode(query) : payload.has("data") ? decode(payload.optString("data")) : body;
            requests.add(exchange.getRequestMethod() + " " + path + (plain == null ? query == null ? "" : " ?" + query : " " + plain));
            if (path.endsWith("/mediaconfig/v/3")) {
                reply(exchange, 200, encoded(config(new JSONObject(plain))));
            } else if (path.endsWith("/mview/v/3")) {
                reply(exchange, 200, encoded(s2s(new JSONObject(plain))));
            } else if (path.endsWith("/thirdConfigure")) {
                JSONObject third = data.optJSONObject("thirdConfigure");
                reply(exchange, third == null ? 404 : 200, third == null ? "{}" : third.toString());
            } else if (path.startsWith("/files/")) {
                sendFile(exchange, dir, path.substring("/files/".length()), FILE_KBPS);
            } else if (path.equals("/ad.png")) {
                reply(exchange, 200, Files.readAllBytes(new File(AD_MARK).toPath()));
            } else {
                reply(exchange, 200, "{}");
            }
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e));
        }
    }

    /**
     * Sends the file name of dir (404 when it is none of dir's files) at kbps KB/s (0: at once),
     * or, to a HEAD request, only its length, as a standard file server does.
     */
    public static void sendFile(HttpExchange exchange, File dir, String name, int kbps) throws IOException {
        File file = new File(dir, name);
        boolean found = file.isFile() && file.getCanonicalPath().startsWith(dir.getCanonicalPath());
        byte[] content = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (head && found) {
            exchange.getResponseHeaders().set("Content-length", String.valueOf(content.length));
        }
        exchange.sendResponseHeaders(found ? 200 : 404, head || content.length == 0 ? -1 : content.length);
        OutputStream out = exchange.getResponseBody();
        try {
            for (int sent = 0; !head && sent < content.length; sent += 1024) {
                out.write(content, sent, Math.min(1024, content.length - sent));
                out.flush();
                Thread.sleep(kbps == 0 ? 0 : 1000 / kbps);
            }
        } catch (InterruptedException e) {
            throw new java.io.InterruptedIOException();
        }
        out.close();
    }

    private JSONObject config(JSONObject request) throws Exception {
        JSONObject ad = data.getJSONObject("ads").optJSONObject(request.optString("mid"));
        JSONObject answer = new JSONObject();
        if (ad == null) {
            return answer.put("ret", -1);
        }
        synchronized (this) {
            answer.put("uuid", "uuid-" + (++uuids));
        }
        return answer.put("ret", 0)
                .put("adCount", Math.max(request.optInt("adCount"), 1))
                .put("advertiser", ad.optJSONArray("advertiser") == null ? new JSONArray() : ad.getJSONArray("advertiser"))
                .put("adInfos", ad.optJSONArray("adInfos") == null ? new JSONArray() : ad.getJSONArray("adInfos"));
    }

    private JSONObject s2s(JSONObject request) throws Exception {
        JSONObject ad = data.getJSONObject("ads").optJSONObject(request.optString("mid"));
        JSONArray adInfos = ad == null ? null : ad.optJSONArray("s2s");
        return adInfos == null || adInfos.length() == 0 ? new JSONObject().put("ret", "-1")
                : new JSONObject().put("ret", "0").put("adInfos", adInfos);
    }

    private String encoded(JSONObject plain) throws Exception {
        String text = plain.toString().replace("${server}", "http://127.0.0.1:" + server.getAddress().getPort());
        return new JSONObject().put("data", AdAESUtils.getInstance().encryptSafeUrlData(text)).toString();
    }

    /** The payload in plain text, or null when it is not one. */
    private static String decode(String payload) {
        if (payload == null || !payload.matches("[A-Za-z0-9_-]+")) {
            return null;
        }
        String plain = AdAESUtils.getInstance().decryptSafeUrlData(payload);
        return plain.startsWith("{") ? plain : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        reply(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
