/*
 * Fills a CommonDialog config for a failed password change: the message is the server's msg, or
 * the modify_failure string when msg is empty, with one confirm button wired to
 * ModifyConfirmClick.
 */
package com.teldelio.accountbook.ui.page.modifypwd

import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.dialog.CommonDialog
import com.teldelio.accountbook.data.repository.remote.response.AccountBookResponse

class ModifyFailureDialog(
    private val response: AccountBookResponse<*>, private val fragment: ModifyPwdFragment
) : (CommonDialog.DialogConfig) -> Unit {

    override fun invoke(config: CommonDialog.DialogConfig) {
        config.message = response.msg.ifEmpty {
            fragment.getString(R.string.modify_failure)
        }
        config.setPositiveButton(fragment.getString(R.string.confirm), ModifyConfirmClick)
    }

}
