/*
 * Binds a data-binding layout to a ViewModel whose class is read from the subclass's generic
 * arguments. onCreateView inflates layoutResId, sets the view lifecycle owner and hands the lazily
 * created ViewModel to the layout variable viewModelId. binding is valid only until onDestroyView
 * clears it.
 */
package com.teldelio.accountbook.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import java.lang.reflect.ParameterizedType
import unnamed.BasePageViewModel

/**
 * MVVM模式的Fragment, 具体业务的Fragment继承该类即可
 *
 * @param VM ViewModel所要使用的类型
 * @param V 根据生成的layoutId对应的ViewDataBinding类型
 */
abstract class BaseMvvmFragment<VM : BasePageViewModel, V : ViewDataBinding> : BaseFragment() {
    /**
     * 将view保存起来, 方便后续使用
     */
    private var _binding: V? = null

    /**
     * 通过动态获取泛型中ViewModel的子类型进行初始化操作, 并放入lazy中避免被过早使用
     */
    private val _viewModel: VM by lazy {
        // Works when the direct superclass carries the type arguments, e.g. class A :
        // BaseMvvmFragment<AVm, ABinding>; otherwise BasePageViewModel is requested.
        val superclass = javaClass.genericSuperclass
        val clazz = if (superclass is ParameterizedType) {
            superclass.actualTypeArguments[0] as Class<VM>
        } else {
            BasePageViewModel::class.java as Class<VM>
        }
        // A non-null key keeps this ViewModel apart from others of the same class in the same
        // store; overriding viewModelStoreOwner, e.g. with the activity, lets fragments share one
        // instance.
        viewModelKey?.let {
            ViewModelProvider(viewModelStoreOwner)[it, clazz]
        } ?: ViewModelProvider(viewModelStoreOwner)[clazz]
    }

    val viewModel: VM get() = _viewModel

    /**
     * 可以实现共享ViewModel的逻辑
     */
    open val viewModelStoreOwner: ViewModelStoreOwner get() = this

    /**
     * 用于区分多个ViewModel的唯一值
     */
    open val viewModelKey: String? get() = null

    /**
     * 抽象的布局id交由子类去进行具体对应
     */
    @get:LayoutRes
    abstract val layoutResId: Int

    /**
     * 对应的ViewModel的id, 用于绑定ViewModel
     */
    abstract val viewModelId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        initViewBinding(inflater, container)
        return binding.root
    }

    /**
     * 获取viewBinding, 方便后续的使用
     */
    val binding: V get() = _binding!!

    /**
     * 进行viewBinding的初始化操作
     */
    private fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        // The view isn't attached to container because the fragment manager adds the returned
        // root; viewModelId must be a variable declared in this layout, or setVariable returns
        // false and binds nothing.
        _binding = DataBindingUtil.inflate<V>(inflater, layoutResId, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            setVariable(viewModelId, _viewModel)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // binding清空
        _binding = null
    }
}
