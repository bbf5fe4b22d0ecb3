/*
 * Runs the registration screen. The register handler starts registration when the policy checkbox
 * is ticked, and otherwise passes agreement to the view model. While the screen is shown,
 * agreedFlow opens and closes the privacy policy dialog. Registration sends the trimmed account
 * and password under a loading dialog, then shows a success or failure dialog.
 */
package com.teldelio.accountbook.ui.page.register

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.dialog.CommonDialog
import kotlinx.coroutines.launch
import unnamed.RegisterBinding
import unnamed.buildSpannable
import unnamed.setSpannableString
import unnamed.showCommonDialog
import unnamed.showLoadingDialog

class RegisterFragment : Hilt_RegisterFragment<RegisterViewModel, RegisterBinding>() {

    /**
     * Holds the policy dialog currently shown, or null; it is replaced on each show, so
     * PrivacyPolicyFlowCollector dismisses only the latest one.
     */
    internal var privacyPolicyDialog: CommonDialog? = null

    override val layoutResId: Int = R.layout.fragment_register

    override val viewModelId: Int = BR.viewModel

    override fun onShow() {
        super.onShow()
        // Collects agreedFlow in showScope, until onHide. Each emission shows or dismisses the
        // policy dialog.
        listenShowPrivacyPolicyDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated の時点で、RegisterBinding もインスタンス化している
        binding.setHandler(BindingHandler())
        // プライバシーポリシーの同意リンク設定
        setPrivacyPolicyCheckBox()
        // パスワード表示状態を他の入力欄にも反映する
        binding.pwdInput.setOnShowPwdChanged {
            binding.confirmPwdInput.showPwd = it
        }
        binding.confirmPwdInput.setOnShowPwdChanged {
            binding.pwdInput.showPwd = it
        }
    }

    // プライバシーポリシー同意が有れば登録処理を行う
    fun registerWhenPolicyAgreed() {
        viewLifecycleOwner.lifecycleScope.launch {
            val loadingDialog = showLoadingDialog(childFragmentManager, RegisterLoadingDialogCreator)
            val account = binding.accountInput.inputContent.trim().toString()
            val password = binding.pwdInput.inputContent.trim().toString()
            val response = viewModel.repository.register(account, password)
            // The loading dialog is closed before the result dialog is opened.
            loadingDialog.close()
            if (response.success) {
                showCommonDialog(childFragmentManager, RegisterSuccessDialog(this@RegisterFragment))
            } else {
                showCommonDialog(childFragmentManager, RegisterFailureDialog(response, this@RegisterFragment))
            }
        }
    }

    private fun setPrivacyPolicyCheckBox() {
        // The four clickable segments are appended in order from p1 to p4, each with its own link
        // handler.
        binding.privacyPolicyCb.setSpannableString {
            addClickable(getString(R.string.login_privacy_policy_p1), PolicyLink1(this@RegisterFragment))
            addClickable(getString(R.string.login_privacy_policy_p2), PolicyLink2(this@RegisterFragment))
            addClickable(getString(R.string.login_privacy_policy_p3), PolicyLink3(this@RegisterFragment))
            addClickable(getString(R.string.login_privacy_policy_p4), PolicyLink4(this@RegisterFragment))
        }
    }

    private fun listenShowPrivacyPolicyDialog() {
        showScope.launch {
            viewModel.agreedFlow.collect(PrivacyPolicyFlowCollector(this@RegisterFragment))
        }
    }

    internal fun showPrivacyPolicyDialog() {
        // Dismisses any earlier dialog first, so repeated true emissions leave one dialog instead
        // of a stack.
        privacyPolicyDialog?.dismissAllowingStateLoss()
        privacyPolicyDialog = showCommonDialog(childFragmentManager) {
            // Cancelable is off, leaving the agree and disagree buttons or a false emission to
            // close it.
            cancelable = false
            gravity = Gravity.LEFT
            title = getString(R.string.privacy_policy_title)
            message = buildSpannable(PolicyMessage(this@RegisterFragment))
            setNegativeButton(getString(R.string.disagree), DisagreeClick(this@RegisterFragment))
            setPositiveButton(getString(R.string.agree), AgreeClick(this@RegisterFragment))
        }
    }

    inner class BindingHandler {
        /**
         * With the box unticked, nothing is registered; setAgreed(true) goes to the view model
         * instead, whose agreedFlow drives the policy dialog while the fragment is shown.
         */
        fun onRegisterClick() = if (binding.privacyPolicyCb.isChecked) registerWhenPolicyAgreed() else viewModel.setAgreed(true)
    }

}
