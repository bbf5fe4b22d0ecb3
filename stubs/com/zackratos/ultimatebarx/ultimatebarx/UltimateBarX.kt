// Stand-in for UltimateBarX (not served): applies the status bar colour, light icons and fitWindow.
package com.zackratos.ultimatebarx.ultimatebarx

import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig

fun FragmentActivity.statusBarOnly(block: BarConfig.() -> Unit) {
    val config = BarConfig().apply(block)
    window.statusBarColor = config.color
    WindowCompat.setDecorFitsSystemWindows(window, config.fitWindow)
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = config.light
}

/** A fragment's status bar is its activity's. */
fun Fragment.statusBarOnly(block: BarConfig.() -> Unit) = requireActivity().statusBarOnly(block)

/**
 * Starts from a fresh BarConfig, just as statusBarOnly does, unlike UltimateBarX, where it starts
 * from the settings last applied.
 */
fun Fragment.getStatusBarOnly(block: BarConfig.() -> Unit) = requireActivity().statusBarOnly(block)
