package unnamed

/** The dark mode that Dart sets and the DataStore keeps under "dark_mode", by its code. */
enum class DarkModeSetting(val code: Int) {
    OFF(0),
    ON(1),
    SYS(2);

    val value: Int get() = code
}

typealias DarkMode = DarkModeSetting
