/*
 * Abstract base for page fragments. Once the view exists, it gives the status bar the primary
 * color and paints the hosting container white. Whenever the page is hidden, it hides the soft
 * keyboard.
 */
package com.teldelio.accountbook.base.ui.page

import android.os.Bundle
import android.view.View

import androidx.databinding.ViewDataBinding

import com.teldelio.accountbook.base.R
import com.teldelio.accountbook.base.ui.BaseMvvmFragment
import com.zackratos.ultimatebarx.ultimatebarx.statusBarOnly

import unnamed.AppHolder
import unnamed.BasePageViewModel
import unnamed.ContextColorUtils
import unnamed.EditTextFocusHelper

/**
 * 页面基类
 */
abstract class BasePageFragment<VM : BasePageViewModel, V : ViewDataBinding> : BaseMvvmFragment<VM, V>() {
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The status bar is styled after super, so every page starts with the same default look.
        setDefaultStatusBar()
        // The parent is only a ViewParent, so it is cast and painted only when it is really a
        // View.
        if (view.parent is View) {
            (view.parent as View).setBackgroundColor(ContextColorUtils.getColor(AppHolder.app, R.color.white))
        }
    }
    
    private fun setDefaultStatusBar() {
        statusBarOnly {
            // fitWindow keeps page content below the status bar rather than drawn behind it.
            fitWindow = true
            color = ContextColorUtils.getColor(AppHolder.app, R.color.primary)
            light = false
        }
    }
    
    override fun onHide() {
        super.onHide()
        // activity is null once the fragment is detached, so the keyboard is hidden only while
        // attached.
        activity?.let {
            EditTextFocusHelper.hideSoftInput(it)
        }
    }
}
