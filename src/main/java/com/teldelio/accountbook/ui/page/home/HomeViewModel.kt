/*
 * Loads the config, the current user and the book in that order, returning false at the first
 * failed or empty response. ConfigStore, BookStore and AppState are written only after all three
 * calls succeed.
 */
package com.teldelio.accountbook.ui.page.home

import kotlinx.coroutines.flow.MutableStateFlow
import unnamed.AccountBookRepository
import unnamed.AppState
import unnamed.BasePageViewModel
import unnamed.BookStore
import unnamed.ConfigStore

class HomeViewModel(
    private val repository: AccountBookRepository
) : BasePageViewModel() {
    val stateFlow = MutableStateFlow<Int?>(null)
    /**
     * Returns the same MutableStateFlow as stateFlow, which starts as null.
     */
    val bottomNavMenuId get() = stateFlow
    suspend fun fetchBasicInfo(): Boolean {
        val configResponse = repository.getConfig()
        val config = configResponse.data
        if (!configResponse.success || config == null || config.accountConfig == null) {
            return false
        }
        // getWechatUser is used only when loginType equals "wechat"; any other value, including
        // null, uses getUser.
        val userResponse = if (AppState.loginType.value == "wechat") {
            repository.getWechatUser()
        } else {
            repository.getUser()
        }
        if (!userResponse.success || userResponse.data == null) {
            return false
        }
        val bookResponse = repository.getBook()
        if (!bookResponse.success || bookResponse.data == null) {
            return false
        }
        ConfigStore.accountConfig.value = config.accountConfig
        BookStore.setBook(bookResponse.data)
        AppState.userInfo.value = userResponse.data
        return true
    }
}
