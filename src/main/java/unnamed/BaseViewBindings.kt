package unnamed

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator

/* The view bindings of the base module's layouts: each holds the views its layout's users look up. */

class CommonButtonBinding<T : View>(
    @JvmField val root: ConstraintLayout,
    @JvmField val background: T,
    @JvmField val text: TextView,
) : ViewBinding {
    override fun getRoot(): View = root
}

class TitleBarBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val backBtn: AppCompatImageView,
    @JvmField val customLeftBtn: AppCompatImageView,
    @JvmField val linearProgressIndicator: LinearProgressIndicator,
    @JvmField val loading: CircularProgressIndicator,
    @JvmField val rightText: AppCompatTextView,
    @JvmField val title: AppCompatTextView,
) : ViewBinding {
    override fun getRoot(): View = root
}

class SearchBarBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val delete: AppCompatImageView,
    @JvmField val icSearch: AppCompatImageView,
    @JvmField val input: AppCompatEditText,
    @JvmField val search: AppCompatTextView,
) : ViewBinding {
    override fun getRoot(): View = root
}

class ItemViewBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val bottomDivider: View,
    @JvmField val desc: AppCompatTextView,
    @JvmField val rightArrow: AppCompatImageView,
    @JvmField val title: AppCompatTextView,
    @JvmField val titleLeftIcon: AppCompatImageView,
    @JvmField val topDivider: View,
) : ViewBinding {
    override fun getRoot(): View = root
}

class SelectorItemBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val bottomDivider: View,
    @JvmField val content: AppCompatTextView,
    @JvmField val icCheck: AppCompatImageView,
) : ViewBinding {
    override fun getRoot(): View = root
}
