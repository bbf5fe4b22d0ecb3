/*
 * Maps each agreedFlow value to dialog state: true shows the privacy policy dialog, and false
 * dismisses the fragment's current one, if any.
 */
package com.teldelio.accountbook.ui.page.register

import kotlinx.coroutines.flow.FlowCollector

class PrivacyPolicyFlowCollector(private val fragment: RegisterFragment) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            fragment.showPrivacyPolicyDialog()
        } else {
            fragment.privacyPolicyDialog?.dismissAllowingStateLoss()
        }
    }

}
