/*
 * Keyboard-height tracking for MainActivity. A global layout listener reads the IME bottom inset
 * on each layout and writes any change to ImeState and MainActivity.launchCount. Small runnables
 * and listeners attach that listener once the decor view is attached and laid out, ask for insets
 * again, and style the status bar.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.teldelio.accountbook.MainActivity
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig

/** The last keyboard (IME) height seen, in pixels. */
class ImeState {
    var height = 0
}

/** On each layout, keeps the keyboard height in MainActivity.launchCount, which Dart reads in dp. */
class ImeLayoutListener(private val activity: Activity, private val ime: ImeState) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Root insets are null while the decor view is not attached, so that layout pass is
        // skipped.
        val insets = ViewCompat.getRootWindowInsets(activity.window.decorView) ?: return
        val height = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        // Writes only on change. When the keyboard opens, 0 becomes 840 and is written once; later
        // layouts still at 840 write nothing.
        if (height != ime.height) {
            ime.height = height
            MainActivity.launchCount = height
        }
    }
}

object LayoutMonitor {
    /** The activity's soft input mode when the listener was set up. */
    var state = 0
    var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun stateOf(activity: Activity): Int = activity.window.attributes.softInputMode

    /** Runs the hook once the attached decor view has laid out. */
    fun attach(decorView: View, hook: Runnable) {
        // post queues the hook on the view's message queue, so it runs after the current work,
        // including the pending layout.
        decorView.post(hook)
    }
}

/** Hooks the layout listener onto the view's tree. */
class ViewRunnable(
    private val view: View?,
    private val kind: Int,
    private val listener: ViewTreeObserver.OnGlobalLayoutListener,
) : Runnable {
    override fun run() {
        // A null view is ignored and nothing is registered.
        view?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
    }
}

/** Attaches the hook when the decor view is attached, once. */
class AttachStateListener(private val kind: Int, private val hook: Runnable) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // Removes itself first, so a later re-attach of the same view does not post the hook
        // again.
        v.removeOnAttachStateChangeListener(this)
        LayoutMonitor.attach(v, hook)
    }

    override fun onViewDetachedFromWindow(v: View) {}
}

/** Asks for the window insets again once the root container is laid out. */
class PostTask(private val kind: Int, private val view: View) : Runnable {
    override fun run() {
        ViewCompat.requestApplyInsets(view)
    }
}

/** The status bar of the Flutter page: transparent, dark icons, content under the bar. */
class BarConfigBlock(private val kind: Int) : (BarConfig) -> Unit {
    override fun invoke(config: BarConfig) {
        // fitWindow false lets the content extend under the transparent status bar.
        config.fitWindow = false
        config.color = Color.TRANSPARENT
        config.light = true
    }
}

/** Screen captures of the app are logged. */
class ScreenCaptureObserver : Activity.ScreenCaptureCallback {
    override fun onScreenCaptured() {
        // Goes through LogLevels, so it is written at error level and is dropped when the level is
        // set above ERROR.
        LogLevels.log("MainActivity", "screen captured", null)
    }
}
