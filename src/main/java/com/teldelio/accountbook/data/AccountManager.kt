/*
 * Exposes AppState.loginType, a nullable string, as the account's sign-in state, and clears
 * LoginSession on sign-out, which must run in a coroutine.
 */
package com.teldelio.accountbook.data

import kotlinx.coroutines.flow.StateFlow
import unnamed.AppState
import unnamed.LoginSession

/** The signed-in account: how it signed in, and its sign-out. */
object AccountManager {
    val accountManageState: StateFlow<String?> get() = AppState.loginType

    /** Forgets the session; the pages that listen to the token go to the login page. */
    suspend fun logout() = LoginSession.clear()
}
