// Stand-in for Flutter's DartExecutor. No Dart code runs here: a run or a test plays the Dart side.
// callFromDart delivers a call to a channel's native handler on the main thread, as the engine
// does, and lets it be answered once; native calls to Dart go to the handler given with
// setDartSide (none, or no answer for the method: notImplemented, as a missing Dart handler).
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private MethodChannel.MethodCallHandler dartSide;

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeDart(final String channel, final MethodCall call, final MethodChannel.Result callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dartSide == null) {
                    callback.notImplemented();
                } else {
                    dartSide.onMethodCall(call, callback);
                }
            }
        });
    }

    /** The Dart side's answers to native calls (channel names are not told apart). */
    public void setDartSide(MethodChannel.MethodCallHandler dartSide) {
        this.dartSide = dartSide;
    }

    /** Sends a call from the Dart side to the channel's native handler. */
    public void callFromDart(final String channel, final MethodCall call, final MethodChannel.Result result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Reply reply = new Reply(result);
                MethodChannel.MethodCallHandler handler = handlers.get(channel);
                if (handler == null) {
                    reply.notImplemented();
                } else {
                    // A handler that throws is not caught in this stub; Flutter's MethodChannel
                    // catches a RuntimeException and answers the call with an error reply.
                    handler.onMethodCall(call, reply);
                }
            }
        });
    }

    /** Like the engine's reply: a second answer to one call is an error. */
    private static final class Reply implements MethodChannel.Result {
        private final MethodChannel.Result target;
        private boolean done;

        Reply(MethodChannel.Result target) {
            this.target = target;
        }

        private void submit() {
            if (done) {
                throw new IllegalStateException("Reply already submitted");
            }
            done = true;
        }

        @Override
        public void success(Object value) {
            submit();
            target.success(value);
        }

        @Override
        public void error(String code, String message, Object details) {
            submit();
            target.error(code, message, details);
        }

        @Override
        public void notImplemented() {
            submit();
            target.notImplemented();
        }
    }
}
