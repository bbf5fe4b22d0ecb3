/*
 * Robolectric tests of the income-and-expenditure home-screen widget, run against a test backend
 * and a scripted Dart side. setUp starts MainActivity, reports Flutter as ready, creates a user
 * with a fresh token, saves that token as the headers, scripts Dart's answers and places one
 * widget. Each test broadcasts an action, polls the widget's views through Dart.idle until they
 * match and stop changing, then checks texts, visibility and the activities its buttons start.
 */
package com.teldelio.accountbook

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.teldelio.accountbook.appwidgetaccountbook.AccountBookIncomeAndExpenditureAppWidget
import com.teldelio.accountbook.server.BackendServer
import io.flutter.embedding.engine.dart.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class AppWidgetTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var user: BackendServer.User
    private var widgetId = 0

    @Before
    fun setUp() {
        Dart.reset()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Dart.call("flutterInited")
        // nanoTime gives each test a different token, and so a different server user.
        val token = "t" + System.nanoTime()
        user = Backend.server.addUser(token)
        // The same JSON shape LoginSession keeps under "http_headers", so the widget's requests
        // carry this user's token.
        Dart.call("saveHttpHeaders", mapOf("headersJsonStr" to "{\"token\":\"$token\"}"))
        DartSide.answer("canEnterMainPage", true)
        DartSide.answer("isVip", true)
        DartSide.answer("getThemeColor", "")
        // The widget starts with the loading layout; update broadcasts replace it.
        widgetId = shadowOf(AppWidgetManager.getInstance(app))
            .createWidget(AccountBookIncomeAndExpenditureAppWidget::class.java, R.layout.appwidget_loading)
    }

    private fun view(): View = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId)

    private fun text(id: Int) = view().findViewById<TextView>(id).text.toString()

    private fun shown(id: Int) = view().findViewById<View>(id).visibility == View.VISIBLE

    /** Sends the action, waits for the condition, then for the redraw (on another thread) to finish. */
    private fun sendAndWait(action: String, until: () -> Boolean) {
        app.sendBroadcast(Intent(action).setPackage(app.packageName))
        val end = System.currentTimeMillis() + 5000
        // Polls for up to 5 s, letting queued work run through Dart.idle. runCatching treats a
        // missing view or a thrown error as "not yet".
        while (System.currentTimeMillis() < end && !runCatching(until).getOrDefault(false)) Dart.idle()
        assertTrue(runCatching(until).getOrDefault(false))
        var last = snapshot()
        var stable = 0
        // Returns only after five polls in a row give the same snapshot, so a redraw still in
        // progress can't change the views under the assertions; one 5 s deadline bounds both
        // loops.
        while (stable < 5 && System.currentTimeMillis() < end) {
            Dart.idle()
            val now = snapshot()
            stable = if (now == last) stable + 1 else 0
            last = now
        }
    }

    /**
     * Pairs each view's text (null for a view that is not a TextView) with its visibility.
     */
    private fun snapshot(): List<Any?> = listOf(R.id.title, R.id.month_expenditure, R.id.day_left, R.id.latestTv, R.id.need_vip)
        .map { id -> view().findViewById<View>(id).let { v -> (v as? TextView)?.text?.toString() to v.visibility } }

    private val update = "account_book_income_and_expenditure_app_widget_action_update"

    @Test
    fun dataLayoutShowsTheServersSumsForTodayAndTheMonthAndTheLatestBill() {
        user.vip = true
        user.book = BackendServer.Book("Family").apply {
            // Amounts are in cents: 12.50 spent now, 1000.00 earned, 30.00 spent on the 1st at
            // midnight, and 9.99 two months ago.
            addBill(1250, true, "Food", "Meal", "lunch")
            addBill(100000, false, "Salary", "Work")
            addBill(3000, true, "Rent", "Home", time = LocalDateTime.now().withDayOfMonth(1).withHour(0).withMinute(0))
            addBill(999, true, "Old", "Other", time = LocalDateTime.now().minusMonths(2))
        }
        sendAndWait(update) { text(R.id.title) == "Family" }
        // 12.50 + 30.00 = 42.50; the 9.99 bill belongs to an earlier month.
        assertEquals(app.getString(R.string.month_expenditure) + ": 42.50", text(R.id.month_expenditure))
        assertEquals(app.getString(R.string.month_income) + ": 1000.00", text(R.id.month_income))
        // Income minus expenditure: 1000.00 - 42.50 = 957.50.
        assertEquals(app.getString(R.string.month_left) + ": 957.50", text(R.id.month_left))
        // On the 1st, the rent bill also falls on today and the day's sum would be 42.50, so the
        // check is skipped then.
        if (LocalDateTime.now().dayOfMonth != 1) {
            assertEquals(app.getString(R.string.day_expenditure) + ": 12.50", text(R.id.day_expenditure))
        }
        // The salary bill is the latest: it comes after the lunch bill, and the other two carry
        // earlier times.
        assertTrue(text(R.id.latestTv).contains("Salary"))
        assertTrue(text(R.id.latestTv).contains("1000.00"))
        assertTrue(shown(R.id.go_to_write) && shown(R.id.eyes))

        view().findViewById<View>(R.id.go_to_write).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("open_add_account_book_bill_page", false))
    }

    @Test
    fun notLoggedInNotVipAndNoBookLayouts() {
        // With vip not set for this user, the widget shows the need-vip layout instead of the
        // content.
        sendAndWait(update) { shown(R.id.need_vip) && !shown(R.id.content) }
        view().findViewById<View>(R.id.need_vip).performClick()
        assertTrue(shadowOf(app).nextStartedActivity.getBooleanExtra("open_purchase_vip_page", false))

        user.vip = true
        // A vip user without a book gets the not-initialised text, with the eye and write buttons
        // hidden.
        sendAndWait(update) { text(R.id.latestTv) == app.getString(R.string.account_book_biz_not_inited) }
        assertTrue(!shown(R.id.eyes) && !shown(R.id.go_to_write))

        // The server knows no user with this token, so the widget falls back to the not-logged-in
        // layout and the default title.
        Dart.call("saveHttpHeaders", mapOf("headersJsonStr" to "{\"token\":\"unknown\"}"))
        sendAndWait(update) { text(R.id.latestTv).startsWith(app.getString(R.string.not_login)) }
        assertEquals(app.getString(R.string.account_book_app_widget_title_default), text(R.id.title))
    }

    @Test
    fun eyeClickMasksAmountsFromTheCacheAndAFailedRequestKeepsTheLastContent() {
        user.vip = true
        user.book = BackendServer.Book("Trip").apply { addBill(500, true, "Taxi", "Transport") }
        sendAndWait(update) { text(R.id.title) == "Trip" }
        // Lets the update's follow-up work finish before the server stops.
        repeat(50) { Dart.idle() }

        // From here every request fails, so the widget can draw only from what it has already
        // kept.
        Backend.server.stop()
        try {
            sendAndWait("account_book_income_and_expenditure_app_widget_action_icon_eyes_click") {
                text(R.id.month_expenditure).endsWith("******")
            }
            assertTrue(text(R.id.latestTv), text(R.id.latestTv).contains("******"))
            sendAndWait("account_book_income_and_expenditure_app_widget_action_icon_eyes_click") {
                // A second click unmasks the amounts: 500 cents shows as 5.00 again.
                text(R.id.month_expenditure).endsWith("5.00")
            }
            // The failed update must leave the previous title and latest bill in place.
            app.sendBroadcast(Intent(update).setPackage(app.packageName))
            repeat(100) { Dart.idle() }
            assertEquals("Trip", text(R.id.title))
            assertTrue(text(R.id.latestTv).contains("5.00"))
        } finally {
            // Restarted in finally, so a failed assertion doesn't leave the server down for later
            // tests.
            Backend.server.start()
        }
    }
}
