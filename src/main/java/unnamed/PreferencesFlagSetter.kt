/*
 * Runs the block on the given preferences. The result must be MutablePreferences, otherwise
 * ClassCastException is thrown, and it is frozen so that later edits are rejected.
 */
package unnamed

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/** 首选项标志设置器 */
class PreferencesFlagSetter(
    private val block: suspend (MutablePreferences) -> Preferences
) {
    /**
     * 执行变换，并将结果标记为冻结
     */
    suspend fun transform(prefs: MutablePreferences): MutablePreferences {
        return (block(prefs) as MutablePreferences).apply { freeze() }
    }
}
