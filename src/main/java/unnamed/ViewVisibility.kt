/*
 * Top-level and extension forms of ViewUtils.setVisible, both reaching the same code.
 */
package unnamed

import android.view.View

fun setVisible(view: View, visible: Boolean) = ViewUtils.setVisible(view, visible)

@JvmName("setViewVisible")
fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)
