/*
 * Fills a CommonDialog config for a failed registration: the server's msg is shown, or
 * register_failure when msg is empty, with a confirm button wired to RegisterConfirmClick.
 */
package com.teldelio.accountbook.ui.page.register

import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.dialog.CommonDialog
import com.teldelio.accountbook.data.repository.remote.response.AccountBookResponse

class RegisterFailureDialog(
    private val response: AccountBookResponse<Any>, private val fragment: RegisterFragment
) : (CommonDialog.DialogConfig) -> Unit {

    override fun invoke(config: CommonDialog.DialogConfig) {
        config.message = response.msg.ifEmpty {
            fragment.getString(R.string.register_failure)
        }
        config.setPositiveButton(fragment.getString(R.string.confirm), RegisterConfirmClick)
    }

}
