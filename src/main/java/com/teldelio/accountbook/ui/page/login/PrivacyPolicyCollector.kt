package com.teldelio.accountbook.ui.page.login

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the agreed flag onto the login page: true opens or replaces the agreement dialog, and false
 * dismisses any open one.
 */
class PrivacyPolicyCollector(private val fragment: LoginFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            fragment.showPrivacyPolicyDialog()
        } else {
            fragment.privacyPolicyDialog?.dismissAllowingStateLoss()
        }
    }
}
