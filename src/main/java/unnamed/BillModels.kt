package unnamed

import android.text.SpannableStringBuilder
import com.teldelio.accountbook.data.repository.remote.response.Book
import com.teldelio.accountbook.data.repository.remote.response.OverallConfig
import com.teldelio.accountbook.data.repository.remote.response.UserInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** A bill's type as the server numbers it. */
enum class BillType(val value: Int) {
    EXPENDITURE(1),
    INCOME(2);

    val code get() = value
}

fun billTypeOf(value: Int, default: BillType): BillType = BillType.entries.firstOrNull { it.value == value } ?: default

/** The account book that the native pages show. */
object CurrentBook {
    val book = MutableStateFlow<Book?>(null)
    val current: StateFlow<Book?> get() = book

    fun set(book: Book?) {
        this.book.value = book
    }
}

/** The same current book, as the home pages name it. */
object BookStore {
    val currentBook: StateFlow<Book?> get() = CurrentBook.book

    fun setBook(book: Book?) = CurrentBook.set(book)

    fun update(book: Book?) = CurrentBook.set(book)
}

/** The signed-in user of the native version. */
object UserSession {
    val userInfo = MutableStateFlow<UserInfo?>(null)
    val user: StateFlow<UserInfo?> get() = userInfo
}

typealias CurrentUser = UserSession

/** The same user, and how the user signed in ("wechat" or "account_pwd"), as the home pages name them. */
object AppState {
    val userInfo get() = UserSession.userInfo
    val userInfoFlow: StateFlow<UserInfo?> get() = UserSession.userInfo
    val loginType: StateFlow<String?> get() = LoginSession.loginType
}

/** The server's settings for the pages (bill types, statistics periods). */
object ConfigStore {
    val accountConfig = MutableStateFlow<OverallConfig?>(null)
}

object AppConfig {
    val overallConfig: StateFlow<OverallConfig?> get() = ConfigStore.accountConfig
}

/** The session's token: null when signed out. */
object LogoutEvent {
    val tokenFlow get() = LoginSession.tokenFlow
}

/** Bills saved (created: null, modified: the bill's id) and the other changes, for the pages that list them. */
object BillEvents {
    val billsReload = MutableSharedFlow<Unit>()
    val billSaved = MutableSharedFlow<String?>()
    val billCreated get() = billSaved
    val billModified get() = billSaved
    val billDeleted = MutableSharedFlow<String?>()
    val deleted get() = billDeleted
}

typealias BillEventBus = BillEvents

/** When the bills were last fetched; 0 asks for a fetch at once. */
object RefreshTime {
    @Volatile
    var time = 0L

    fun update(time: Long) {
        this.time = time
    }
}

object RefreshTimer {
    fun reset(time: Long) = RefreshTime.update(time)
}

/** A member that the statistics can be filtered by; a null user is all members. */
data class MemberOption(val userId: String?, val nick: String?)

object CalendarHelper {
    /** Sets bookmarkCal to bookmark and answers a calendar at millis. */
    fun calendarOf(bookmarkCal: Calendar, millis: Long, bookmark: Long): Calendar {
        bookmarkCal.timeInMillis = bookmark
        return Calendar.getInstance().apply { timeInMillis = millis }
    }
}

fun buildSpan(block: SpannableStringBuilder.() -> Unit): CharSequence = SpannableStringBuilder().apply(block)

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
