/*
 * Helpers under the names the home-screen widget code calls. They include aliases onto the app's
 * formatters and repository, the shared DataStore, one Gson, and string lookup from the app.
 * TimeUtils finds the half-open span of a year, month or day in the device's default time zone,
 * and the month and day getters read from it. The SpannableStringBuilder extensions append text
 * either with an optional span or with a paint style set by a lambda.
 */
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

/** The bounds of a period around a time: its first millisecond, and the first one after it. */
object TimeUtils {
    /** The year (Calendar.YEAR), month (Calendar.MONTH) or day (Calendar.DAY_OF_MONTH) of the time. */
    fun periodOf(time: Long, field: Int): Pair<Long, Long> {
        // Fields are reset from the largest down: a year resets the month and the day, a month
        // resets only the day, a day resets neither, and then the time of day is cleared.
        val start = Calendar.getInstance().apply {
            timeInMillis = time
            if (field == Calendar.YEAR) set(Calendar.MONTH, Calendar.JANUARY)
            if (field != Calendar.DAY_OF_MONTH) set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // The end is the start plus one unit of field, so it is exclusive. Example: 14:30 on the
        // 10th of a month with MONTH gives the 1st at 00:00 and the 1st of the next month at
        // 00:00; with DAY_OF_MONTH it gives the 10th at 00:00 and the 11th at 00:00.
        return start.timeInMillis to (start.clone() as Calendar).apply { add(field, 1) }.timeInMillis
    }

    fun getMonthStartTime(time: Long) = periodOf(time, Calendar.MONTH).first

    /**
     * Returns the first millisecond of the next month, not the last millisecond of this one.
     */
    fun getMonthEndTime(time: Long) = periodOf(time, Calendar.MONTH).second

    fun getDayStartTime(time: Long) = periodOf(time, Calendar.DAY_OF_MONTH).first

    fun getDayEndTime(time: Long) = periodOf(time, Calendar.DAY_OF_MONTH).second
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
        // updateDrawState runs each time the text is drawn, so the block's paint changes apply
        // only to this span's characters.
        override fun updateDrawState(paint: TextPaint) = paint.style()
    })
