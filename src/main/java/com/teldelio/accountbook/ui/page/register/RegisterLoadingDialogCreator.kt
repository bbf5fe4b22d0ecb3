/*
 * Loading dialog config for registration; invoke changes no LoadingConfig setting.
 */
package com.teldelio.accountbook.ui.page.register

import com.teldelio.accountbook.base.ui.dialog.LoadingDialog

object RegisterLoadingDialogCreator : (LoadingDialog.LoadingConfig) -> Unit {

    override fun invoke(config: LoadingDialog.LoadingConfig) {
    }

}
