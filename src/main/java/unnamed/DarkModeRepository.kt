/*
 * Plays several roles chosen by kind: it acts as a cursor or byte array Transformer and as a
 * ComponentFactory, and also carries the dark mode logic. The dark mode methods read the stored
 * setting from the shared app preferences, update it from the platform channel, and hand it to
 * AppCompatDelegate. syncDarkMode writes first and then calls applyDarkMode, which reads the value
 * back from storage.
 */
package unnamed

import android.database.Cursor
import android.util.Base64
import androidx.appcompat.app.AppCompatDelegate
import androidx.datastore.preferences.core.intPreferencesKey
import com.teldelio.accountbook.flutter.FlutterMethodChannelModel
import kotlinx.coroutines.flow.first
import java.io.File
import java.util.ArrayList
import okio.Path
import okio.Path.Companion.toPath

/** 暗色模式相关 */
class DarkModeRepository(private val kind: Int) : Transformer<Any?, Any?>, ComponentFactory {

    /**
     * Builds a kind 0 instance only from an empty set; any element makes construction throw.
     */
    constructor(set: Set<*>) : this(0) {
        val iterator = set.iterator()
        // 非空集合的元素无法转换为所需类型
        if (iterator.hasNext()) {
            // A null first element throws NullPointerException before the ClassCastException is
            // reached.
            iterator.next()!!
            throw ClassCastException()
        }
    }

    /** 同步暗色模式 */
    suspend fun syncDarkMode() {
        // 从平台通道获取暗色模式
        val darkMode = FlutterMethodChannelModel.getDarkModeSetting()

        // 如果两者相同，无需更新
        if (darkMode == readDarkMode()) return

        // 保存到应用偏好
        PreferenceDataStore.appPreferences.writeWithRetry(
            intPreferencesKey(CONFIG_DARK_MODE),
            darkMode.code
        )

        // 应用暗色模式
        applyDarkMode()
    }

    /** 读取暗色模式 */
    suspend fun readDarkMode(): DarkModeSetting {
        // Yields 2 when the key is absent or the read hits an IOException, and takes only the
        // current value from the flow.
        val saved = PreferenceDataStore.appPreferences
            .observeValue(intPreferencesKey(CONFIG_DARK_MODE), 2)
            .first()

        // The stored code must match a DarkModeSetting entry, otherwise this throws
        // NullPointerException.
        return DarkModeSetting.entries
            .firstOrNull { it.code == saved }!!
    }

    /** 应用暗色模式 */
    suspend fun applyDarkMode() {
        // Reads storage again, so a call right after syncDarkMode applies the value just written.
        when (readDarkMode()) {
            DarkModeSetting.OFF -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO
            )

            DarkModeSetting.ON -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_YES
            )

            DarkModeSetting.SYS -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            )
        }
    }

    /**
     * kind 2：将游标各行转换为事件列表；其余 kind 原样返回字节数组
     */
    override fun apply(t: Any?): Any? {
        // Kinds other than 2 expect a ByteArray or null and throw ClassCastException for anything
        // else.
        return when (kind) {
            2 -> {
                val cursor = t as Cursor
                val events: MutableList<EventRecord> = ArrayList()
                // Column 1 holds the backend name, column 2 the priority and column 3 a Base64
                // payload; column 0 is not read.
                while (cursor.moveToNext()) {
                    val builder = EventRecord.builder()
                    // One row with a null name aborts the whole conversion, so no partial list is
                    // returned.
                    builder.backendName = (cursor.getString(1) ?: throw NullPointerException("Null backendName"))
                    builder.priority = Priority.of(cursor.getInt(2))
                    val blob = cursor.getString(3)
                    // A null column gives a null payload; malformed Base64 makes decode throw
                    // IllegalArgumentException.
                    builder.payload = if (blob == null) null else Base64.decode(blob, Base64.DEFAULT)
                    events.add(builder.build())
                }
                events
            }
            else -> t as ByteArray?
        }
    }

    /**
     * kind 3 创建集合提供者，其余 kind 创建订阅者
     */
    override fun create(componentContainer: ComponentContainer): Any {
        // Every kind but 3, including 1, 2, 4 and 5, builds a subscriber.
        return when (kind) {
            3 -> SetProvider(componentContainer.setOf(EventSubscriber::class.java))
            else -> EventSubscriber(componentContainer.getProvider(ServiceType::class.java))
        }
    }

    companion object {
        private const val CONFIG_DARK_MODE = "dark_mode"
        /**
         * 将字符串转换为 okio 路径
         */
        fun openSource(input: String, useBuffer: Boolean): Path {
            // The flag is okio's normalize argument: true resolves "." and ".." segments, and
            // false keeps the text as given.
            return input.toPath(useBuffer)
        }
        /**
         * Instance used by SettingsSyncJob for the dark mode work.
         */
        val DARK_MODE: DarkModeRepository = DarkModeRepository(1)
        /**
         * 将文件转换为 okio 路径
         */
        fun openSource(input: File): Path {
            // Uses the File's path string without normalizing it.
            return openSource(input.toString(), false)
        }
        val KIND_2: DarkModeRepository = DarkModeRepository(2)
        val KIND_3: DarkModeRepository = DarkModeRepository(3)
        val KIND_4: DarkModeRepository = DarkModeRepository(4)
        val KIND_5: DarkModeRepository = DarkModeRepository(5)
    }
}
