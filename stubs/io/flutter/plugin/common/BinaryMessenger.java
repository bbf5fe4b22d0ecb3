// Stand-in for the Flutter engine (not served; a whole engine): the messenger between native code and Dart.
package io.flutter.plugin.common;

/**
 * Flutter's messenger carries encoded bytes through send and setMessageHandler, while this one
 * carries method calls whole.
 */
public interface BinaryMessenger {
    /** Registers the native handler of calls that Dart sends on the channel; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from native code to Dart; callback, if any, gets Dart's answer. */
    void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result callback);
}
