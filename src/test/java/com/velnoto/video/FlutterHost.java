package com.velnoto.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final List<String> dartCalls = new ArrayList<>();
    private final Map<VideoView, MediaPlayer> videos = new WeakHashMap<>();

    /** mediaMs: how long every clip the device's media player is given lasts. */
    public FlutterHost(final int mediaMs) {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(mediaMs, 0);
            }
        });
        installProviders();
        activities.push(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** As the system does when the app starts: creates the content providers of its manifest. */
    @SuppressWarnings("unchecked")
    private static void installProviders() {
        try {
            PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : app.providers) {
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

    public DartExecutor dart() {
        return ((MainActivity) activities.getLast().get()).getFlutterEngine().getDartExecutor();
    }

    /**
     * Answers the native side's calls to Dart from {"method": {"success": value} |
     * {"error": [code, message]} | {"notImplemented": true}}; other methods are not implemented.
     */
    public void answerDart(final JSONObject replies) {
        dart().setDartSide(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                dartCalls.add(call.method + " " + toJson(call.arguments));
                JSONObject reply = replies.optJSONObject(call.method);
                if (reply == null || reply.has("notImplemented")) {
                    result.notImplemented();
                } else if (reply.has("error")) {
                    JSONArray error = reply.optJSONArray("error");
                    result.error(error.optString(0), error.optString(1), null);
                } else {
                    result.success(fromJson(reply.opt("success")));
                }
            }
        });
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
        for (long ms = 0; ms < maxMs && (reply == null || !reply.replied()); ms += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            manageActivities();
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        manageActivities();
    }

    /** Starts the activities the app asked for, and ends the top ones that finished. */
    private void manageActivities() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = activityClass(next);
            ActivityController<? extends Activity> top = activities.peek();
            top.pause().stop();
            activities.push(Robolectric.buildActivity(type, next).setup());
        }
        while (activities.size() > 1 && activities.peek().get().isFinishing()) {
            activities.pop().pause().stop().destroy();
            activities.peek().restart().resume();
        }
        playVideos(resumed().getWindow().getDecorView());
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
            if (player == null && video.getVideoPath() != null && video.getOnPreparedListener() != null) {
                player = new MediaPlayer();
                try {
                    player.setDataSource(video.getVideoPath());
                    player.prepare();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                videos.put((VideoView) view, player);
                video.setDuration(player.getDuration());
                video.getOnPreparedListener().onPrepared(player);
            } else if (player != null && video.getCurrentVideoState() == ShadowVideoView.START) {
                VideoView videoView = (VideoView) view;
                int position = videoView.getCurrentPosition();
                if (position < videoView.getDuration()) {
                    videoView.seekTo(Math.min(position + (int) STEP_MS, videoView.getDuration()));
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
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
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
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() * xFraction, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private View await(String idOrText, long maxMs) {
        for (long ms = 0; ms <= maxMs; ms += STEP_MS) {
            View view = shown(idOrText);
            if (view != null) {
                return view;
            }
            runUntil(null, STEP_MS);
        }
        return null;
    }

    private View shown(String idOrText) {
        Activity activity = resumed();
        int id = activity.getResources().getIdentifier(idOrText, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View[] roots = {dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null,
                activity.getWindow().getDecorView()};
        for (View root : roots) {
            View view = root == null ? null : id != 0 ? root.findViewById(id) : withText(root, idOrText);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalStateException("no activity for " + intent);
            }
            name = info.activityInfo.name;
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
        return json == JSONObject.NULL ? null : json;
    }

    public static String toJson(Object value) {
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(JSONObject.wrap(value));
    }

    /** A Dart-side reply: what the native side answered to one call. */
    public static final class Reply implements MethodChannel.Result {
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
            return kind == null ? "no reply" : "success".equals(kind) ? "success: " + toJson(value) : kind
                    + (value == null ? "" : " " + value);
        }
    }
}
