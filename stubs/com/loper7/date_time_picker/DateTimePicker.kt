// Stand-in for DateTimePicker (com.loper7:date_time_picker, not served): no wheels; it keeps the chosen time
// within its bounds, shows it with the fields of its display type (0 year, 1 month, 2 day, 3 hour, 4 minute)
// and tells its listener when the time is set.
package com.loper7.date_time_picker

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date

class DateTimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val text = TextView(context).also { addView(it) }
    private var types = intArrayOf(0, 1, 2, 3, 4)
    private var min = Long.MIN_VALUE
    private var max = Long.MAX_VALUE
    private var millisecond = System.currentTimeMillis()
    private var listener: ((Long) -> Unit)? = null

    fun setThemeColor(color: Int) = text.setTextColor(color)

    /**
     * The normal size is ignored, whereas the library applies it to the unselected wheel items.
     */
    fun setTextSize(normal: Int, selected: Int) {
        text.textSize = selected.toFloat()
    }

    fun setMinMillisecond(time: Long) {
        min = time
    }

    fun setMaxMillisecond(time: Long) {
        max = time
    }

    fun setDisplayType(types: IntArray?) {
        this.types = types ?: intArrayOf(0, 1, 2, 3, 4)
        show()
    }

    fun setDefaultMillisecond(time: Long) {
        millisecond = time.coerceIn(min, max)
        show()
        listener?.invoke(millisecond)
    }

    fun setOnDateTimeChangedListener(callback: ((Long) -> Unit)?) {
        listener = callback
    }

    private fun show() {
        val pattern = listOf("yyyy", "-MM", "-dd", " HH", ":mm").filterIndexed { index, _ -> index in types }.joinToString("")
        text.text = SimpleDateFormat(pattern.trimStart('-', ' ', ':')).format(Date(millisecond))
    }
}
