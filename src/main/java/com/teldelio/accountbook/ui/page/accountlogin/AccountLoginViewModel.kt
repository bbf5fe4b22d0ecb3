/*
 * Holds the login page state as two boolean StateFlows, policy agreement and a pending-login flag,
 * which both start false, and runs the login request through the repository, keeping the token on
 * success.
 */
package com.teldelio.accountbook.ui.page.accountlogin

import com.teldelio.accountbook.data.repository.remote.response.AccountBookResponse
import com.teldelio.accountbook.data.repository.remote.response.LoginData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.AccountLoginRepository
import unnamed.BasePageViewModel
import unnamed.TokenStore

class AccountLoginViewModel(
    val repository: AccountLoginRepository,
) : BasePageViewModel() {
    val mutablePrivacyPolicyAgreed = MutableStateFlow(false)
    val privacyPolicyAgreed: StateFlow<Boolean> = mutablePrivacyPolicyAgreed

    val mutableLoginLoading = MutableStateFlow(false)

    suspend fun login(account: String, password: String): AccountBookResponse<LoginData> {
        val response = repository.loginRequest(account, password)
        val loginData = response.data
        // The token is saved only when the call succeeds and carries data, and the response is
        // returned unchanged either way so the page can report it.
        if (response.success && loginData != null) {
            TokenStore.saveToken(loginData.token, "account_pwd")
        }
        return response
    }

    fun setPrivacyPolicyAgreed(agreed: Boolean) {
        mutablePrivacyPolicyAgreed.value = agreed
    }
}
