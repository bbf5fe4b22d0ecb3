/*
 * Runs the account-and-password login page and makes login wait for privacy-policy agreement. A
 * login click with the box checked calls loginWhenPolicyAgreed directly. With the box unchecked,
 * it raises the mutableLoginLoading flag and opens the policy dialog. Agreeing there updates the
 * view model, and while the page is shown it collects the view model's agreement flow to show or
 * dismiss that dialog.
 */
package com.teldelio.accountbook.ui.page.accountlogin

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.BuildConfig
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.dialog.CommonDialog
import com.teldelio.accountbook.data.repository.remote.response.AccountBookResponse
import com.teldelio.accountbook.data.repository.remote.response.LoginData
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import com.teldelio.accountbook.base.ui.dialog.showCommonDialog
import com.teldelio.accountbook.base.ui.dialog.showLoadingDialog
import unnamed.AccountLoginBinding
import unnamed.DialogResult
import unnamed.buildSpannable
import unnamed.exitProcess
import unnamed.isCancelable
import unnamed.negativeButton
import unnamed.openUrl
import unnamed.positiveButton
import unnamed.setSpannableString

@AndroidEntryPoint
class AccountLoginFragment : Hilt_AccountLoginFragment<AccountLoginViewModel, AccountLoginBinding>() {
    override val layoutResId = R.layout.fragment_account_login
    override val viewModelId = BR.viewModel
    /**
     * Keeps the one policy dialog that is open so a later show or an agreement can dismiss it.
     */
    private var privacyPolicyDialog: CommonDialog? = null

    /**
     * The collection restarts on each show, and a StateFlow hands over its current value at once,
     * so a page shown while still unagreed opens the dialog straight away.
     */
    override fun onShow() {
        super.onShow()
        listenShowPrivacyPolicyDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setClickHandler(ViewClickHandler())
        setPrivacyPolicyCheckBox()
    }

    /**
     * Both inputs are trimmed, and the view model saves the token on success, so callers only
     * check success.
     */
    private suspend fun login(): AccountBookResponse<LoginData> {
        val account = binding.accountInput.inputContent.trim().toString()
        val password = binding.passwordInput.inputContent.trim().toString()
        return viewModel.login(account, password)
    }

    /**
     * Splits the checkbox label into four clickable parts: the first reopens the policy dialog and
     * the others open URLs held in BuildConfig.
     */
    private fun setPrivacyPolicyCheckBox() {
        val spannableTextView = binding.privacyPolicyCb
        spannableTextView.setSpannableString {
            appendClickable(getString(R.string.login_privacy_policy_p1)) {
                showPrivacyPolicyDialog()
            }
            appendClickable(getString(R.string.login_privacy_policy_p2)) {
                requireContext().openUrl(BuildConfig.YINSI)
            }
            appendClickable(getString(R.string.login_privacy_policy_p3)) {
                requireContext().openUrl(BuildConfig.FUWU)
            }
            appendClickable(getString(R.string.login_privacy_policy_p4)) {
                requireContext().openUrl(BuildConfig.THIRD_SDK)
            }
        }
    }

    /**
     * Collects while the page is shown; until the policy is agreed it shows the policy dialog, and a
     * true value dismisses any open one.
     */
    private fun listenShowPrivacyPolicyDialog() {
        showScope.launch {
            viewModel.privacyPolicyAgreed.collect { agreed ->
                if (!agreed) {
                    showPrivacyPolicyDialog()
                } else {
                    privacyPolicyDialog?.dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Any earlier dialog is dismissed first so only one copy is on screen, and this one is not
     * cancelable, so its buttons decide.
     */
    fun showPrivacyPolicyDialog() {
        privacyPolicyDialog?.dismissAllowingStateLoss()
        privacyPolicyDialog = childFragmentManager.showCommonDialog {
            isCancelable = false
            gravity = Gravity.LEFT
            title = getString(R.string.dialog_title_privacy_policy)
            message = buildSpannable {
                append(getString(R.string.dialog_message_privacy_policy_content))
                append(getString(R.string.dialog_message_privacy_policy_tips))
                append(getString(R.string.dialog_message_privacy_policy_case))
            }
            negativeButton(getString(R.string.disagree)) { _, result, _ ->
                if (result == DialogResult.CLICK_NEGATIVE) {
                    requireActivity().exitProcess()
                }
            }
            positiveButton(getString(R.string.agree)) { _, result, _ ->
                if (result == DialogResult.CLICK_POSITIVE) {
                    viewModel.setPrivacyPolicyAgreed(true)
                    // A login click on an unchecked box sets this flag, so agreeing here carries
                    // on with that login without a second tap.
                    if (viewModel.mutableLoginLoading.value) {
                        loginWhenPolicyAgreed()
                    }
                }
            }
        }
    }

    /**
     * The request runs in the view lifecycle scope, so it is cancelled if the view is destroyed.
     * The loading dialog closes whatever the result. Success then navigates to the online page,
     * and failure shows the server message, or a default text when that message is empty.
     */
    fun loginWhenPolicyAgreed() {
        // 协议已同意，允许登录
        viewLifecycleOwner.lifecycleScope.launch {
            val loadingDialog = childFragmentManager.showLoadingDialog {}
            val response = login()
            loadingDialog.close()
            if (response.success) {
                navigate(R.id.page_account_online)
            } else {
                childFragmentManager.showCommonDialog {
                    message = response.msg.ifEmpty { getString(R.string.login_failed_dialog_content_default) }
                    positiveButton(getString(R.string.confirm)) { dialog, _, _ ->
                        dialog.dismiss()
                    }
                }
            }
        }
    }

    inner class ViewClickHandler {
        /**
         * An unchecked box does not refuse login outright: the login is marked pending and
         * agreement is requested, and the positive button handler then continues it.
         */
        fun onLoginClick() = if (binding.privacyPolicyCb.isChecked) loginWhenPolicyAgreed() else {
            viewModel.mutableLoginLoading.value = true
            showPrivacyPolicyDialog()
        }

        fun onRegisterClick() = navigate(R.id.action_account_login_to_register)
    }
}
