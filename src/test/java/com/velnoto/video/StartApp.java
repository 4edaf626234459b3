package com.velnoto.video;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.AdServer;
import standin.AmapServer;

/**
 * The README's start command (tools/start.sh runs it): starts the app under Robolectric and
 * plays the Dart side and the user from the steps in the file named by start.calls, one a line:
 * "call TAB channel TAB method TAB json" sends a call from Dart and runs the app until it replies
 * or start.wait ms passed; "tap TAB view" taps the view (its id name, or the text it shows) once
 * it is shown; "hold TAB view TAB ms" holds a finger on it; "type TAB view TAB text" types into it; "idle TAB ms" lets that time pass. Answers the native
 * side's calls to Dart from the JSON file named by start.replies, where ${files} is the base URL
 * of the folder start.files served over local HTTP; with start.ads, runs the ad
 * server stand-in on that data file, with amap.pois the AMap server stand-in on that places file;
 * with start.location (LAT,LON) the device's GPS gives that fix. Prints each call's reply, the
 * native calls to Dart, the requests the ad and AMap servers saw, the resumed activity and the path of its screenshot (start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The default is 10000 ms. It limits every tap, hold, type and call step.
        long maxMs = Long.parseLong(System.getProperty("start.wait", "10000"));
        String ads = System.getProperty("start.ads", "");
        AdServer adServer = ads.isEmpty() ? null : AdServer.start(new File(ads));
        String pois = System.getProperty(AmapServer.POIS_PROPERTY, "");
        AmapServer amapServer = pois.isEmpty() ? null : AmapServer.start(new File(pois));
        // Paths are separated by commas. Empty entries are skipped, including the single empty
        // string an unset property gives.
        for (String video : System.getProperty("start.media", "").split(",")) {
            if (!video.isEmpty()) {
                FlutterHost.MediaStore.addVideo(new File(video).getAbsoluteFile());
            }
        }
        FlutterHost host = new FlutterHost(Integer.parseInt(System.getProperty("start.mediaMs", "5000")));
        String[] location = System.getProperty("start.location", "").split(",");
        // GPS is served only for an exact LAT,LON pair. A value that is not a number makes
        // parseDouble throw.
        if (location.length == 2) {
            host.serveLocation(Double.parseDouble(location[0]), Double.parseDouble(location[1]));
        }
        String replies = System.getProperty("start.replies", "");
        String files = System.getProperty("start.files", "");
        // Without start.files, ${files} in the replies becomes an empty string.
        String filesUrl = files.isEmpty() ? "" : FlutterHost.serveFiles(new File(files).getAbsoluteFile());
        host.answerDart(replies.isEmpty() ? new JSONObject() : new JSONObject(read(replies).replace("${files}", filesUrl)));
        List<String> calls = new ArrayList<>();
        List<FlutterHost.Reply> answers = new ArrayList<>();
        // start.calls has no default. If it is unset, read gets a null path and throws.
        for (String line : read(System.getProperty("start.calls")).split("\n")) {
            // The limit of 4 keeps any tabs inside a call's JSON, in the last field.
            String[] step = line.split("\t", 4);
            if (step[0].equals("tap")) {
                System.out.println("tap " + step[1] + (host.tap(step[1], maxMs) ? "" : ": not shown"));
            } else if (step[0].equals("hold")) {
                System.out.println("hold " + step[1] + " " + step[2] + " ms"
                        + (host.hold(step[1], Long.parseLong(step[2]), maxMs) ? "" : ": not shown"));
            } else if (step[0].equals("type")) {
                System.out.println("type " + step[1] + (host.type(step[1], step[2], maxMs) ? "" : ": not shown"));
            } else if (step[0].equals("idle")) {
                host.runUntil(null, Long.parseLong(step[1]));
            } else if (step.length >= 3) {
                // The fourth field is optional. If it is missing or empty, the call gets null
                // arguments.
                Object arguments = step.length < 4 || step[3].isEmpty() ? null : FlutterHost.parseJson(step[3]);
                calls.add(step[1] + " " + step[2]);
                answers.add(host.call(step[1], step[2], arguments, maxMs));
            }
        }
        // Replies are printed only after all steps have run, in the order of the calls.
        for (int i = 0; i < calls.size(); i++) {
            System.out.println("call " + calls.get(i) + " -> " + answers.get(i));
        }
        for (String dartCall : host.dartCalls()) {
            System.out.println("native called Dart: " + dartCall);
        }
        if (adServer != null) {
            for (String request : adServer.requests()) {
                System.out.println("ad server saw: " + request);
            }
            adServer.stop();
        }
        if (amapServer != null) {
            for (String request : amapServer.requests()) {
                System.out.println("amap server saw: " + request);
            }
            amapServer.stop();
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
        }
        android.os.Bundle extras = host.resumed().getIntent().getExtras();
        StringBuilder given = new StringBuilder();
        // Extras are sorted by key so that the printed order does not change from run to run.
        for (String key : extras == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(extras.keySet())) {
            given.append(given.length() == 0 ? " (" : ", ").append(key).append('=').append(extras.get(key));
            File file = new File(String.valueOf(extras.get(key)));
            // An extra that names a file shows that file's first line.
            String line = file.isFile() ? read(file.getPath()).split("\n", 2)[0] : "";
            // Only printable lines are shown. Invalid UTF-8 decodes to U+FFFD, so binary files
            // such as videos print no line.
            if (line.matches("[^\\p{Cntrl}\uFFFD]+")) {
                given.append(" \"").append(line).append('"');
            }
        }
        // The closing parenthesis is added only when an opening one was.
        System.out.println("resumed activity: " + host.resumed().getClass().getName() + given + (given.length() == 0 ? "" : ")"));
        File png = host.screenshot(new File(System.getProperty("start.png", "target/start.png")));
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
