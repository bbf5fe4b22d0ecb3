/*
 * Holds callback interfaces, a phantom-reference cleaner and a helper for UTF-8 bytes cut off at a
 * buffer's end. CleanerHolder pairs a synchronized set with a ReferenceQueue. CleanerRef registers
 * its referent on that queue, and CleanerTask takes each arriving reference off the queue and out
 * of the set until the set is empty. Utf8Support packs one to three leading bytes into an int, or
 * gives -1 when a byte is out of range.
 */
package unnamed

import java.io.Serializable
import java.lang.ref.PhantomReference
import java.lang.ref.ReferenceQueue
import java.util.Collections

/** The callbacks that AppCallbacks answers. */
interface OaidCallback {
    fun onOaidSuccess(result: String)
    fun onOaidError(e: Exception)
}

interface InstallCallback : OaidCallback {
    fun isSupported(): Boolean
    fun reportUnsupported(callback: InstallCallback)
}

interface ProfileCallback {
    fun onProfileResult(resultCode: Int, detail: Serializable?)
    fun onCompressedProfile()
}

interface ResultCallback {
    fun onFeatureCheckFailed(e: Exception)
}

interface Logger {
    fun createCleanerRegistry(params: CleanerParams): Any
}

class UnsupportedException(message: String) : Exception(message)

class CleanerParams

/** The phantom references of a cleaner and the queue they arrive on. */
class CleanerHolder {
    @JvmField
    val refs: MutableSet<Any> = Collections.synchronizedSet(HashSet())

    @JvmField
    val queue = ReferenceQueue<Any>()
}

class CleanerRef(referent: Any, queue: ReferenceQueue<Any>, private val set: MutableSet<Any>) :
    PhantomReference<Any>(referent, queue)

/** Drops each reference that arrives on the queue from the set. */
class CleanerTask(private val queue: ReferenceQueue<Any>, private val kind: Int, private val set: MutableSet<Any>) : Runnable {
    override fun run() {
        // Emptiness is checked only between removals, and remove() blocks until a reference is
        // enqueued: with one reference left, the loop waits for it, removes it, then ends.
        while (set.isNotEmpty()) {
            try {
                set.remove(queue.remove())
            } catch (e: InterruptedException) {
                // An interrupt ends the task at once, leaving any references still in the set.
                return
            }
        }
    }
}

/** States of a UTF-8 sequence cut off at the end of a buffer: the bytes read so far, packed. */
object Utf8Support {
    @JvmField
    val processor = AppCallbacks()

    @JvmStatic
    fun incompleteState(byte1: Int): Int = if (byte1 > -12) -1 else byte1

    @JvmStatic
    fun incompleteState(byte1: Int, byte2: Int): Int =
        if (byte1 > -12 || byte2 > -65) -1 else byte1 xor (byte2 shl 8)

    @JvmStatic
    fun incompleteState(byte1: Int, byte2: Int, byte3: Int): Int =
        if (byte1 > -12 || byte2 > -65 || byte3 > -65) -1 else byte1 xor (byte2 shl 8) xor (byte3 shl 16)

    /** index is the position after the lead byte; limit - index bytes follow it. */
    @JvmStatic
    fun incompleteStateAt(index: Int, bytes: ByteArray, limit: Int): Int {
        // index must be at least 1, since the lead byte is read at index - 1.
        val byte1 = bytes[index - 1].toInt()
        // With limit 10 and index 9, one byte follows, so the two-byte form is used; any count
        // other than 0, 1 or 2, negative ones included, throws AssertionError.
        return when (limit - index) {
            0 -> incompleteState(byte1)
            1 -> incompleteState(byte1, bytes[index].toInt())
            2 -> incompleteState(byte1, bytes[index].toInt(), bytes[index + 1].toInt())
            else -> throw AssertionError()
        }
    }
}
