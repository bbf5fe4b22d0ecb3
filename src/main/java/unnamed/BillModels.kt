package unnamed

import com.teldelio.accountbook.data.repository.remote.response.Book
import com.teldelio.accountbook.data.repository.remote.response.UserInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** A bill's type as the server numbers it. */
enum class BillType(val value: Int) {
    EXPENDITURE(1),
    INCOME(2),
}

fun billTypeOf(value: Int, default: BillType): BillType = BillType.entries.firstOrNull { it.value == value } ?: default

/** The account book that the native pages show. */
object CurrentBook {
    val book = MutableStateFlow<Book?>(null)
}

/** The signed-in user of the native version. */
object UserSession {
    val userInfo = MutableStateFlow<UserInfo?>(null)
}

/** Bills created (null) and modified (the bill's id), for the pages that list them. */
object BillEvents {
    val billCreated = MutableSharedFlow<String?>()
    val billModified = MutableSharedFlow<String?>()
}

/** Keeps a book's ten latest remarks of one bill type, newest first. */
suspend fun updateRecentRemark(bookId: String, billType: Int, remark: String) {
    val key = PreferenceKeys.stringKey("recent_remarks_${bookId}_$billType")
    val remarks = PreferenceDataStore.get(key, null).first()?.split('\n').orEmpty()
    PreferenceDataStore.put(key, (listOf(remark) + (remarks - remark)).take(10).joinToString("\n"))
}

fun createDecimalFormat(maxFractionDigits: Int, minFractionDigits: Int, groupingSize: Int, groupingUsed: Boolean) =
    DecimalFormat().apply {
        maximumFractionDigits = maxFractionDigits
        minimumFractionDigits = minFractionDigits
        this.groupingSize = groupingSize
        isGroupingUsed = groupingUsed
    }

/** This time in milliseconds, in the given date pattern. */
fun Long.format(pattern: String): String = SimpleDateFormat(pattern).format(Date(this))

val Long.isZero: Boolean get() = this == 0L

fun Long.isSameDay(other: Long): Boolean {
    val day = Calendar.getInstance().apply { timeInMillis = this@isSameDay }
    val otherDay = Calendar.getInstance().apply { timeInMillis = other }
    return day.get(Calendar.YEAR) == otherDay.get(Calendar.YEAR) &&
        day.get(Calendar.DAY_OF_YEAR) == otherDay.get(Calendar.DAY_OF_YEAR)
}
