/*
 * Applies the stored dark mode first, then syncs it from the platform, reapplying it only on
 * change.
 */
package unnamed

/** 设置同步任务 */
class SettingsSyncJob() {
    constructor(kind: Int, continuation: Any?) : this()

    /**
     * 运行
     */
    suspend fun run() {
        with(DarkModeRepository.DARK_MODE) {
            applyDarkMode()
            syncDarkMode()
        }
    }
}
