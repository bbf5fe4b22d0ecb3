/*
 * Keeps sign-in state in PreferenceDataStore. The token is stored inside a JSON object under
 * "http_headers", which RetrofitHolder reads back as request headers, and the login type is stored
 * under "login_type". tokenFlow re-parses that JSON on every change, and UserManager derives the
 * signed-in state from it. loginType is shared eagerly in GlobalScope, so its latest value can be
 * read synchronously. save writes the token first and then the type; clear removes both and drops
 * the cached user.
 */
package unnamed

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * The native version's session, kept in the app's one DataStore: the token that every request sends
 * (saved as the request headers, which [RetrofitHolder] adds) and how it was got ("wechat" or "account_pwd").
 */
object LoginSession {
    private val headersKey = PreferenceKeys.stringKey("http_headers")
    private val loginTypeKey = PreferenceKeys.stringKey("login_type")

    /** The saved token; null while signed out. */
    val tokenFlow: Flow<String?> = PreferenceDataStore.get(headersKey, null)
        .map { headers -> headers?.let { defaultJson.parseToJsonElement(it).jsonObject["token"]?.jsonPrimitive?.contentOrNull } }
        .distinctUntilChanged()

    /** How the saved token was got. */
    val loginType: StateFlow<String?> =
        PreferenceDataStore.get(loginTypeKey, null).stateIn(GlobalScope, SharingStarted.Eagerly, null)

    suspend fun save(token: String?, loginType: String) {
        // A null token removes the headers key, so save(null, type) signs out but still records
        // the type. Example: save("abc", "wechat") stores {"token":"abc"}.
        PreferenceDataStore.put(headersKey, token?.let { buildJsonObject { put("token", it) }.toString() })
        PreferenceDataStore.put(loginTypeKey, loginType)
    }

    /** Forgets the token, how it was got and the user. */
    suspend fun clear() {
        PreferenceDataStore.put(headersKey, null)
        PreferenceDataStore.put(loginTypeKey, null)
        // The in-memory user is dropped only after both stored keys are gone.
        UserSession.userInfo.value = null
    }
}

object TokenStore {
    suspend fun saveToken(token: String?, loginType: String) = LoginSession.save(token, loginType)
}

/** How the account signed in, "" when signed out, for the account management page. */
object PwdState {
    val pwdType: Flow<String> get() = LoginSession.loginType.map { it.orEmpty() }
}

/** The signed-in user, and whether there is one. */
object UserManager {
    val currentUser get() = UserSession.userInfo
    val loginState: Flow<Boolean> get() = LoginSession.tokenFlow.map { it != null }

    /**
     * Takes the flow's current value once instead of observing further changes.
     */
    suspend fun isLogin(): Boolean = loginState.first()
}

typealias AppRouter = com.teldelio.accountbook.data.AccountManager
