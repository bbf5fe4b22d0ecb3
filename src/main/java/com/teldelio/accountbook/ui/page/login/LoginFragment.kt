/*
 * Runs a login screen that starts WeChat login only after the user has agreed to the privacy
 * policy. Agreement comes either from the ticked checkbox or from an agreement dialog. If the box
 * is unchecked, tapping WeChat sets the view model's agreed flag to true. While the page is shown,
 * PrivacyPolicyCollector turns that flag into opening or dismissing the dialog, and agreeing there
 * starts the login coroutine. The dialog reference is shared with the collector and cleared on
 * hide.
 */
package com.teldelio.accountbook.ui.page.login

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.dialog.CommonDialog
import com.zackratos.ultimatebarx.ultimatebarx.getStatusBarOnly
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import unnamed.LoginBinding
import unnamed.MessageShow
import unnamed.PrivacyPolicy
import unnamed.content
import unnamed.contentGravity
import unnamed.negativeButton
import unnamed.positiveButton
import unnamed.buildSpannableString
import unnamed.setSpannableString
import unnamed.showCommonDialog
import unnamed.showLoadingDialog

@AndroidEntryPoint
class LoginFragment : Hilt_LoginFragment<LoginViewModel, LoginBinding>() {
    /**
     * Holds the open agreement dialog, or null. PrivacyPolicyCollector also dismisses it, and
     * onHide clears it so no stale dialog is kept across shows.
     */
    var privacyPolicyDialog: CommonDialog? = null

    override val layoutResId: Int = R.layout.fragment_login
    override val viewModelId: Int = BR.viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPrivacyPolicyCheckBox()
        binding.setEventHandler(ViewEventHandler())
    }

    override fun onShow() {
        super.onShow()
        setStatusBar()
        listenShowPrivacyPolicyDialog()
    }

    override fun onHide() {
        super.onHide()
        // Closing the dialog here ends it with the shown period, in step with the showScope
        // collection that also stops at hide.
        privacyPolicyDialog?.close()
        privacyPolicyDialog = null
    }

    private fun listenShowPrivacyPolicyDialog() {
        // Collection is tied to the shown period and stops at onHide.
        showScope.launch {
            // StateFlow hands its current value to each new collector, so the dialog reopens at
            // once if the flag is still true when the page is shown again.
            viewModel.policyAgreedFlow.collect(PrivacyPolicyCollector(this@LoginFragment))
        }
    }

    fun loginByWeChatWhenPolicyAgreed() {
        viewLifecycleOwner.lifecycleScope.launch {
            // loginByWeChat returns false on failure instead of throwing, so the loading dialog is
            // closed on each path before any navigation.
            val loadingDialog = showLoadingDialog(childFragmentManager) { title = getString(R.string.loading_dialog_title_login) }
            val loggedIn = viewModel.loginByWeChat()
            loadingDialog.close()
            if (loggedIn) {
                navigate(R.id.nav_expenditure_income)
            }
        }
    }

    private fun setPrivacyPolicyCheckBox() {
        binding.privacyPolicyCb.setSpannableString {
            addClickable(getString(R.string.login_privacy_policy_p1)) { v -> v.showMessage(PrivacyPolicy.P1_TITLE, PrivacyPolicy.P1_CONTENT) }
            addClickable(getString(R.string.login_privacy_policy_p2)) { v -> v.showMessage(PrivacyPolicy.P2_TITLE, PrivacyPolicy.P2_CONTENT) }
            addClickable(getString(R.string.login_privacy_policy_p3)) { v -> v.showMessage(PrivacyPolicy.P3_TITLE, PrivacyPolicy.P3_CONTENT) }
            addClickable(getString(R.string.login_privacy_policy_p4)) { v -> v.showMessage(PrivacyPolicy.P4_TITLE, PrivacyPolicy.P4_CONTENT) }
        }
    }

    private fun setStatusBar() {
        getStatusBarOnly(StatusBarConfigurer)
    }

    fun showPrivacyPolicyDialog() {
        // Dismissing any earlier dialog first keeps at most one agreement dialog open.
        privacyPolicyDialog?.dismissAllowingStateLoss()
        privacyPolicyDialog = showCommonDialog(childFragmentManager) {
            cancelable = false
            contentGravity = Gravity.LEFT
            title = getString(R.string.user_agreement_and_privacy_policy)
            content = buildSpannableString {
                addClickable(getString(R.string.login_privacy_policy_p2)) { v -> v.showMessage(PrivacyPolicy.P2_TITLE, PrivacyPolicy.P2_CONTENT) }
                addClickable(getString(R.string.login_privacy_policy_p4)) { v -> v.showMessage(PrivacyPolicy.P4_TITLE, PrivacyPolicy.P4_CONTENT) }
            }
            // Disagree sets the flag to false, which the collector turns into a dismiss. Agree
            // logs in directly and leaves the flag true.
            negativeButton(getString(R.string.disagree)) { viewModel.setPolicyAgreed(false) }
            positiveButton(getString(R.string.agree)) { loginByWeChatWhenPolicyAgreed() }
        }
    }

    /**
     * Shows the title, a blank line, then the content, anchored to the clicked view. For example,
     * title T and content C give "T\n\nC".
     */
    private fun View.showMessage(title: String, content: String) {
        val priTitle = StringBuilder(16 + title.length + content.length)
            .append(title).append("\n").append("\n")
            .append(content)
            .toString()
        MessageShow.showAsLeft(childFragmentManager, this, priTitle)
    }

    inner class ViewEventHandler {
        /**
         * With the box unchecked, setting the flag to true asks for agreement through the dialog
         * instead of logging in. With it checked, login starts right away.
         */
        fun onWeChatLoginClick() =
            if (binding.privacyPolicyCb.isChecked) loginByWeChatWhenPolicyAgreed() else viewModel.setPolicyAgreed(true)

        fun onAccountLoginClick() = navigate(R.id.action_login_to_account_login)
    }

}
