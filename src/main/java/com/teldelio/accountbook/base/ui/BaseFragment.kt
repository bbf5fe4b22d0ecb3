/*
 * Adds a shown state to the fragment lifecycle, true only while the fragment is resumed and not
 * hidden, and reports it through onShow and onHide. onResume, onPause and onHiddenChanged all feed
 * changeShowHide, which ignores repeats. Hidden changes are also pushed down to resumed child
 * BaseFragments. onShow opens a main-thread coroutine scope that onHide cancels, so showScope can
 * be used only between the two calls. The navigation and back-stack helpers wrap the NavController
 * and swallow every failure: navigate then does nothing and popBackStack returns false.
 */
package com.teldelio.accountbook.base.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavDestination
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.Navigator
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import unnamed.LogConfig

/**
 * 日志开关打开后:
 * onAttach
 * onCreate
 * onViewCreated
 * onStart
 * onResume
 * onShow
 * .... update
 * onHide
 * onPause
 * onStop
 * onDestroyView
 * onDestroy
 * onDetach
 */
abstract class BaseFragment : Fragment() {
    /**
     * Set only through changeShowHide; it stays true from onShow until the matching onHide.
     */
    var isShow = false
        private set

    // 展示的生命周期内有效
    private var scope: CoroutineScope? = null

    /**
     * Throws outside the onShow..onHide window, so an overriding onShow must call super.onShow
     * before it uses this scope.
     */
    val showScope: CoroutineScope get() = scope ?: error("Can't access the BaseFragment's showScope before onShow() or after onHide()")

    /**
     * 所有的路由跳转都进行了try catch
     */
    fun navigate(@IdRes resId: Int) {
        // findNavController throws when no NavController is found, and navigate throws for an id
        // that can't be reached from the current destination; these overloads drop every such
        // error, so a failed jump leaves the screen as it is.
        try {
            findNavController().navigate(resId)
        } catch (e: Throwable) {
        }
    }

    /**
     * 所有的路由跳转都进行了try catch
     */
    fun navigate(@IdRes resId: Int, args: Bundle?) {
        try {
            findNavController().navigate(resId, args)
        } catch (e: Throwable) {
        }
    }

    /**
     * 所有的路由跳转都进行了try catch
     */
    fun navigate(@IdRes resId: Int, args: Bundle?, navOptions: NavOptions?) {
        try {
            findNavController().navigate(resId, args, navOptions)
        } catch (e: Throwable) {
        }
    }

    /**
     * 所有的路由跳转都进行了try catch
     */
    fun navigate(@IdRes resId: Int, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Navigator.Extras?) {
        try {
            findNavController().navigate(resId, args, navOptions, navigatorExtras)
        } catch (e: Throwable) {
        }
    }

    /**
     * 所有的路由跳转都进行了try catch
     */
    fun navigate(route: String, navOptions: NavOptions? = null, navigatorExtras: Navigator.Extras? = null) {
        try {
            findNavController().navigate(route, navOptions, navigatorExtras)
        } catch (e: Throwable) {
        }
    }

    /**
     * 跳转失败时记录错误日志
     */
    fun navigate(directions: NavDirections) {
        try {
            findNavController().navigate(directions)
        } catch (e: Throwable) {
            // Only this overload records the failure, at error level with an empty tag and
            // message, and only when LogConfig.level allows it.
            if (LogConfig.level <= Log.ERROR) Log.e("", "", e)
        }
    }

    /**
     * 所有的路由跳转都进行了try catch
     */
    fun navigate(directions: NavDirections, navOptions: NavOptions?) {
        try {
            findNavController().navigate(directions, navOptions)
        } catch (e: Throwable) {
        }
    }

    /**
     * 所有的路由跳转都进行了try catch
     */
    fun navigate(directions: NavDirections, navigatorExtras: Navigator.Extras) {
        try {
            findNavController().navigate(directions, navigatorExtras)
        } catch (e: Throwable) {
        }
    }

    /**
     * 所有的路由跳转都进行了try catch
     */
    fun navigate(route: String, builder: NavOptionsBuilder.() -> Unit) {
        try {
            findNavController().navigate(route, navOptions(builder), null)
        } catch (e: Throwable) {
        }
    }

