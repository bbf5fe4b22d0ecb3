/*
 * Performs one small deferred action per instance. `run` switches on `kind`, casts `first` and
 * `second` to the types that branch expects, and calls into camera, surface-processing,
 * image-compression, fragment, scanner or view-tagging code. An instance holds nothing beyond the
 * three constructor values, so every call to `run` repeats the same action on the same captured
 * objects. A caller must pair each kind with values of the matching types, or `run` fails with a
 * ClassCastException. Any kind outside 0 to 27 falls through to the view-tagging branch.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.TotalCaptureResult
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View

import androidx.profileinstaller.ProfileInstallerInitializer

import dev.fluttercommunity.plus.connectivity.ConnectivityBroadcastReceiver
import dev.steenbakker.mobile_scanner.BarcodeHandler
import dev.steenbakker.mobile_scanner.MobileScannerHandler
import dev.steenbakker.mobile_scanner.objects.MobileScannerStartParameters

import io.flutter.plugins.webviewflutter.JavaScriptChannel

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Random
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs one of several small deferred tasks; [kind] selects the task and
 * [first] and [second] hold its captured values.
 */
@Suppress("UNCHECKED_CAST")
class TaskRunner(val first: Any?, val kind: Int, val second: Any?) : Runnable {

    /**
     * The helper argument is not stored. The view becomes `first`, the rect becomes `second` and
     * kind is 12, so `run` later calls `TransitionHelper.update(rect, view)`.
     */
    constructor(helper: TransitionHelper?, view: View?, rect: Rect?) : this(view, 12, rect)

