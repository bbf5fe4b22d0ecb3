package com.teldelio.accountbook

import android.os.Looper
import com.teldelio.accountbook.flutter.FlutterModel
import io.flutter.embedding.engine.dart.DartSide
import org.robolectric.Shadows.shadowOf

/** Test helper: sends a call from the Dart side on "flutter_channel" and waits for the handler's reply. */
object Dart {
    fun call(method: String, arguments: Any? = null, waitMillis: Long = 5000): DartSide.Reply {
        val reply = DartSide.call("flutter_channel", method, arguments)
        val end = System.currentTimeMillis() + waitMillis
        while (!reply.isAnswered && System.currentTimeMillis() < end) idle()
        return reply
    }

    /** Runs the main looper's due tasks, and lets other threads run a little. */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }

    /** The Dart app as a new start finds it: no calls received, no answers set, not yet inited. */
    fun reset() {
        DartSide.reset()
        FlutterModel.isFlutterInited = false
    }
}
