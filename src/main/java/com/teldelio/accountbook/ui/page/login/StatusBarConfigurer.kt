package com.teldelio.accountbook.ui.page.login

import com.teldelio.accountbook.R
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig
import unnamed.AppContext
import unnamed.ContextColorUtils

/**
 * Configures the login page's status bar as a function passed to getStatusBarOnly. It sets a white
 * background colour and light mode, and turns window fitting off.
 */
object StatusBarConfigurer : (BarConfig) -> Unit {
    override fun invoke(barConfig: BarConfig) {
        barConfig.fitWindow = false
        barConfig.color = ContextColorUtils.getColor(AppContext.app, R.color.white_bg)
        barConfig.light = true
    }
}
