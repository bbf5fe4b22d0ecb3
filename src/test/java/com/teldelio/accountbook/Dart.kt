/*
 * Test helpers shared by the suites: Dart drives the Flutter channel from the Dart side with a
 * bounded wait, and Backend holds the one BackendServer the whole run uses, publishing its base
 * URL as a system property when first touched.
 */
package com.teldelio.accountbook

import android.os.Looper
import com.teldelio.accountbook.flutter.FlutterModel
import com.teldelio.accountbook.server.BackendServer
import io.flutter.embedding.engine.dart.DartSide
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Test helper: sends a call from the Dart side on "flutter_channel" and waits for the handler's reply. */
object Dart {
    /**
     * Steps the main looper in 10 ms turns until the reply is answered or waitMillis passes; the
     * reply is returned either way, so callers check isAnswered themselves.
     */
    fun call(method: String, arguments: Any? = null, waitMillis: Long = 5000): DartSide.Reply {
        val reply = DartSide.call("flutter_channel", method, arguments)
        val end = System.currentTimeMillis() + waitMillis
        while (!reply.isAnswered && System.currentTimeMillis() < end) idle()
        return reply
    }

    /** Moves the main looper's clock on 10 ms, running what falls due, and lets other threads run a little. */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(5)
    }

    /** The Dart app as a new start finds it: no calls received, no answers set, not yet inited. */
    fun reset() {
        DartSide.reset()
        FlutterModel.isFlutterInited = false
    }
}

object Backend {
    /** One server for the run: the app's Retrofit keeps the base URL it first read. */
    val server: BackendServer by lazy {
        BackendServer().also { System.setProperty("accountbook.baseUrl", it.baseUrl) }
    }
}
