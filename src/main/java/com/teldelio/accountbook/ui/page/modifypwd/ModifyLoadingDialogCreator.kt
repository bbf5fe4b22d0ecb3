/*
 * Loading dialog config for the password change; invoke changes no LoadingConfig setting.
 */
package com.teldelio.accountbook.ui.page.modifypwd

import com.teldelio.accountbook.base.ui.dialog.LoadingDialog

object ModifyLoadingDialogCreator : (LoadingDialog.LoadingConfig) -> Unit {

    override fun invoke(config: LoadingDialog.LoadingConfig) {
    }

}
