/*
 * Runs the account-management page. It binds a click handler that opens the password-change
 * screen. For as long as the view exists, it also feeds the password-type flow into PwdCollector,
 * which shows or hides the modify-password row.
 */
package com.teldelio.accountbook.ui.page.accountmanagement

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import unnamed.AccountManagementBinding
import unnamed.PwdState

@AndroidEntryPoint
class AccountManagementFragment :
    Hilt_AccountManagementFragment<AccountManagementViewModel, AccountManagementBinding>() {

    override val layoutResId: Int
        get() = R.layout.fragment_account_management

    override val viewModelId: Int
        get() = BR.viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.setHandler(Handler())

        // Show the "modify password" entry only while an account password is set
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs in the view lifecycle scope, so it is cancelled when the view is
            // destroyed.
            PwdState.pwdType.collect(PwdCollector(this@AccountManagementFragment))
        }
    }

    inner class Handler {
        fun onModifyPwdClick() = navigate(R.id.action_account_management_to_modify_pwd)
    }
}
