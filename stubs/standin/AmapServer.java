// Stand-in for AMap's web service (the servers behind the real AMap search SDK, not reachable
// here), run in-process on 127.0.0.1 by runs and tests. The real SDK is brought to it by settings
// alone: start() makes it the HTTPS proxy (https.proxyHost/https.proxyPort), and the test JVM
// trusts its certificate for *.amap.com (javax.net.ssl.trustStore = stubs/data/amap-server.p12,
// set in the pom). It opens each tunnel itself and reads the SDK's requests, answering from a
// JSON data file of places (the "amap.pois" setting, sample stubs/data/amap-pois.json):
//   [{"name": ..., "address": ..., "pname": <province>, "cityname": ..., "location": "lon,lat"}]
// /v3/place/text: the places whose name holds "keywords" in the city named by "city", one page
// ("page", from 1) of "offset" places; /v3/geocode/regeo: the places within "radius" metres of
// "location" ("lon,lat"), nearest first. Other requests get 404. Every request is kept (requests()).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class AmapServer implements Runnable {

    public static final String POIS_PROPERTY = "amap.pois";
    private static final double EARTH_RADIUS_M = 6371008.8;

    private final JSONArray places;
    private final SSLContext tls;
    private final ServerSocket server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private AmapServer(File placesFile) throws Exception {
        places = new JSONArray(new String(Files.readAllBytes(placesFile.toPath()), StandardCharsets.UTF_8));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "amap-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts a server answering from the places file and makes it the HTTPS proxy. */
    public static AmapServer start(File placesFile) throws Exception {
        AmapServer amapServer = new AmapServer(placesFile);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(amapServer.server.getLocalPort()));
        return amapServer;
    }

    public void stop() throws Exception {
        server.close();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** "host path form" of every request so far. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        tunnel(socket);
                    }
                }, "amap-tunnel").start();
            } catch (Exception e) {
                return;
            }
        }
    }

    /** Opens the tunnel a CONNECT asks for, ends its TLS here and answers the request inside. */
    private void tunnel(Socket socket) {
        try (Socket raw = socket) {
            raw.setSoTimeout(10000);
            String connect = head(raw.getInputStream()).split("\r\n")[0];
            raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket tlsSocket = (SSLSocket) tls.getSocketFactory().createSocket(raw, null, raw.getPort(), false);
            tlsSocket.setUseClientMode(false);
            InputStream in = tlsSocket.getInputStream();
            String head = head(in);
            String[] line = head.split("\r\n")[0].split(" ");
            java.util.regex.Matcher length = java.util.regex.Pattern.compile("(?i)\r\ncontent-length:\\s*(\\d+)").matcher(head);
            byte[] body = new byte[length.find() ? Integer.parseInt(length.group(1)) : 0];
            for (int read = 0; read < body.length; ) {
                int n = in.read(body, read, body.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String form = new String(body, StandardCharsets.UTF_8);
            String path = line[1].split("\\?")[0];
            requests.add(connect.split(" ")[1].split(":")[0] + " " + path + " " + URLDecoder.decode(form, "UTF-8"));
            // The key argument is ignored, so any request is answered, whereas AMap's service
            // refuses a request without a valid key, answering status "0" and an error infocode.
            JSONObject answer = path.equals("/v3/place/text") ? search(form(form))
                    : path.equals("/v3/geocode/regeo") ? regeocode(form(form)) : null;
            byte[] reply = (answer == null ? "" : answer.toString()).getBytes(StandardCharsets.UTF_8);
            OutputStream out = tlsSocket.getOutputStream();
            out.write(((answer == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                    + "\r\nContent-Type: application/json;charset=UTF-8\r\nContent-Length: " + reply.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(reply);
            out.flush();
            tlsSocket.close();
        } catch (Exception e) {
            // A request that makes this code throw, such as a regeo with no location, gets no HTTP
            // answer and the connection just closes, whereas AMap answers with an error status.
            requests.add("failed: " + e);
        }
    }

    private JSONObject search(Map<String, String> form) throws Exception {
        String keywords = String.valueOf(form.get("keywords"));
        String city = form.containsKey("city") ? form.get("city") : "";
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            // A place matches only when its name contains the keywords and its city name contains
            // the city; AMap's search matches more loosely and, unless citylimit is true, does not
            // keep results to the given city.
            if (place.optString("name").contains(keywords) && place.optString("cityname").contains(city)) {
                found.add(place);
            }
        }
        int size = Integer.parseInt(form.containsKey("offset") ? form.get("offset") : "20");
        int page = Integer.parseInt(form.containsKey("page") ? form.get("page") : "1");
        JSONArray pois = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
            pois.put(found.get(i));
        }
        return ok().put("count", String.valueOf(found.size())).put("pois", pois);
    }

    private JSONObject regeocode(Map<String, String> form) throws Exception {
        String[] point = form.get("location").split(",");
        double lon = Double.parseDouble(point[0]);
        double lat = Double.parseDouble(point[1]);
        double radius = Double.parseDouble(form.containsKey("radius") ? form.get("radius") : "1000");
        List<JSONObject> near = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = new JSONObject(places.getJSONObject(i).toString());
            String[] at = place.getString("location").split(",");
            double distance = distance(lat, lon, Double.parseDouble(at[1]), Double.parseDouble(at[0]));
            if (distance <= radius) {
                near.add(place.put("distance", String.valueOf(Math.round(distance))));
            }
        }
        Collections.sort(near, (a, b) -> Long.compare(a.optLong("distance"), b.optLong("distance")));
        // Only the nearby places are given, whatever extensions asks for, with no formatted
        // address or address parts, which AMap's regeo always returns; AMap lists places only when
        // extensions is all.
        return ok().put("regeocode", new JSONObject().put("pois", new JSONArray(near)));
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", "1").put("info", "OK").put("infocode", "10000");
    }

    private static Map<String, String> form(String form) throws Exception {
        Map<String, String> values = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    /** The head of an HTTP message, up to its blank line. */
    private static String head(InputStream in) throws Exception {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last4 = 0;
        for (int b; last4 != 0x0d0a0d0a && (b = in.read()) >= 0; last4 = last4 << 8 | b) {
            head.write(b);
        }
        return new String(head.toByteArray(), StandardCharsets.UTF_8);
    }
}
