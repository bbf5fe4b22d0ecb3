/*
 * Keeps process-wide objects for code without a Context: the Application (reached through
 * AppHolder and its aliases), the process name, the market channel, the resumed activity and a
 * coroutine launcher. AppHolder.app must be set before any accessor here is read, or Kotlin throws
 * UninitializedPropertyAccessException. TopActivityHolder updates only after its callbacks are
 * registered with the Application.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.lang.ref.WeakReference

/** The one holder of the application, for every part that reads it; App.onCreate sets it. */
object AppHolder {
    lateinit var app: Application
}

typealias AppContext = AppHolder

object AppGlobals {
    /**
     * The getter reads AppHolder on every access, so touching AppGlobals early does not fail.
     */
    val app: Application get() = AppHolder.app

    fun application(): Application = AppHolder.app

    fun getString(resId: Int): String = AppHolder.app.getString(resId)
}

val app: Application get() = AppHolder.app

typealias AppResources = AppGlobals

/** Runs in attachBaseContext. Dex files load natively from API 21, the lowest this app runs on. */
object AppInitializer {
    @JvmStatic
    fun install(baseContext: Context) {
    }
}

object ProcessUtils {
    /**
     * Below API 28 the name comes from /proc/self/cmdline, which ends in NUL bytes; these are
     * trimmed so the name can equal packageName.
     */
    @JvmStatic
    fun computeProcessName(): String =
        if (Build.VERSION.SDK_INT >= 28) Application.getProcessName()
        else File("/proc/self/cmdline").readText().trimEnd('\u0000')

    /**
     * This is true only on an exact match, so a process such as "pkg:remote" counts as not main.
     */
    @JvmStatic
    fun computeIsMainProcess(): Boolean = computeProcessName() == app.packageName
}

/** The market channel that App reads from the manifest's MARKET_CHANNEL. */
object AndroidVersionApiUtils {
    @JvmField
    var channel: String = ""
}

typealias MarketChannel = AndroidVersionApiUtils

/** Tracks the resumed activity, the one that starts what the method channel asks for. */
object TopActivityHolder {
    var activityRef: WeakReference<Activity>? = null

    @JvmField
    val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            activityRef = WeakReference(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            // The identity check keeps an already newer resumed activity from being cleared when
            // an older one is destroyed afterward.
            if (activityRef?.get() === activity) activityRef = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}

/** Launches the app's suspended jobs from Java, without waiting for them. */
object CoroutineLauncher {
    @JvmStatic
    fun launch(scope: CoroutineScope, job: Any): Job = scope.launch {
        // This when has no else branch, so a job of any other type finishes without doing
        // anything.
        when (job) {
            is SettingsSyncJob -> job.run()
            is AccountBookWidgetUpdater -> job.run()
            is WidgetEyeStateLoader -> job.load()
            is PayFailedJob -> job.run()
            is PayCanceledToastJob -> job.run()
        }
    }
}
