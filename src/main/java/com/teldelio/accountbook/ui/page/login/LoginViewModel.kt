/*
 * Holds the policy-agreed flag as a read-only StateFlow for the login page and performs WeChat
 * login. Login fetches an auth code, exchanges it through the repository and saves the returned
 * token in the session.
 */
package com.teldelio.accountbook.ui.page.login

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.BasePageViewModel
import unnamed.LoginRepository
import unnamed.LoginSession
import unnamed.WeChatAuthHelper
import unnamed.showToast

class LoginViewModel(private val repository: LoginRepository) : BasePageViewModel() {
    private val policyAgreed = MutableStateFlow(false)
    val policyAgreedFlow: StateFlow<Boolean> = policyAgreed
    val loadingState = MutableStateFlow(false)

    fun setPolicyAgreed(agreed: Boolean) {
        policyAgreed.value = agreed
    }

    /**
     * Returns true only when the code request succeeds, the call succeeds and data is present. A
     * failed code request or any thrown error gives false silently, while a rejected response
     * shows its message as a toast.
     */
    suspend fun loginByWeChat(): Boolean {
        val code = try {
            WeChatAuthHelper.requestCode()
        } catch (t: Throwable) {
            return false
        }
        return try {
            val response = repository.login(code)
            if (response.success && response.data != null) {
                LoginSession.save(response.data?.token, "wechat")
                true
            } else {
                showToast(response.msg)
                false
            }
        } catch (t: Throwable) {
            false
        }
    }
}
