package com.teldelio.accountbook.ui.page.login

import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig
import unnamed.AppContext
import unnamed.ContextColorUtils

object StatusBarConfigurer : (BarConfig) -> Unit {
    override fun invoke(barConfig: BarConfig) {
        // Content is not fitted below the status bar, and light mode is on.
        barConfig.fitWindow = false
        // status bar color resource
        barConfig.color = ContextColorUtils.getColor(AppContext.app, 2131034733)
        barConfig.light = true
    }
}
