/*
 * Drives the splash screen: on each show it sets a white, light status bar, starts the view model
 * and listens for the privacy-policy flag, while a collector started once per view listens for
 * redirect codes and navigates to the bills or add-bill page. A true privacy flag opens a
 * non-cancelable agree/disagree dialog; agreeing goes back to the view model, and disagreeing
 * finishes the activity. The open dialog is held in privacyPolicyDialog, which is replaced on each
 * show and cleared by its dismiss listener.
 */
package com.teldelio.accountbook.ui.page.splash

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.dialog.CommonDialog
import com.teldelio.accountbook.base.ui.page.BasePageFragment
import com.zackratos.ultimatebarx.ultimatebarx.getStatusBarOnly
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import unnamed.ContextColorUtils
import unnamed.FragmentSplashBinding
import unnamed.SplashViewModel
import unnamed.buildMessage
import unnamed.showCommonDialog

class SplashFragment : BasePageFragment<SplashViewModel, FragmentSplashBinding>() {
    override val layoutResId: Int = R.layout.fragment_splash
    override val viewModelId: Int = BR.viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listenRedirect()
    }

    override fun onShow() {
        super.onShow()
        setStatusBar()
        val redirectPage = activity?.intent?.getStringExtra("redirect_page")
        // The database is initialized only when the launching intent carries no redirect_page
        // extra; a missing extra and an empty one both give true.
        val isInitializeDatabase = redirectPage.isNullOrEmpty()
        viewModel.viewModelScope.launch {
            viewModel.start(isInitializeDatabase)
        }
        listenShowPrivacyPolicyDialog()
    }

    private class RedirectNavigationCollector(private val fragment: SplashFragment) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            when (value) {
                // Only codes 1 and 2 navigate; any other value is ignored.
                1 -> {
                    fragment.navigate(R.id.action_splash_to_bills)
                }

                2 -> {
                    fragment.navigate(R.id.action_splash_to_addbill)
                }
            }
        }
    }

    private fun listenRedirect() {
        // Tied to the view lifecycle, so this collection stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.redirect.collect(RedirectNavigationCollector(this@SplashFragment))
        }
    }

    private class PrivacyPolicyDialogCollector(private val fragment: SplashFragment) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            if (value) {
                fragment.showPrivacyPolicyDialog()
            } else {
                // A false value closes the dialog if one is held; with none held, nothing happens.
                fragment.privacyPolicyDialog?.close()
            }
        }
    }

    private fun listenShowPrivacyPolicyDialog() {
        // Started from onShow, so this runs in showScope each time the page is shown, unlike the
        // redirect collector, which is started once per view.
        showScope.launch {
            viewModel.showPrivacyPolicy.collect(PrivacyPolicyDialogCollector(this@SplashFragment))
        }
    }

    private fun setStatusBar() {
        getStatusBarOnly {
            fitWindow = false
            color = ContextColorUtils.getColor(requireContext(), R.color.white)
            light = true
        }
    }

    private fun showPrivacyPolicyDialog() {
        // The held dialog is closed first, so a second true emission does not leave the earlier
        // dialog open beneath the new one.
        privacyPolicyDialog?.close()
        privacyPolicyDialog = showCommonDialog(childFragmentManager) {
            cancelable = false
            title = getString(R.string.user_agreement_and_privacy_policy)
            gravity = Gravity.LEFT
            message = buildMessage(PrivacyPolicyMessage(this@SplashFragment))
            setNegativeButton(getString(R.string.disagree), DisagreeListener(this@SplashFragment))
            setPositiveButton(getString(R.string.agree), AgreeListener(this@SplashFragment))
            onDismissListener = PrivacyPolicyDismissListener(this@SplashFragment)
        }
    }

    private var privacyPolicyDialog: CommonDialog? = null

    private class PrivacyPolicyMessage(private val fragment: SplashFragment) : () -> CharSequence {
        override fun invoke(): CharSequence = fragment.getString(
            R.string.privacy_policy_message,
            fragment.getString(R.string.userServiceAgreement),
            fragment.getString(R.string.privacyPolicy),
        )
    }

    private class AgreeListener(private val fragment: SplashFragment) : (CommonDialog) -> Unit {
        override fun invoke(dialog: CommonDialog) = fragment.viewModel.agreePrivacyPolicy()
    }

    /** Without the agreement the app is left. */
    private class DisagreeListener(private val fragment: SplashFragment) : (CommonDialog) -> Unit {
        override fun invoke(dialog: CommonDialog) = fragment.requireActivity().finish()
    }

    private class PrivacyPolicyDismissListener(private val fragment: SplashFragment) : () -> Unit {
        override fun invoke() {
            // Clearing the reference on dismiss keeps a later false emission from closing a dialog
            // that is already gone.
            fragment.privacyPolicyDialog = null
        }
    }
}
