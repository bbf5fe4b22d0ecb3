/*
 * Runs the password change screen. The layout's submit handler calls doModify, which sends the
 * trimmed old and new passwords through the view model's repository while a loading dialog is up.
 * Success shows a toast and logs out, and failure shows ModifyFailureDialog. The three password
 * inputs share one show-password state.
 */
package com.teldelio.accountbook.ui.page.modifypwd

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import kotlinx.coroutines.launch
import unnamed.AppRouter
import unnamed.ModifyPwdBinding
import unnamed.showCommonDialog
import unnamed.showLoadingDialog
import unnamed.showToast

class ModifyPwdFragment : Hilt_ModifyPwdFragment<ModifyPwdViewModel, ModifyPwdBinding>() {

    override val layoutResId: Int = R.layout.fragment_modify_pwd

    override val viewModelId: Int = BR.viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated の時点で、ModifyPwdBinding もインスタンス化している
        binding.setHandler(BindingHandler())
        // パスワード表示状態を他の入力欄にも反映する
        binding.oldPwdInput.setOnShowPwdChanged {
            binding.newPwdInput.showPwd = it
            binding.confirmPwdInput.showPwd = it
        }
        binding.newPwdInput.setOnShowPwdChanged {
            binding.oldPwdInput.showPwd = it
            binding.confirmPwdInput.showPwd = it
        }
        binding.confirmPwdInput.setOnShowPwdChanged {
            binding.oldPwdInput.showPwd = it
            binding.newPwdInput.showPwd = it
        }
    }

    fun doModify() {
        // Launched in the view lifecycle scope, so the request is cancelled with the view instead
        // of outliving it.
        viewLifecycleOwner.lifecycleScope.launch {
            val loadingDialog = showLoadingDialog(childFragmentManager, ModifyLoadingDialogCreator)
            val oldPwd = binding.oldPwdInput.inputContent.trim().toString()
            val newPwd = binding.newPwdInput.inputContent.trim().toString()
            val repo = viewModel.repository
            val response = repo.modifyPwd(oldPwd, newPwd)
            if (response.success) {
                showToast(R.string.modify_success)
                // 変更成功後はログアウトする
                val logoutResponse = repo.logout()
                // Routing back to login only happens when the server logout succeeds; otherwise
                // the screen stays after the success toast.
                if (logoutResponse.success) {
                    AppRouter.logout()
                }
            } else {
                showCommonDialog(childFragmentManager, ModifyFailureDialog(response, this@ModifyPwdFragment))
            }
            loadingDialog.close()
        }
    }

    inner class BindingHandler {
        fun onSubmitClick() = doModify()
    }

}
