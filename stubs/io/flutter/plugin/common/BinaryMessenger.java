// Stand-in for Flutter's BinaryMessenger: carries method calls between the native side and the
// Dart side without encoding them.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Registers (or, with null, removes) the native handler of a channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a native call to the Dart side; its reply arrives on the main thread. */
    void invokeDart(String channel, MethodCall call, MethodChannel.Result callback);
}
