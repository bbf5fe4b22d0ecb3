package unnamed

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import com.google.gson.Gson
import java.util.Calendar

/** The app's one DataStore, under the name the native widget gives it. */
object DataStoreManager {
    val dataStore get() = PreferenceDataStore
}

typealias DecimalFormatUtils = DecimalFormats

typealias AmountFormatter = MoneyFormatter

typealias BillRepository = AccountRepository

/** The bounds of the month and the day of a time: each period's first millisecond, and the first one after it. */
object TimeUtils {
    private fun start(time: Long, field: Int) = Calendar.getInstance().apply {
        timeInMillis = time
        if (field == Calendar.MONTH) set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    fun getMonthStartTime(time: Long) = start(time, Calendar.MONTH).timeInMillis

    fun getMonthEndTime(time: Long) = start(time, Calendar.MONTH).apply { add(Calendar.MONTH, 1) }.timeInMillis

    fun getDayStartTime(time: Long) = start(time, Calendar.DAY_OF_MONTH).timeInMillis

    fun getDayEndTime(time: Long) = start(time, Calendar.DAY_OF_MONTH).apply { add(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
}

object GsonUtils {
    private val gson = Gson()

    fun getGson(): Gson = gson

    fun toJson(value: Any?): String? = gson.toJson(value)
}

fun getString(resId: Int): String = app.getString(resId)

fun generateSpannableStringBuilder(block: SpannableStringBuilder.() -> Unit): SpannableStringBuilder = SpannableStringBuilder().apply(block)

/** Appends the text with a span over it, or plain without one. */
fun SpannableStringBuilder.append(text: CharSequence, what: Any?): SpannableStringBuilder =
    if (what == null) append(text) else append(text, what, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

/** Appends the text drawn with the style that the block gives its paint. */
fun SpannableStringBuilder.append(text: CharSequence, style: TextPaint.() -> Unit): SpannableStringBuilder =
    append(text, object : CharacterStyle() {
        override fun updateDrawState(paint: TextPaint) = paint.style()
    })
