/*
 * Wraps one preferences DataStore for the app. Writes go through editPreferences, and
 * writeWithRetry adds one retry after an IOException. Reads come back as flows that turn a missing
 * key, or a read failing with IOException, into the caller's default, while other errors still
 * propagate. observeRefreshTime and observeStringValue only fix the key and default passed to
 * observeValue.
 */
package unnamed

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import java.io.File
import java.io.IOException

/** 应用数据存储（DataStore Preferences） */
abstract class AppPreferences {
    /**
     * A corrupt file is replaced by empty preferences instead of failing. The name here must stay
     * in step with the temporary file path that writeWithRetry deletes.
     */
    private val Application.dataStore: DataStore<Preferences> by preferencesDataStore(
        name = "AppDataStore",
        corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() }
    )

    /** 编辑偏好 */
    suspend fun <T> editPreferences(key: Preferences.Key<T>, value: T) {
        // Suspends until the change is persisted and throws IOException if the write fails.
        app.dataStore.edit { preferences -> preferences[key] = value }
    }

    /** 写入偏好，失败时删除临时文件后重试一次 */
    suspend fun <T> writeWithRetry(key: Preferences.Key<T>, value: T) {
        // 写入失败删除后重试
        try {
            editPreferences(key, value)
        } catch (_: IOException) {
            // Any error while deleting is ignored so that the retry still runs.
            try {
                // 删除偏好存储的临时文件
                File(app.filesDir, "datastore/AppDataStore.preferences_pb.tmp").delete()
            } catch (_: Exception) {
            }

            try {
                // A second IOException is swallowed and the old value stays. Exceptions other than
                // IOException from either attempt propagate.
                editPreferences(key, value)
            } catch (_: IOException) {
            }
        }
    }

    /** 观察键值 */
    fun <T> observeValue(key: Preferences.Key<T>, default: T): Flow<T> =
        app.dataStore.data
            .catch { e -> if (e is IOException) emit(emptyPreferences()) else throw e }
            .map { p -> p[key] ?: default }

    /** 观察刷新时间 */
    fun observeRefreshTime(): Flow<Long> = observeValue(
        longPreferencesKey("account_book_income_and_expenditure_app_widget_data_cache_latest_refresh_time"),
        0L
    )

    /** 观察字符串 */
    fun observeStringValue(key: String, default: String): Flow<String> =
        observeValue(stringPreferencesKey(key), default)
}
