/*
 * A password-page CommonDialog action whose click runs no code of its own.
 */
package com.teldelio.accountbook.ui.page.modifypwd

import com.teldelio.accountbook.base.ui.dialog.CommonDialog

/** The dialog closes by itself. */
object ModifyConfirmClick : (CommonDialog) -> Unit {
    override fun invoke(dialog: CommonDialog) {}
}
