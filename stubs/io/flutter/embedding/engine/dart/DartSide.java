// Stand-in for the Dart app that a Flutter engine runs (not served): it answers the calls that native
// code sends with what a test or try has set (isVip and canEnterMainPage answer false unless set; any
// other unset call answers notImplemented), keeps every call it got, and sends calls from Dart to the
// native handler registered on a channel, keeping the handler's reply; as in the engine, a reply from
// a thread other than the main one is refused.
package io.flutter.embedding.engine.dart;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class DartSide {
    static final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private static final Map<String, Reply> answers = new HashMap<>();
    private static final List<MethodCall> received = new ArrayList<>();

    private DartSide() {
    }

    /** The calls of one method that native code sent to Dart, in order. */
    public static synchronized List<MethodCall> received(String method) {
        List<MethodCall> calls = new ArrayList<>();
        for (MethodCall call : received) {
            if (call.method.equals(method)) {
                calls.add(call);
            }
        }
        return calls;
    }

    /** Dart answers each later call of method with value. */
    public static synchronized void answer(String method, Object value) {
        Reply reply = new Reply();
        reply.success(value);
        answers.put(method, reply);
    }

    /** Dart answers each later call of method with an error. */
    public static synchronized void answerError(String method, String errorCode, String errorMessage) {
        Reply reply = new Reply();
        reply.error(errorCode, errorMessage, null);
        answers.put(method, reply);
    }

    /** Forgets the calls received and the answers set. */
    public static synchronized void reset() {
        received.clear();
        answers.clear();
    }

    static void receive(String channel, String method, Object arguments, MethodChannel.Result callback) {
        Reply answer;
        synchronized (DartSide.class) {
            received.add(new MethodCall(method, arguments));
            answer = answers.get(method);
            if (answer == null && (method.equals("isVip") || method.equals("canEnterMainPage"))) {
                answer = new Reply();
                answer.success(false);
            }
        }
        // The callback runs at once on the caller's thread, before invokeMethod returns, where the
        // engine delivers Dart's answer later on the main thread.
        if (callback == null) {
            return;
        }
        if (answer == null) {
            callback.notImplemented();
        } else if (answer.errorCode != null) {
            callback.error(answer.errorCode, answer.errorMessage, answer.errorDetails);
        } else {
            callback.success(answer.value);
        }
    }

    /** Sends a call from Dart to the handler registered on channel; the returned Reply fills when it answers. */
    public static Reply call(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            throw new IllegalStateException("No handler on " + channel);
        }
        Reply reply = new Reply();
        // An exception from the handler reaches the caller, where the engine would turn it into an
        // error reply to Dart.
        handler.onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    /** A handler's reply to Dart: a value, an error, or notImplemented, once it has answered. */
    public static final class Reply implements MethodChannel.Result {
        /**
         * A second answer is accepted and sets its fields again, where Flutter refuses a second
         * reply with an exception.
         */
        private volatile boolean answered;
        public volatile Object value;
        public volatile boolean notImplemented;
        public volatile String errorCode;
        public volatile String errorMessage;
        public volatile Object errorDetails;

        public boolean isAnswered() {
            return answered;
        }

        private static void onMainThread() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("A reply to Dart must be sent on the main thread, not " + Thread.currentThread().getName());
            }
        }

        @Override
        public void success(Object result) {
            onMainThread();
            value = result;
            answered = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            onMainThread();
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
            answered = true;
        }

        @Override
        public void notImplemented() {
            onMainThread();
            notImplemented = true;
            answered = true;
        }
    }
}
