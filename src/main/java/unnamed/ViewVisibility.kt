package unnamed

import android.view.View

fun setVisible(view: View, visible: Boolean) = ViewUtils.setVisible(view, visible)
