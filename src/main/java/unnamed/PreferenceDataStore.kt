/*
 * Gives the app's one AppPreferences store a set of aliases and typed helpers. Writes go through
 * put, which runs writeWithRetry on Dispatchers.IO, and reads go through observeValue, which
 * returns a flow that falls back to a default. Keys come from PreferenceKeys, whose string key is
 * typed nullable so that a null can be passed to put. The name-based helpers build a fresh key
 * from the name on each call, and keys with the same name reach the same entry.
 */
package unnamed

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/** The app's one DataStore, under each name its callers use. */
@Suppress("UNCHECKED_CAST")
object PreferenceDataStore : AppPreferences() {
    val store: AppPreferences get() = this
    val appPreferences: AppPreferences get() = this
    val settings: PreferenceDataStore get() = this
    val instance: PreferenceDataStore get() = this

    /**
     * Stores value under key; null removes the key. DataStore makes the change in its caller's context, so the write
     * goes through IO: it then never waits for the main thread, whichever scope asks for it.
     */
    suspend fun <T> put(key: Preferences.Key<T>, value: T?) = withContext(Dispatchers.IO) {
        // The cast to a nullable key type lets one call carry null for a key of any type; generics
        // are erased, so nothing changes at run time.
        writeWithRetry(key as Preferences.Key<T?>, value)
    }

    suspend fun <T> edit(key: Preferences.Key<T>, value: T?) = put(key, value)

    fun <T> get(key: Preferences.Key<T>, default: T): Flow<T> = observeValue(key, default)

    fun <T> flow(key: Preferences.Key<T>, default: T): Flow<T> = observeValue(key, default)

    /**
     * With the name "http_headers" this reads the same entry LoginSession writes, which is how
     * RetrofitHolder finds the headers.
     */
    fun getString(key: String, default: String?): Flow<String?> = observeValue(PreferenceKeys.stringKey(key), default)

    fun getBoolean(key: String, default: Boolean): Flow<Boolean> = observeValue(PreferenceKeys.booleanKey(key), default)

    fun getLong(key: String, default: Long): Flow<Long> = observeValue(PreferenceKeys.longKey(key), default)

    /**
     * A null value goes through put like any other value.
     */
    suspend fun putString(key: String, value: String?) = put(PreferenceKeys.stringKey(key), value)

    suspend fun putBoolean(key: String, value: Boolean) = put(PreferenceKeys.booleanKey(key), value)

    suspend fun putLong(key: String, value: Long) = put(PreferenceKeys.longKey(key), value)

    fun getWidgetRefreshTime(): Flow<Long> = observeRefreshTime()
}

typealias PreferenceStores = PreferenceDataStore

@Suppress("UNCHECKED_CAST")
object PreferenceKeys {
    /**
     * stringPreferencesKey returns a non-null String key; the cast only widens its static type so
     * that callers may pass null.
     */
    fun stringKey(name: String): Preferences.Key<String?> = stringPreferencesKey(name) as Preferences.Key<String?>
    fun booleanKey(name: String): Preferences.Key<Boolean> = booleanPreferencesKey(name)
    fun doubleKey(name: String): Preferences.Key<Double> = doublePreferencesKey(name)
    fun intKey(name: String): Preferences.Key<Int> = intPreferencesKey(name)
    fun longKey(name: String): Preferences.Key<Long> = longPreferencesKey(name)
}

/** A key of the given type; keys are told apart by name alone. */
@Suppress("UNCHECKED_CAST", "FunctionName")
fun <T> PreferenceKey(name: String): Preferences.Key<T> = stringPreferencesKey(name) as Preferences.Key<T>
