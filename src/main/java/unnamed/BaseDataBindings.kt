package unnamed

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.teldelio.accountbook.base.R

/*
 * The data bindings that the data binding compiler would have made for the base module's layouts
 * (the binding and its Impl, as the mapper builds it). These layouts have no variables.
 */

abstract class AccountOrPwdInputBinding(
    component: Any?,
    root: View,
    @JvmField val bottomDivider: View,
    @JvmField val content: AppCompatEditText,
    @JvmField val rightIcon: AppCompatImageView,
    @JvmField val title: AppCompatTextView,
) : ViewDataBinding(component, root, 0)

class LayoutAccountOrPwdInputBinding(component: DataBindingComponent?, root: View) : AccountOrPwdInputBinding(
    component, root, root.findViewById(R.id.bottomDivider), root.findViewById(R.id.content),
    root.findViewById(R.id.rightIcon), root.findViewById(R.id.title),
) {
    override fun setVariable(variableId: Int, value: Any?) = false

    override fun executeBindings() {}
}

abstract class EmptyViewBinding(component: Any?, root: View, @JvmField val emptyHint: AppCompatTextView) :
    ViewDataBinding(component, root, 0)

class LayoutEmptyViewBinding(component: DataBindingComponent?, root: View) :
    EmptyViewBinding(component, root, root.findViewById(R.id.emptyHint)) {
    override fun setVariable(variableId: Int, value: Any?) = false

    override fun executeBindings() {}
}
