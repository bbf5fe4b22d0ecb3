// Stand-in for UltimateBarX (not served): the status bar settings that statusBarOnly applies.
package com.zackratos.ultimatebarx.ultimatebarx.bean

class BarConfig {
    var fitWindow = true
    var color = 0
    var light = false
}