    /**
     * 方便进行popUpTo到route的操作
     */
    fun popBackStack(route: String, inclusive: Boolean, saveState: Boolean = false): Boolean {
        return try {
            // A route destination's id is the hash of NavDestination.createRoute(route), so
            // hashing the same value lets the id-based popBackStack find it; false means either
            // nothing was popped or an error was caught.
            findNavController().popBackStack(NavDestination.createRoute(route).hashCode(), inclusive, saveState)
        } catch (e: Throwable) {
            false
        }
    }

    fun popBackStack(): Boolean {
        return try {
            findNavController().popBackStack()
        } catch (e: Throwable) {
            false
        }
    }

    fun popBackStack(@IdRes destinationId: Int, inclusive: Boolean): Boolean {
        return try {
            findNavController().popBackStack(destinationId, inclusive)
        } catch (e: Throwable) {
            false
        }
    }

    fun popBackStack(@IdRes destinationId: Int, inclusive: Boolean, saveState: Boolean): Boolean {
        return try {
            findNavController().popBackStack(destinationId, inclusive, saveState)
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Stays false unless changed here, which keeps logLifecycle silent whatever LogConfig.level
     * is.
     */
    private var logLifecycleEnable: Boolean = false

    private fun logLifecycle(lifecycle: String) {
        if (logLifecycleEnable) {// 默认关闭, 如需调试生命周期可打开
            val msg = "生命周期[$lifecycle] Fragment[${this}]"
            if (LogConfig.level <= Log.DEBUG) Log.d("applog", msg, null)
        }
    }

    /**
     * 在Fragment显示时
     */
    open fun onShow() {
        logLifecycle("onShow")
        // Each show gets a fresh scope because onHide cancels the last one; SupervisorJob keeps
        // one failed child coroutine from cancelling the others.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    /**
     * 在Fragment隐藏时
     */
    open fun onHide() {
        logLifecycle("onHide")
        scope?.cancel()
        scope = null
    }

    /**
     * 同步自身及所有子BaseFragment的显示状态
     */
    private fun changeFragmentShowHideOnHiddenChanged(hidden: Boolean, fragment: BaseFragment) {
        // The value is true when the fragment should be shown; fragments that aren't resumed are
        // skipped along with their children. Showing runs the parent before its children and
        // hiding runs the children first, e.g. hiding A with child B calls B.onHide and then
        // A.onHide.
        if (!fragment.isResumed) {
            return
        }
        if (hidden) {
            fragment.changeShowHide(hidden)
        }
        fragment.childFragmentManager.fragments.filterIsInstance<BaseFragment>().forEach {
            changeFragmentShowHideOnHiddenChanged(hidden, it)
        }
        if (!hidden) {
            fragment.changeShowHide(hidden)
        }
    }

    private fun changeShowHide(isShow: Boolean) {
        // Repeats are ignored, e.g. after a hide the later onPause calls changeShowHide(false) and
        // no second onHide fires.
        if (isShow == this.isShow) return
        this.isShow = isShow
        if (isShow) {
            onShow()
        } else {
            onHide()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logLifecycle("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logLifecycle("onCreate")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logLifecycle("onViewCreated")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        logLifecycle("onHiddenChanged, hidden:$hidden")
        // Passes true only when the fragment is visible and resumed; while paused the call does
        // nothing, and the next onResume shows the fragment if it isn't hidden.
        changeFragmentShowHideOnHiddenChanged(!isHidden && isResumed, this)
    }

    override fun onPause() {
        // Placed before super.onPause so that onHide comes ahead of onPause, as in the order
        // listed on the class.
        changeShowHide(false)
        super.onPause()
        logLifecycle("onPause")
    }

    override fun onResume() {
        super.onResume()
        logLifecycle("onResume")
        // A fragment resumed while hidden gets no onShow until onHiddenChanged reports it visible.
        if (!isHidden) {
            changeShowHide(true)
        }
    }

    override fun onStart() {
        super.onStart()
        logLifecycle("onStart")
    }

    override fun onStop() {
        super.onStop()
        logLifecycle("onStop")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        logLifecycle("onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        logLifecycle("onDestroy")
    }

    override fun onDetach() {
        super.onDetach()
        logLifecycle("onDetach")
    }
}
