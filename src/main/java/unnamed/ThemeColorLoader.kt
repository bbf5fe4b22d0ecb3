package unnamed

import com.teldelio.accountbook.flutter.FlutterMethodChannelModel

internal class ThemeColorLoader {

    suspend fun load(): String? {
        val itsThemeColor = FlutterMethodChannelModel.getThemeColor()
        // An empty color maps to null, giving callers one absent case.
        return itsThemeColor.takeIf { it.isNotEmpty() }
    }
}
