/*
 * Converts dp to pixels using the app's display density, and sets views visible or gone. The
 * JvmName annotations give Java callers separate names for the overloads.
 */
@file:JvmName("ViewUtilsKt")

package unnamed

import android.view.View

/** dp to pixels, by the app's display density, rounded. */
fun dp(value: Int): Int = dpToPx(value.toFloat())

/**
 * Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at density 2.75
 * is 8.25 + 0.5, which truncates to 8.
 */
fun dpToPx(value: Float): Int = (value * AppHolder.app.resources.displayMetrics.density + 0.5f).toInt()

@JvmName("floatDpToPx")
fun Float.dpToPx(): Int = dpToPx(this)

/** VISIBLE when visible, else GONE. */
object ViewUtils {
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden view takes no space in the layout.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun setVisible(view: View) = setVisible(view, true)

    @JvmStatic
    fun setGone(view: View) = setVisible(view, false)
}
