/*
 * Profile page fragment that attaches a click handler to its binding and starts two collectors
 * tied to the view's lifecycle. One loads each URL emitted by the view model's title flow into the
 * avatar with Glide, and the other shows or hides the account management item from
 * AccountManager's state. Clicks either navigate to another destination or run a logout that shows
 * a loading dialog, waits for the view model, and then either calls AccountManager.logout or shows
 * an error dialog.
 */
package com.teldelio.accountbook.ui.page.home.me

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.dialog.showCommonDialog
import com.teldelio.accountbook.base.ui.dialog.showLoadingDialog
import com.teldelio.accountbook.data.AccountManager
import com.teldelio.accountbook.databinding.FragmentMeBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MeFragment : Hilt_MeFragment<MeViewModel, FragmentMeBinding>() {
    /**
     * Layout resource and generated binding variable id handed to the base class.
     */
    override val layoutResId: Int = R.layout.fragment_me
    override val viewModelId: Int = BR.meViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.clickHandler = MeClickHandler()

        listenUserAvatar()
        setAccountManage()
    }

    private fun listenUserAvatar() {
        // Launched in the view lifecycle scope, so collection is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emitted value is loaded as an image URL, and the placeholder shows until it
            // loads.
            viewModel.title.collect { url ->
                Glide.with(binding.avatar)
                    .load(url)
                    .placeholder(R.drawable.chengzi)
                    .into(binding.avatar)
            }
        }
    }

    // The account management entry is only shown for password-based accounts
    private fun setAccountManage() {
        viewLifecycleOwner.lifecycleScope.launch {
            AccountManager.accountManageState.collect { type ->
                binding.accountManagement.setItemVisible(type == "account_pwd")
            }
        }
    }

    inner class MeClickHandler {
        fun onAccountManagementClick() = navigate(R.id.action_home_to_account_management)

        fun onAboutUsClick() = navigate(R.id.action_home_to_about_us)

        fun onLogoutClick() = doLogout()
    }

    fun doLogout() {
        viewLifecycleOwner.lifecycleScope.launch {
            val loadingDialog =
                childFragmentManager.showLoadingDialog {}
            val response = viewModel.logout()
            // The loading dialog closes once logout returns, before either outcome is handled.
            loadingDialog.close()

            if (response.success) {
                AccountManager.logout()
            } else {
                childFragmentManager.showCommonDialog {
                    // An empty server message falls back to the default failure text.
                    message = response.msg.ifEmpty { getString(R.string.logout_failed_dialog_content_default) }
                    setPositiveButton(getString(R.string.confirm)) { dialog ->
                        dialog.dismiss()
                    }
                }
            }
        }
    }
}
