/*
 * Helpers for the native login and policy pages. SpannableBuilder collects text whose clickable
 * parts call back with the clicked view, and setSpannableString puts that text on a TextView with
 * LinkMovementMethod so taps reach the spans. Extension properties and functions give
 * CommonDialog.DialogConfig the names its callers use, mapping them onto message, gravity,
 * cancelable and its button setters. The three-argument button forms report which button was
 * pressed as a DialogResult. openUrl walks context wrappers up to the Activity and navigates the
 * main host to the web view page, and exitProcess finishes the task's activities before killing
 * the process.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Process
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.dialog.CommonDialog

/** Text with clickable parts, as the policy check boxes and dialogs build it; a part's click gets the view. */
class SpannableBuilder {
    /**
     * The builder appends into this one buffer, and buildSpannableString returns this same object.
     */
    val text = SpannableStringBuilder()

    fun append(part: CharSequence) = apply { text.append(part) }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from spreading over text appended right after this
     * part, so the next part is not clickable by accident.
     */
    fun addClickable(part: CharSequence, onClick: (View) -> Unit) = apply {
        text.append(part, object : ClickableSpan() {
            override fun onClick(widget: View) = onClick(widget)
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun appendClickable(part: CharSequence, onClick: (View) -> Unit) = addClickable(part, onClick)
}

fun buildSpannableString(block: SpannableBuilder.() -> Unit): CharSequence = SpannableBuilder().apply(block).text

fun buildSpannable(block: SpannableBuilder.() -> Unit): CharSequence = buildSpannableString(block)

/** Shows the built text with its clickable parts working. */
fun TextView.setSpannableString(block: SpannableBuilder.() -> Unit) {
    text = buildSpannableString(block)
    // Without LinkMovementMethod the TextView passes no touches to the ClickableSpans, and the
    // parts would not respond.
    movementMethod = LinkMovementMethod.getInstance()
}

/** Which button closed a dialog. */
enum class DialogResult { CLICK_POSITIVE, CLICK_NEGATIVE }

var CommonDialog.DialogConfig.content: CharSequence?
    get() = message
    set(value) { message = value }

var CommonDialog.DialogConfig.contentGravity: Int
    get() = gravity
    set(value) { gravity = value }

var CommonDialog.DialogConfig.isCancelable: Boolean
    get() = cancelable
    set(value) { cancelable = value }

fun CommonDialog.DialogConfig.positiveButton(text: CharSequence?, onClick: (CommonDialog) -> Unit) = setPositiveButton(text, onClick)

fun CommonDialog.DialogConfig.negativeButton(text: CharSequence?, onClick: (CommonDialog) -> Unit) = setNegativeButton(text, onClick)

/**
 * Callers of the three-argument form tell the buttons apart by the DialogResult; the third
 * argument is always null here.
 */
fun CommonDialog.DialogConfig.positiveButton(text: CharSequence?, onClick: (CommonDialog, DialogResult, Any?) -> Unit) =
    setPositiveButton(text) { onClick(it, DialogResult.CLICK_POSITIVE, null) }

fun CommonDialog.DialogConfig.negativeButton(text: CharSequence?, onClick: (CommonDialog, DialogResult, Any?) -> Unit) =
    setNegativeButton(text) { onClick(it, DialogResult.CLICK_NEGATIVE, null) }

/** A text shown left-aligned in a dialog (a policy's section). */
object MessageShow {
    fun showAsLeft(fragmentManager: FragmentManager, anchor: View, message: CharSequence) = showCommonDialog(fragmentManager) {
        this.message = message
        gravity = Gravity.LEFT
        setPositiveButton(anchor.context.getString(R.string.i_know)) {}
    }
}

/** Opens the url in the app's own web view page. */
fun Context.openUrl(url: String) {
    var context = this
    // Unwraps ContextWrappers until an Activity turns up. A context that is neither ends the loop,
    // and the cast below then throws ClassCastException.
    while (context !is Activity && context is ContextWrapper) context = context.baseContext
    // The web view page reads this "url" argument back through WebViewFragmentArgs.
    Navigation.findNavController(context as Activity, R.id.fcv_main).navigate(R.id.webView, bundleOf("url" to url))
}

/** Ends the app: its activities and its process. */
fun Activity.exitProcess() {
    // finishAffinity closes this activity and those below it in the task before the process is
    // killed, so no activity is left on the back stack.
    finishAffinity()
    Process.killProcess(Process.myPid())
}

typealias WeChatAuthHelper = WeChatSession
