package com.velnoto.video;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's start command (tools/start.sh runs it): starts the app under Robolectric, sends
 * the Dart side's calls listed in the file named by start.calls ("channel TAB method TAB json" a
 * line), answers the native side's calls to Dart from the JSON file named by start.replies,
 * prints each reply, the resumed activity and the path of its screenshot (start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        long maxMs = Long.parseLong(System.getProperty("start.wait", "10000"));
        FlutterHost host = new FlutterHost();
        String replies = System.getProperty("start.replies", "");
        host.answerDart(replies.isEmpty() ? new JSONObject() : new JSONObject(read(replies)));
        for (String line : read(System.getProperty("start.calls")).split("\n")) {
            String[] call = line.split("\t", 3);
            if (call.length < 2) {
                continue;
            }
            Object arguments = call.length < 3 || call[2].isEmpty() ? null : FlutterHost.parseJson(call[2]);
            FlutterHost.Reply reply = host.call(call[0], call[1], arguments, maxMs);
            System.out.println("call " + call[0] + " " + call[1] + " -> " + reply);
        }
        for (String dartCall : host.dartCalls()) {
            System.out.println("native called Dart: " + dartCall);
        }
        System.out.println("resumed activity: " + host.resumed().getClass().getName());
        File png = host.screenshot(new File(System.getProperty("start.png", "target/start.png")));
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
