package com.teldelio.accountbook.flutter

import androidx.annotation.Keep
import io.flutter.plugin.platform.c
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.AppGlobals
import unnamed.LogLevels
import unnamed.iv
import unnamed.mx0
import unnamed.nx0
import unnamed.p90
import unnamed.w90
import kotlin.coroutines.resumeWithException

@Keep
object FlutterModel {

    /**
     * This stays null until initFlutterEngine runs. Calls made while it is null are silently
     * skipped.
     */
    private var methodChannel: nx0? = null

    private val invokeMethodQueue = mutableListOf<InvokeMethodParams>()

    var isFlutterInited = false
        set(value) {
            // Setting the same value again does nothing, so the queue is flushed only on a
            // false-to-true change.
            if (value == field) return
            field = value

            if (value) {
                invokeMethodQueue.forEach {
                    // Queued calls go out in the order they were made. initFlutterEngine must run
                    // before this point, or they are dropped when the queue is cleared.
                    methodChannel?.a(it.method, it.arguments, it.callback)
                }
                invokeMethodQueue.clear()
            }
        }

    private fun setMethodChannel(flutterEngine: p90) {
        // The channel name must match the one the Dart side listens on.
        val methodChannel = nx0(flutterEngine.c, "flutter_channel")
        methodChannel.b(MethodCallHandler())
        this.methodChannel = methodChannel
    }

    fun initFlutterEngine() {
        // The engine is cached under ENGINE_ID, so repeated calls reuse the first engine.
        if (flutterEngine != null) return

        val flutterEngine = p90(
            AppGlobals.app,
            null,
            c(),
            true,
            false,
        )

        // Set the initial route, then start the default Dart entrypoint
        (flutterEngine.i.b as nx0).a("setInitialRoute", "", null)
        flutterEngine.c.a(iv.a(), null)

        w90.b().a[ENGINE_ID] = flutterEngine
        setMethodChannel(flutterEngine)
    }

    const val ENGINE_ID = "flutter_engine"

    val flutterEngine: p90?
        get() = w90.b().a[ENGINE_ID]

    fun invokeMethod(method: String, arguments: Any? = null, callback: mx0? = null) {
        if (isFlutterInited) {
            methodChannel?.a(method, arguments, callback)
        } else {
            invokeMethodQueue.add(InvokeMethodParams(method, arguments, callback))
        }
    }

    suspend fun invokeMethodSuspend(method: String, arguments: Any? = null): Any? {
        // If Flutter is never marked initialised, this coroutine stays suspended until it is
        // cancelled.
        return suspendCancellableCoroutine { continuation ->
            invokeMethod(method, arguments, object : SimpleMethodChannelResult() {

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    LogLevels.log("flutter", "invokeMethod error\n errorCode:${errorCode}\nerrorMessage:${errorMessage}\nerrorDetails:${errorDetails}", null)
                    // The error details are only logged. The thrown exception carries no message.
                    continuation.resumeWithException(Exception(""))
                }

                override fun notImplemented() {
                    LogLevels.log("flutter", "invokeMethod, notImplemented", null)
                    continuation.resumeWithException(NotImplementedError())
                }

                override fun success(result: Any?) {
                    continuation.resume(result, null)
                }
            })
        }
    }

}
