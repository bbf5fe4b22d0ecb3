/*
 * Fetches the theme color over the Flutter channel, returning null instead of an empty string.
 */
package unnamed

import com.teldelio.accountbook.flutter.FlutterMethodChannelModel

internal class ThemeColorLoader {

    suspend fun load(): String? {
        return FlutterMethodChannelModel.getThemeColor().takeIf { it.isNotEmpty() }
    }
}
