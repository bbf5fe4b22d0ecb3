package com.teldelio.accountbook.data

import kotlinx.coroutines.flow.StateFlow
import unnamed.AppState
import unnamed.LogoutEvent
import unnamed.PreferenceDataStore
import unnamed.PreferenceKeys

/** The signed-in account: how it signed in, and its sign-out. */
object AccountManager {
    val accountManageState: StateFlow<String?> get() = AppState.loginType

    /** Forgets the user and the request headers that named it, and tells the pages. */
    suspend fun logout() {
        PreferenceDataStore.put(PreferenceKeys.stringKey("http_headers"), null)
        AppState.userInfo.value = null
        AppState.loginType.value = null
        LogoutEvent.tokenFlow.emit(null)
    }
}
