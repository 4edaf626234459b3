package com.velnoto.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.common.h5.YdH5Activity;
import com.yd.ydsdk.YdBanner;

import org.junit.After;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdPlaces;
import standin.AdServer;

/**
 * What the ad SDK's tests share: the app started with the ad server stand-in on the sample data
 * (stubs/data/ads.json) and the SDK inited from Dart, the requests the server saw, listeners that
 * record their calls, and the user's taps.
 */
public abstract class AdTest {

    /**
     * Protected so a test can stop the server and null it, which stopServer then skips.
     */
    protected AdServer server;
    /**
     * Static, so the 2 s spacing holds across hosts and tests in the same JVM.
     */
    private static long lastClickMs;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // Cleared so the next start sets its own places.
        System.clearProperty(AdPlaces.PROPERTY);
    }

    /** Starts the app with the ad server on the sample data, and inits the SDK from Dart. */
    protected FlutterHost start(String places) throws Exception {
        server = AdServer.start(new File("stubs/data/ads.json"));
        System.setProperty(AdPlaces.PROPERTY, places);
        FlutterHost host = new FlutterHost(2000);
        Map<String, Object> init = new HashMap<>();
        init.put("channel_id", "velnoto");
        init.put("is_debug", false);
        // The init call gets no reply from the plugin. The call waits up to 500 ms.
        assertEquals("no reply", host.call("com.velnoto.video/advert", "init", init, 500).toString());
        return host;
    }

    /** The requests the server saw with that part, once there is one (reports go in the background). */
    protected List<String> awaitRequests(FlutterHost host, String part) {
        // At most 50 rounds of 100 ms, about 5 s. It returns the empty list if nothing came.
        for (int i = 0; i < 50 && requests(part).isEmpty(); i++) {
            host.runUntil(null, 100);
        }
        return requests(part);
    }

    /**
     * A plain substring match on the whole recorded request: method, path, query and body.
     */
    protected List<String> requests(String pathPart) {
        List<String> found = new ArrayList<>();
        for (String request : server.requests()) {
            if (request.contains(pathPart)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Adds the view to the app's screen, as an app's layout holds an ad's container. */
    protected static <T extends View> T show(Activity activity, T view) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * A user's tap on an ad whose clicks the SDK counts only 2 s after the one before (self-served
     * and server ads): the user waits that long.
     */
    protected static void click(FlutterHost host, View ad) {
        // Waits until 2100 ms after the previous click, 100 ms over the SDK's 2 s. A click 1.5 s
        // ago waits 600 ms. A negative wait clamps to 0.
        host.runUntil(null, Math.max(0, lastClickMs + 2100 - System.currentTimeMillis()));
        // Recorded after the wait, before the tap.
        lastClickMs = System.currentTimeMillis();
        tap(host, ad);
    }

    /** Closes the landing page that a self-served or server ad's click opens in the in-app browser. */
    protected static void closeLandingPage(FlutterHost host, String key) {
        if (key.endsWith("-self") || key.endsWith("-s2s")) {
            assertEquals(key, YdH5Activity.class, host.resumed().getClass());
            host.resumed().finish();
            host.runUntil(null, 100);
        }
    }

    /** Requests the banner of that key and shows it in the app's screen. */
    protected static View banner(FlutterHost host, String key) {
        Calls calls = new Calls();
        new YdBanner.Builder(host.resumed()).setKey(key).setBannerListener(calls.of(AdViewBannerListener.class)).build().requestBanner();
        host.runUntil(null, 1000);
        return show(host.resumed(), (View) calls.arg("onReceived"));
    }

    /** A user's tap on the ad: on its first clickable view. */
    protected static void tap(FlutterHost host, View ad) {
        // The view itself if it is clickable, else the first clickable descendant in depth-first
        // order.
        View target = clickable(ad);
        if (target == null) {
            throw new AssertionError("nothing to tap in " + ad);
        }
        target.performClick();
        host.runUntil(null, 100);
    }

    private static View clickable(View view) {
        if (view.isClickable()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A listener (of any of the SDK's listener interfaces) that records its calls. */
    protected static final class Calls implements InvocationHandler {
        private final List<String> names = new ArrayList<>();
        private final Map<String, Object[]> arguments = new HashMap<>();

        @SuppressWarnings("unchecked")
        public <T> T of(Class<T> type) {
            // One Calls can back proxies of several interfaces, and they all record into the same
            // lists.
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Object's methods are answered, not recorded, so names() holds only listener calls.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Calls" + names;
            }
            names.add(method.getName());
            // Only the latest arguments per method are kept. A call without arguments stores an
            // empty array.
            arguments.put(method.getName(), args == null ? new Object[0] : args);
            // Returns null, which fits the listeners' void methods.
            return null;
        }

        /** The methods called so far, in order. */
        public List<String> names() {
            // The live list, not a copy: later calls show up in a list taken earlier.
            return names;
        }

        /** The first argument of the latest call of that method. */
        public Object arg(String method) {
            // Null when the method was never called.
            return arguments.containsKey(method) ? arguments.get(method)[0] : null;
        }

        @Override
        public String toString() {
            // Appends onAdFailed's arguments, so the error shows, as in "[onAdFailed]
            // [YdError{...}]".
            return names + " " + (arguments.containsKey("onAdFailed") ? Arrays.toString(arguments.get("onAdFailed")) : "");
        }
    }
}