    /**
     * Casts happen only here, when the action runs, so a mismatched value is detected only at that
     * point.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val item = first as DeliveredItem
                (second as ValueSink).deliver(item)
            }
            1 -> BarcodeHandler.a(first as BarcodeHandler, second as Map<*, *>)
            2 -> {
                val controller = first as SessionController
                // Takes a fresh update id from the controller. It then passes a future built
                // around that id, together with the completer, to `FutureUtils.propagate` on a
                // direct executor.
                val updateId = controller.nextUpdateId()
                FutureUtils.propagate(
                    true,
                    FutureFactory.create(UpdateWaiter(controller, updateId)),
                    second as FutureCompleter,
                    DirectExecutors.get()
                )
            }
            3 -> {
                val result = second as ResultEvent
                (first as CameraEventListener).onResult(result)
            }
            4 -> {
                val failure = second as FailureEvent
                (first as CameraEventListener).onFailure(failure)
            }
            5 -> {
                val listener = first as CaptureResultListener
                // Matches are collected in a separate set and removed after the loop, because
                // removing from `checks` while iterating the HashSet would throw
                // ConcurrentModificationException. For example, with checks {A, B} where only A
                // matches, B is left.
                val matched = HashSet<CaptureResultCheck>()
                val checks = listener.checks as HashSet<CaptureResultCheck>
                for (check in checks) {
                    if (check.check(second as TotalCaptureResult)) {
                        matched.add(check)
                    }
                }
                if (!matched.isEmpty()) {
                    checks.removeAll(matched)
                }
            }
            6 -> {
                val camera = first as CameraController
                val attached = camera.attachedCase
                val completer = second as FutureCompleter
                // With no attached case the completer gets false. Otherwise it gets the attach
                // state's answer for that case's id.
                if (attached == null) {
                    completer.set(false)
                } else {
                    val id = CameraController.idOf(attached)
                    completer.set(camera.attachState.isAttached(id))
                }
            }
            7 -> {
                (first as Surface).release()
                (second as SurfaceTexture).release()
            }
            8 -> {
                val camera = first as CameraController
                val useCaseId = second as String
                camera.debugLog("Use case $useCaseId INACTIVE", null)
                // The entry is marked inactive but removed only if it is no longer attached.
                // `refreshSession` runs even when the id was never in the map.
                val entries = camera.attachState.entries as LinkedHashMap<String, AttachEntry>
                if (entries.containsKey(useCaseId)) {
                    val entry = entries[useCaseId]!!
                    entry.active = false
                    if (!entry.attached) {
                        entries.remove(useCaseId)
                    }
                }
                camera.refreshSession()
            }
            9 -> {
                val context = second as Context
                val task = first as CompressTask
                // Arguments are positional, indices 0 to 8 in this fixed order. A shorter list
                // throws IndexOutOfBoundsException.
                val args = task.call.arguments as List<Any>
                var rotation = 0
                val bytes = args[0] as ByteArray
                val width = args[1] as Int
                val height = args[2] as Int
                val quality = args[3] as Int
                val extraRotation = args[4] as Int
                val autoCorrect = args[5] as Boolean
                val format = args[6] as Int
                val keepExif = args[7] as Boolean
                val inSampleSize = args[8] as Int
                if (autoCorrect) {
                    // A failed EXIF read is swallowed, so rotation stays 0 and no swap happens.
                    try {
                        rotation = ExifReader(ByteArrayInputStream(bytes)).rotationDegrees()
                    } catch (e: Exception) {
                    }
                }
                // A quarter turn swaps the target width and height.
                val targetWidth: Int
                val targetHeight: Int
                // For example, 1920x1080 with EXIF rotation 90 gives a target of 1080x1920.
                // Rotations 0 and 180 keep the original order.
                if (rotation != 90 && rotation != 270) {
                    targetWidth = width
                    targetHeight = height
                } else {
                    targetWidth = height
                    targetHeight = width
                }
                // An unknown format number finds no handler, so the reply is null and nothing is
                // compressed.
                val handler = FormatRegistry.formats[format] as FormatHandler?
                if (handler == null) {
                    Logger.log("No support format.")
                    task.reply(null)
                } else {
                    // The two rotations are added without wrapping. For example, 90 extra plus 90
                    // from EXIF passes 180 to `compress`.
                    val totalRotation = extraRotation + rotation
                    val stream = ByteArrayOutputStream()
                    // The task is replied to exactly once: with the bytes on success, or with null
                    // if compression throws. The stream is closed in every case.
                    try {
                        handler.compress(
                            context, bytes, stream, targetWidth, targetHeight,
                            quality, totalRotation, keepExif, inSampleSize
                        )
                        task.reply(stream.toByteArray())
                    } catch (e: Exception) {
                        if (DebugFlags.enabled) {
                            e.printStackTrace()
                        }
                        task.reply(null)
                    } finally {
                        stream.close()
                    }
                }
            }
            10 -> ConnectivityBroadcastReceiver.b(first as ConnectivityBroadcastReceiver, second as List<*>)
            11 -> {
                val operation = first as androidx.fragment.app.a0
                val controller = second as androidx.fragment.app.g
                // The message is built and logged only when verbose FragmentManager logging is
                // enabled.
                if (androidx.fragment.app.FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    Log.v("FragmentManager", "Transition for operation $operation has completed")
                }
                operation.c(controller)
            }
            12 -> TransitionHelper.update(second as Rect?, first as View?)
            13 -> {
                val processor = first as SurfaceProcessor
                val output = second as OutputSurface
                val executor = processor.executor
                val closeListener = IndexedCallback(processor, 1, output)
                // The executor and close listener are stored, and the closed flag is read, inside
                // one block synchronized on `output.lock`. If the output was already closed,
                // `dispatchClose` runs after the lock is released.
                val closed = synchronized(output.lock) {
                    output.callbackExecutor = executor
                    output.closeListener = closeListener
                    output.closed
                }
                if (closed) {
                    output.dispatchClose()
                }
                val surface = output.surface
                val renderer = processor.renderer
                // The renderer is readied and its thread checked before its `outputSurfaces` map
                // is touched.
                renderer.ensureReady(true)
                renderer.checkThread()
                val surfaces = renderer.outputSurfaces
                // The surface is added with the `NO_OUTPUT` placeholder only if absent, so an
                // existing renderer entry is kept. The processor then maps the output to that
                // surface.
                if (!surfaces.containsKey(surface)) {
                    surfaces.put(surface, GlRenderer.NO_OUTPUT)
                }
                processor.outputSurfaces.put(output, surface)
            }
            14 -> {
                val processor = first as SurfaceProcessor
                // The counter is raised before any renderer work, so it counts the request even if
                // a later step throws.
                processor.inputSurfaceCount++
                val renderer = processor.renderer
                renderer.ensureReady(true)
                renderer.checkThread()
                // The texture is bound to the renderer's texture name and sized from the request.
                // The surface is handed over with a listener that releases both texture and
                // surface. New frames call back into the processor on its handler.
                val texture = SurfaceTexture(renderer.textureName)
                val request = second as InputSurfaceRequest
                val size: Size = request.size
                texture.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(texture)
                val releaseListener = SurfaceReleaseListener(processor, texture, surface)
                request.provideSurface(surface, processor.executor, releaseListener)
                texture.setOnFrameAvailableListener(processor, processor.handler)
            }
            15 -> {
                val deferred = first as DeferredSurface
                val trace = second as String
                try {
                    // `get` blocks until the termination future finishes. On success, the
                    // decremented used count and the total count are logged.
                    deferred.terminationFuture.get()
                    deferred.logCounts(
                        "Surface terminated",
                        DeferredSurface.usedCount.decrementAndGet(),
                        DeferredSurface.totalCount.get()
                    )
                } catch (e: Exception) {
                    // The failure is logged with the stack trace captured when this runner was
                    // made. It is then rethrown out of `run` as an IllegalArgumentException that
                    // reports the closed flag and use count read under `deferred.lock`.
                    LogUtil.error(
                        "DeferrableSurface",
                        "Unexpected surface termination for $deferred\nStack Trace:\n$trace"
                    )
                    synchronized(deferred.lock) {
                        val message = String.format(
                            "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                            deferred, deferred.closed, deferred.useCount
                        )
                        throw IllegalArgumentException(message, e)
                    }
                }
            }
            16 -> {
                val future = first as SurfaceListFuture
                // Nothing happens if the future has already finished. Otherwise the completer is
                // failed with a TimeoutException first, and the future is then cancelled with
                // interruption.
                if (!future.isDone) {
                    val e = TimeoutException("Cannot complete surfaceList within 5000")
                    (second as FutureCompleter).setException(e)
                    future.cancel(true)
                }
            }
            17 -> {
                (first as Releasable).release()
                (second as Releasable?)?.release()
            }
            18 -> JavaScriptChannel.a(first as JavaScriptChannel, second as String)
            19 -> {
                val state = first as DeliveredState
                (second as ValueSink).deliver(state)
            }
            20 -> MobileScannerHandler.f(first as MobileScannerHandler, second as List<*>)
            21 -> {
                val parameters = second as MobileScannerStartParameters
                MobileScannerHandler.d(first as ScanResultCallback, parameters)
            }
            22 -> {
                val error = first as Exception
                MobileScannerHandler.b(second as ScanResultCallback, error)
            }
            23 -> (first as SurfaceRequestListener).onSurfaceRequested(second as InputSurfaceRequest)
            24 -> {
                first as ProfileInstallerInitializer
                // Both branches post to the main looper; on API 28 and above the handler comes
                // from `AsyncHandlers.create`.
                val handler: Handler = if (Build.VERSION.SDK_INT >= 28) {
                    AsyncHandlers.create(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // `Math.max(1000, 1)` is 1000, so the random part is 0 to 999. The post delay is
                // therefore 5000 to 5999 ms; for example, 437 gives 5437 ms.
                val delay = Random().nextInt(Math.max(1000, 1))
                val context = second as Context
                handler.postDelayed(DelayedInstallRunnable(context, 0), (delay + 5000).toLong())
            }
            25 -> (first as TypefaceReceiver).onTypeface(second as Typeface)
            // A null receiver skips the call entirely; a null value is passed through as is.
            26 -> (first as ChannelResult?)?.success(second as Serializable?)
            27 -> {
                val output = first as OutputSurface
                ((second as AtomicReference<*>).get() as OutputConsumer).accept(OutputEvent(output))
            }
            else -> {
                val tagger = first as ViewTagger
                val views = second as Array<View>
                // A key of -1 disables that step. Each view gets its own `System.nanoTime`
                // reading, so later views get equal or larger stamps.
                if (tagger.timestampTagKey != -1) {
                    for (view in views) {
                        view.setTag(tagger.timestampTagKey, System.nanoTime())
                    }
                }
                // The clear step runs after stamping. If both keys are the same, the timestamp
                // just set is overwritten with null.
                if (tagger.clearTagKey != -1) {
                    for (view in views) {
                        view.setTag(tagger.clearTagKey, null)
                    }
                }
            }
        }
    }
}
