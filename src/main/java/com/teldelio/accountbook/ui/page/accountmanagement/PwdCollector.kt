/*
 * Shows the fragment's modify-password row only when the emitted type equals "account_pwd"; any
 * other string hides it.
 */
package com.teldelio.accountbook.ui.page.accountmanagement

import kotlinx.coroutines.flow.FlowCollector
import unnamed.setVisible

class PwdCollector(private val fragment: AccountManagementFragment) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        fragment.binding.modifyPwd.setVisible(value == "account_pwd")
    }
}
