package com.velnoto.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Does the host's part for the app under Robolectric: starts MainActivity as the launcher does,
 * plays the Dart side on its method channels (calls in, answers to the native side's calls),
 * runs the main looper, starts the activities the app asks for and finishes those that end.
 */
public final class FlutterHost {

    /** Looper time one step of {@link #runUntil} lets pass (in as much real time, so that the clock and the looper agree). */
    private static final long STEP_MS = 20;

    /**
     * The top of the deque (peek and push) is the resumed activity; the last is MainActivity,
     * which is never popped.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final List<String> dartCalls = new ArrayList<>();
    /**
     * Keyed by view, weakly, so players of views that are gone do not keep them alive.
     */
    private final Map<VideoView, MediaPlayer> videos = new WeakHashMap<>();
    private final List<Intent> otherApps = new ArrayList<>();
    /**
     * Null until serveLocation; then reported each 1000 ms of looper time.
     */
    private Location fix;
    private long sinceFixMs;

    /**
     * mediaMs: how long every clip the device's media player is given lasts, but for WAV files,
     * which last their real length.
     */
    public FlutterHost(final int mediaMs) {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                try {
                    // The file path is kept in a private field of DataSource. Only WAV files parse
                    // here; any other file throws and gets mediaMs.
                    java.lang.reflect.Field path = DataSource.class.getDeclaredField("dataSource");
                    path.setAccessible(true);
                    javax.sound.sampled.AudioFileFormat wav = javax.sound.sampled.AudioSystem.getAudioFileFormat(
                            new File(String.valueOf(path.get(source))));
                    // Multiplied before dividing so the milliseconds stay exact, e.g. 88200 frames
                    // at 44100 Hz give 2000 ms.
                    return new ShadowMediaPlayer.MediaInfo((int) (wav.getFrameLength() * 1000L
                            / wav.getFormat().getFrameRate()), 0);
                } catch (Exception e) {
                    return new ShadowMediaPlayer.MediaInfo(mediaMs, 0);
                }
            }
        });
        // as Android does: an intent that no installed app handles is refused (ActivityNotFoundException);
        // the device's own apps handle permission requests, APK installs and web pages
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the device's internal and external storage report a phone's free space (64 GB in 4 KB
        // blocks, half of it free); both live in Robolectric's temporary folders, and the app's
        // static paths (Constance) keep those of the run's first test
        org.robolectric.shadows.ShadowStatFs.registerStats(System.getProperty("java.io.tmpdir"), 16 << 20, 8 << 20, 8 << 20);
        IntentFilter permissions = new IntentFilter(PackageManager.ACTION_REQUEST_PERMISSIONS);
        permissions.addCategory(Intent.CATEGORY_DEFAULT);
        // The permission request intent names the device's permission app; giving that package an
        // activity lets the request resolve now that unresolved intents are refused.
        install(RuntimeEnvironment.getApplication().getPackageManager().buildRequestPermissionsIntent(
                new String[]{android.Manifest.permission.CAMERA}).getPackage(),
                permissions);
        IntentFilter installer = new IntentFilter(Intent.ACTION_VIEW);
        installer.addCategory(Intent.CATEGORY_DEFAULT);
        installer.addDataScheme("content");
        installer.addDataScheme("file");
        try {
            // Only a malformed type throws here, and this fixed APK type is rethrown unchecked if
            // it ever does.
            installer.addDataType("application/vnd.android.package-archive");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        install("com.android.packageinstaller", installer);
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addCategory(Intent.CATEGORY_BROWSABLE);
        browser.addDataScheme("http");
        browser.addDataScheme("https");
        install("com.android.browser", browser);
        // a new start of the app: the gallery picker's double-tap guard is static and keeps the
        // last tap's time, which Robolectric's clock (restarted for each test) may not reach again
        try {
            java.lang.reflect.Field lastTap = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            // The field is static, so there is no receiver.
            lastTap.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Created before MainActivity starts, so its creation can already reach them.
        installProviders();
        // Registered under the media authority, so the app's media queries land in this class.
        Robolectric.buildContentProvider(MediaStore.class).create(android.provider.MediaStore.AUTHORITY);
        // setup takes MainActivity through create, start and resume; it is both the bottom and the
        // top.
        activities.push(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** As the system does when the app starts: creates the content providers of its manifest. */
    @SuppressWarnings("unchecked")
    private static void installProviders() {
        try {
            PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : app.providers) {
                // Each provider named in the manifest must be a ContentProvider class on the test
                // classpath.
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name))
                        .create(provider);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public FlutterHost() {
        this(5000);
    }

    /**
     * The device's position: from now on its GPS reports this fix (WGS-84) once a second, and
     * the app holds the location permissions (which the Dart side asks for before it locates).
     */
    public void serveLocation(double latitude, double longitude) {
        // Granted here rather than by playing the Dart side's permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        // Set to a full second so the next runUntil step reports the fix at once.
        sinceFixMs = 1000;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Installs another app, whose activity views URIs of that scheme (e.g. an ad's deep link). */
    public static void installApp(String packageName, String scheme) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        install(packageName, filter);
    }

    private static void install(String packageName, IntentFilter filter) {
        // The other app's activity is always named packageName.MainActivity.
        ComponentName activity = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** The intents the app sent to other apps' activities. */
    public List<Intent> otherApps() {
        return otherApps;
    }

    public DartExecutor dart() {
        return ((MainActivity) activities.getLast().get()).getFlutterEngine().getDartExecutor();
    }

    /**
     * Answers the native side's calls to Dart from {"method": {"success": value} | {"json": value}
     * (Dart's JSON text of it) | {"error": [code, message]} | {"notImplemented": true}}, or a list
     * of these for the method's successive calls (the last one answers the calls after it); other
     * methods are not implemented.
     */
    public void answerDart(final JSONObject replies) {
        // Counts per method for this handler only; a later answerDart starts again from 0.
        final Map<String, Integer> counts = new HashMap<>();
        dart().setDartSide(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                dartCalls.add(call.method + " " + toJson(call.arguments));
                // The count before this call picks the reply: with three replies, call 0 gets the
                // first and call 4 gets the last (min(4, 2)).
                int count = counts.containsKey(call.method) ? counts.get(call.method) : 0;
                counts.put(call.method, count + 1);
                JSONArray list = replies.optJSONArray(call.method);
                JSONObject reply = list == null ? replies.optJSONObject(call.method)
                        : list.optJSONObject(Math.min(count, list.length() - 1));
                // A method with no entry is answered as not implemented.
                if (reply == null || reply.has("notImplemented")) {
                    result.notImplemented();
                } else if (reply.has("error")) {
                    JSONArray error = reply.optJSONArray("error");
                    // Error details are always null.
                    result.error(error.optString(0), error.optString(1), null);
                } else if (reply.has("json")) {
                    // The Dart side answers with a string: the JSON text of the value, e.g.
                    // {"a":1} arrives as the text {"a":1}.
                    result.success(String.valueOf(reply.opt("json")));
                } else {
                    result.success(fromJson(reply.opt("success")));
                }
            }
        });
    }

    /**
     * Serves the files of dir over local HTTP (GET /NAME) for the rest of the run; returns its
     * base URL, which replies name as ${files}.
     */
    public static String serveFiles(final File dir) throws IOException {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(com.sun.net.httpserver.HttpExchange exchange) throws IOException {
                standin.AdServer.sendFile(exchange, dir,
                        java.net.URLDecoder.decode(exchange.getRequestURI().getPath(), "UTF-8"), 0);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The native side's calls to Dart so far, "method arguments-as-JSON". */
    public List<String> dartCalls() {
        return dartCalls;
    }

    /** Sends a call from Dart and runs the app until it replies, or for maxMs of looper time. */
    public Reply call(String channel, String method, Object arguments, long maxMs) {
        final Reply reply = new Reply();
        dart().callFromDart(channel, new MethodCall(method, arguments), reply);
        runUntil(reply, maxMs);
        return reply;
    }

    /** Runs the main looper (and gives background threads time) until the reply came, or maxMs. */
    public void runUntil(Reply reply, long maxMs) {
        // With a null reply the loop always runs the full maxMs. Each step lets 20 ms of looper
        // time pass and then sleeps 20 ms of real time.
        for (long ms = 0; ms < maxMs && (reply == null || !reply.replied()); ms += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            manageActivities();
            reportFix();
            try {
                // The real sleep gives background threads, such as network calls, time to answer
                // before the next step.
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Runs whatever is already due, without moving the clock, so work posted by the reply is
        // done before returning.
        shadowOf(Looper.getMainLooper()).idle();
        manageActivities();
    }

    private void reportFix() {
        sinceFixMs += STEP_MS;
        // 1000 ms in 20 ms steps is one fix every 50 steps.
        if (fix != null && sinceFixMs >= 1000) {
            sinceFixMs = 0;
            // Each report carries the current wall and elapsed times. A copy is sent so later
            // changes to fix do not touch a delivered one.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager()).simulateLocation(new Location(fix));
        }
    }

    /** Starts the activities the app asked for, and ends the top ones that finished. */
    private void manageActivities() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // A permission request opens no activity: it is answered on the current top activity.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                allowPermissions(activities.peek().get());
                continue;
            }
            // An intent with a component is taken as the app's own and is not resolved.
            ResolveInfo resolved = next.getComponent() != null ? null
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            // An intent resolved to another package is only recorded, never started.
            if (resolved != null && !resolved.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                otherApps.add(next);
                continue;
            }
            Class<? extends Activity> type = activityClass(next, resolved);
            ActivityController<? extends Activity> top = activities.peek();
            // The top is paused and stopped before the new one is set up, as when a new activity
            // covers it.
            top.pause().stop();
            activities.push(Robolectric.buildActivity(type, next).setup());
        }
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            runService(next);
        }
        // Pops only finishing activities from the top and never MainActivity; the one below each
        // is restarted and resumed.
        while (activities.size() > 1 && activities.peek().get().isFinishing()) {
            activities.pop().pause().stop().destroy();
            activities.peek().restart().resume();
        }
        // Videos are played after the lifecycle changes, in whichever activity is now resumed.
        playVideos(resumed().getWindow().getDecorView());
    }

    /** Starts a started IntentService of the app: it handles the intent on its worker thread. */
    @SuppressWarnings("unchecked")
    private static void runService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (android.app.IntentService.class.isAssignableFrom(type)) {
                // An IntentService queues the intent for its worker thread; started services of
                // other kinds are ignored.
                Robolectric.buildIntentService((Class<? extends android.app.IntentService>) type, intent).create().get()
                        .onStartCommand(intent, 0, 1);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's part when the app asks for permissions: allows them all. */
    private static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all PERMISSION_GRANTED (0), so every permission is granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /**
     * The device's part for VideoViews, whose Robolectric shadow plays nothing: prepares the video
     * each is given (the device's media player), advances it while it is started, and tells the
     * app when it has played to the end.
     */
    private void playVideos(View view) {
        if (view instanceof VideoView && view.isAttachedToWindow()) {
            ShadowVideoView video = Shadow.extract(view);
            MediaPlayer player = videos.get(view);
            // Until a path and a prepared listener are both set nothing happens; the next step
            // tries again.
            if (player == null && video.getVideoPath() != null && video.getOnPreparedListener() != null) {
                player = new MediaPlayer();
                try {
                    player.setDataSource(video.getVideoPath());
                    player.prepare();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                videos.put((VideoView) view, player);
                // The shadow is told the player's duration so getDuration matches the clip.
                video.setDuration(player.getDuration());
                video.getOnPreparedListener().onPrepared(player);
            } else if (player != null && video.getCurrentVideoState() == ShadowVideoView.START) {
                VideoView videoView = (VideoView) view;
                int position = videoView.getCurrentPosition();
                if (position < videoView.getDuration()) {
                    // Advances by one step, capped at the end, e.g. 4990 goes to 5000, not 5010.
                    videoView.seekTo(Math.min(position + (int) STEP_MS, videoView.getDuration()));
                    // Completion fires once: at the end, the position check above stops any
                    // further step.
                    if (videoView.getCurrentPosition() == videoView.getDuration() && video.getOnCompletionListener() != null) {
                        video.getOnCompletionListener().onCompletion(player);
                    }
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                playVideos(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Taps a view once it is shown (in the resumed activity or the dialog on top), running the app
     * for up to maxMs until then: the view of that id name, or else the one showing that text (the
     * tap goes to its nearest clickable ancestor). False when it never showed.
     */
    public boolean tap(String idOrText, long maxMs) {
        View view = await(idOrText, maxMs);
        if (view == null) {
            return false;
        }
        // Stops at the root when no ancestor is clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // One step so that work the click posts runs before returning.
        runUntil(null, STEP_MS);
        return true;
    }

    /** Types the text into the text field (as tap finds it) once it is shown. */
    public boolean type(String idOrText, String text, long maxMs) {
        View view = await(idOrText, maxMs);
        // False both when nothing showed and when the view is not a text field.
        if (!(view instanceof TextView)) {
            return false;
        }
        ((TextView) view).setText(text);
        runUntil(null, STEP_MS);
        return true;
    }

    /** Holds a finger on the view (as tap finds it) for holdMs, then lifts it. */
    public boolean hold(String idOrText, long holdMs, long maxMs) {
        View view = await(idOrText, maxMs);
        if (view == null) {
            return false;
        }
        touch(view, MotionEvent.ACTION_DOWN, 0.5f);
        runUntil(null, holdMs);
        touch(view, MotionEvent.ACTION_UP, 0.5f);
        runUntil(null, STEP_MS);
        return true;
    }

    /** A touch event at the view's middle height, at that fraction of its width. */
    public static void touch(View view, int action, float xFraction) {
        long now = android.os.SystemClock.uptimeMillis();
        // Coordinates are within the view; down and event times are the same instant.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() * xFraction, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private View await(String idOrText, long maxMs) {
        // The bound is inclusive, so maxMs 0 still looks once before giving up.
        for (long ms = 0; ms <= maxMs; ms += STEP_MS) {
            View view = shown(idOrText);
            if (view != null) {
                return view;
            }
            runUntil(null, STEP_MS);
        }
        return null;
    }

    /** The view of that id name or text, or with "#N" after it the Nth (from 0) of them. */
    private View shown(String idOrText) {
        Activity activity = resumed();
        // Splits only on a trailing "#digits": "save#2" gives save and 2, while "a#b" stays whole.
        String[] name = idOrText.split("#(?=\\d+$)");
        // A name with no such id gives 0, and the text is matched instead.
        int id = activity.getResources().getIdentifier(name[0], "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The showing dialog is searched first, so its views win over those of the activity behind
        // it.
        View[] roots = {dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null,
                activity.getWindow().getDecorView()};
        for (View root : roots) {
            List<View> found = new ArrayList<>();
            if (root != null) {
                find(root, id, name[0], found);
            }
            // An index past one root's matches falls through to the next root, counted from 0
            // again.
            int index = name.length > 1 ? Integer.parseInt(name[1]) : 0;
            if (index < found.size()) {
                return found.get(index);
            }
        }
        return null;
    }

    /** The shown views with that id (when not 0), or else showing that text, in layout order. */
    private static void find(View view, int id, String text, List<View> found) {
        // isShown skips views that are hidden themselves or through an ancestor; their children
        // are still visited but are not shown either.
        if (view.isShown() && (id != 0 ? view.getId() == id
                : view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), id, text, found);
        }
    }

    @SuppressWarnings("unchecked")
    /** The intent's activity: its component's, or else the one it resolved to. */
    private static Class<? extends Activity> activityClass(Intent intent, ResolveInfo resolved) {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            if (resolved == null) {
                // An implicit intent that resolved to nothing.
                throw new IllegalStateException("no activity for " + intent);
            }
            name = resolved.activityInfo.name;
        }
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity for " + intent, e);
        }
    }

    public Activity resumed() {
        return activities.peek().get();
    }

    /** Draws the resumed activity's window into a PNG (native graphics mode). */
    public File screenshot(File png) throws IOException {
        View root = resumed().getWindow().getDecorView();
        // At least 1 by 1, because createBitmap refuses zero sizes, as before the first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** JSON text to what Flutter's codec hands the native side. */
    public static Object parseJson(String text) throws JSONException {
        return fromJson(new JSONTokener(text).nextValue());
    }

    /** JSON values to what Flutter's codec hands the native side: HashMap, ArrayList, Integer... */
    public static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).opt(key)));
            }
            return map;
        } else if (json instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).opt(i)));
            }
            return list;
        } else if (json instanceof Long && (Long) json == ((Long) json).intValue()) {
            return ((Long) json).intValue();
        }
        // JSON null becomes Java null; everything else passes through unchanged.
        return json == JSONObject.NULL ? null : json;
    }

    public static String toJson(Object value) {
        // Strings are quoted directly; other values are wrapped first.
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(JSONObject.wrap(value));
    }

    /**
     * The device's media store: holds the videos added with {@link #addVideo} and answers any
     * query with all of them, each column given by its name.
     */
    public static final class MediaStore extends android.content.ContentProvider {
        /**
         * Static: the videos stay for every host and test in the same JVM, and nothing here clears
         * them.
         */
        private static final List<File> VIDEOS = new ArrayList<>();

        public static void addVideo(File video) {
            VIDEOS.add(video);
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, android.os.Bundle args,
                                             android.os.CancellationSignal signal) {
            // A SQL limit text in the arguments wins over the offset and count there (see rows).
            String limit = args == null ? null : args.getString(android.content.ContentResolver.QUERY_ARG_SQL_LIMIT);
            int offset = args == null ? 0 : args.getInt(android.content.ContentResolver.QUERY_ARG_OFFSET, 0);
            int count = args == null ? Integer.MAX_VALUE : args.getInt(android.content.ContentResolver.QUERY_ARG_LIMIT, Integer.MAX_VALUE);
            return rows(uri, projection, limit, offset, count);
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] selectionArgs, String sortOrder) {
            // The sort order is passed as the limit text, as it may end in "limit N offset M".
            return rows(uri, projection, sortOrder, 0, Integer.MAX_VALUE);
        }

        /** Media files of the page "limit N offset M" (in limit, if any) or [offset, offset + count). */
        private static android.database.Cursor rows(android.net.Uri uri, String[] projection, String limit, int offset,
                                                    int count) {
            // Matches anywhere in the text, e.g. "date_added DESC limit 20 offset 40" gives count
            // 20 and offset 40, and a bare "20" gives count 20 and offset 0.
            java.util.regex.Matcher page = java.util.regex.Pattern.compile("(?i)(?:limit\\s*)?(\\d+)(\\s*offset\\s*(\\d+))?")
                    .matcher(limit == null ? "" : limit);
            if (page.find()) {
                count = Integer.parseInt(page.group(1));
                offset = page.group(3) == null ? 0 : Integer.parseInt(page.group(3));
            }
            String[] columns = projection != null ? projection : new String[]{"_id", "_data"};
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            // Only URIs whose path contains /file get rows; any other URI gets the columns and no
            // rows.
            boolean files = uri.getPath() != null && uri.getPath().contains("/file");
            // Summed as long so that offset + Integer.MAX_VALUE cannot overflow.
            for (int i = offset; files && i < VIDEOS.size() && i < offset + (long) count; i++) {
                File video = VIDEOS.get(i);
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    String column = columns[c].toLowerCase(java.util.Locale.US);
                    // The order of tests matters: count comes first, the _id suffix also covers
                    // bucket_id, and bucket_display_name is tested before display_name. Ids are
                    // 1-based from the list index, and dates are in seconds.
                    row[c] = column.contains("count") ? VIDEOS.size() : column.endsWith("_id") ? i + 1
                            : column.equals("_data") ? video.getAbsolutePath() : column.equals("mime_type") ? "video/mp4"
                            : column.contains("width") ? 720 : column.contains("height") ? 1280
                            : column.equals("duration") ? 10000 : column.equals("_size") ? video.length()
                            : column.contains("bucket_display_name") ? "Camera" : column.contains("display_name")
                            ? video.getName() : column.contains("date") ? video.lastModified() / 1000 : "";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "video/mp4";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Inserts are ignored.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A Dart-side reply: what the native side answered to one call. */
    public static final class Reply implements MethodChannel.Result {
        /**
         * Null until the native side replies; an error's value is "code: message".
         */
        public String kind;
        public Object value;

        public boolean replied() {
            return kind != null;
        }

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            value = errorCode + ": " + errorMessage;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            // Success shows its value as JSON; other kinds show their value only when there is
            // one.
            return kind == null ? "no reply" : "success".equals(kind) ? "success: " + toJson(value) : kind
                    + (value == null ? "" : " " + value);
        }
    }
}
