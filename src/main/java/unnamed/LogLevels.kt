/*
 * A single error-level logging path: loge, logError and LogLevels.log all end in Log.e.
 */
package unnamed

import android.util.Log

/** The one logger: messages below [level] (an android.util.Log priority) are dropped. */
object LogLevels {
    @JvmField
    var level: Int = Log.VERBOSE

    @JvmStatic
    fun log(tag: String, msg: String, t: Throwable?) {
        // Writes only while level is at most Log.ERROR (6). Setting it to Log.ASSERT (7) silences
        // every call.
        if (level <= Log.ERROR) Log.e(tag, msg, t)
    }
}

typealias LogConfig = LogLevels

fun loge(tag: String, msg: String, t: Throwable?) = LogLevels.log(tag, msg, t)

fun logError(tag: String, msg: String, t: Throwable?) = LogLevels.log(tag, msg, t)

object Throwables {
    fun stackTrace(t: Throwable): String = t.stackTraceToString()
}
