/*
 * Owns one cached Flutter engine and one method channel, and sends native calls to Dart through
 * them. initFlutterEngine builds and starts the engine once and then attaches the channel. Until
 * isFlutterInited becomes true, invokeMethod queues calls, and the setter replays them in order.
 * invokeMethodSuspend wraps invokeMethod in a coroutine that resumes with the reply or an
 * exception.
 */
package com.teldelio.accountbook.flutter

import androidx.annotation.Keep
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewsController
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.AppGlobals
import unnamed.LogLevels
import kotlin.coroutines.resumeWithException

@Keep
object FlutterModel {

    /**
     * Stays null until initFlutterEngine runs, and while it is null the ?. calls send nothing.
     */
    private var methodChannel: MethodChannel? = null

    private val invokeMethodQueue = mutableListOf<InvokeMethodParams>()

    var isFlutterInited = false
        set(value) {
            // Setting the same value again returns here, so the queue is never replayed twice;
            // setting false only stops direct sending.
            if (value == field) return
            field = value

            if (value) {
                invokeMethodQueue.forEach {
                    methodChannel?.invokeMethod(it.method, it.arguments, it.callback)
                }
                invokeMethodQueue.clear()
            }
        }

    private fun setMethodChannel(flutterEngine: FlutterEngine) {
        // The name must match the channel on the Dart side, and the handler receives calls coming
        // from Dart.
        val methodChannel = MethodChannel(flutterEngine.dartExecutor, "flutter_channel")
        methodChannel.setMethodCallHandler(MethodCallHandler())
        this.methodChannel = methodChannel
    }

    fun initFlutterEngine() {
        // This reads the engine cache, so a second call finds the engine stored by the first and
        // neither builds another nor replaces the channel.
        if (flutterEngine != null) return

        val flutterEngine = FlutterEngine(
            AppGlobals.app,
            null,
            PlatformViewsController(),
            true,
            false,
        )

        // Set the initial route, then start the default Dart entrypoint
        flutterEngine.navigationChannel.setInitialRoute("")
        flutterEngine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault(), null)

        FlutterEngineCache.getInstance().put(ENGINE_ID, flutterEngine)
        setMethodChannel(flutterEngine)
    }

    const val ENGINE_ID = "flutter_engine"

    val flutterEngine: FlutterEngine?
        get() = FlutterEngineCache.getInstance().get(ENGINE_ID)

    /**
     * For example, showToast called before init adds one queue entry, and the setter later sends
     * it with its original arguments.
     */
    fun invokeMethod(method: String, arguments: Any? = null, callback: MethodChannel.Result? = null) {
        if (isFlutterInited) {
            methodChannel?.invokeMethod(method, arguments, callback)
        } else {
            invokeMethodQueue.add(InvokeMethodParams(method, arguments, callback))
        }
    }

    suspend fun invokeMethodSuspend(method: String, arguments: Any? = null): Any? {
        // For a queued call, the coroutine stays suspended until the flush sends it and a reply
        // arrives.
        return suspendCancellableCoroutine { continuation ->
            invokeMethod(method, arguments, object : SimpleMethodChannelResult() {

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    LogLevels.log("flutter", "invokeMethod error\n errorCode:${errorCode}\nerrorMessage:${errorMessage}\nerrorDetails:${errorDetails}", null)
                    // The error details go only to the log, and the caller gets a generic
                    // Exception.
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
