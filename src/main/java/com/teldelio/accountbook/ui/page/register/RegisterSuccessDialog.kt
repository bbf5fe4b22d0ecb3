/*
 * Fills a CommonDialog config after a successful registration: the register_success message and a
 * go_to_login button wired to GoToLoginClick with the fragment.
 */
package com.teldelio.accountbook.ui.page.register

import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.dialog.CommonDialog

class RegisterSuccessDialog(private val fragment: RegisterFragment) : (CommonDialog.DialogConfig) -> Unit {

    override fun invoke(config: CommonDialog.DialogConfig) {
        config.message = fragment.getString(R.string.register_success)
        config.setPositiveButton(fragment.getString(R.string.go_to_login), GoToLoginClick(fragment))
    }

}
