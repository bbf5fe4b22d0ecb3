/*
 * Checks the income-and-expenditure home-screen widget against a signed-in user on Backend.server.
 * Before each test, the eye is set open, three bills are added and one widget instance is created
 * with the loading layout. Tests then send the provider its actions as explicit broadcasts and
 * read the instance's current views through the AppWidgetManager shadow. drawn sends an update and
 * waits until widget_bill_update shows text, which the other tests take as a finished draw.
 */
package com.teldelio.accountbook

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.teldelio.accountbook.appwidget.IncomeAndExpenditureAppWidget
import com.teldelio.accountbook.server.BackendServer
import com.teldelio.accountbook.ui.MainActivity
import com.teldelio.accountbook.ui.page.editbill.EditBillFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.LoginSession
import unnamed.PreferenceDataStore
import unnamed.PrivacyPolicy
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class NativeWidgetTest : NativePageTest() {
    /**
     * The id Robolectric gives the created instance; view() looks it up on each call.
     */
    private var widgetId = 0
    private lateinit var book: BackendServer.Book

    @Before
    fun installed() {
        runBlocking { PreferenceDataStore.putBoolean("income_and_expenditure_app_widget_eye_close", false) }
        book = signIn().apply {
            val now = LocalDateTime.now()
            // The salary sits on the 1st of this month at 00:01, the 999 bill is two months back
            // and outside this month, and the lunch is now. The month sums are therefore 12.50
            // spent and 3,000.00 earned.
            addBill(300000, false, "Salary", "收入", "pay", now.withDayOfMonth(1).withHour(0).withMinute(1), members.single())
            addBill(999, true, "Food", "支出", "old", now.minusMonths(2), members.single())
            addBill(1250, true, "Food", "支出", "lunch", now, members.single())
        }
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(IncomeAndExpenditureAppWidget::class.java, R.layout.appwidget_loading)
    }

    /**
     * Fetched anew each time, so it reflects the latest views the provider pushed.
     */
    private fun view(): View = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId)

    /**
     * A missing view or id reads as an empty string instead of throwing, which waitUntil needs
     * while the loading layout is still shown.
     */
    private fun text(id: Int) = runCatching { view().findViewById<TextView>(id).text.toString() }.getOrDefault("")

    private fun send(action: String) {
        // The explicit component sends the action to this provider only.
        app.sendBroadcast(Intent(action).setComponent(ComponentName(app, IncomeAndExpenditureAppWidget::class.java)))
        idle()
    }

    private fun monthExpenditure() = text(R.id.widget_bill_month_expenditure)

    private fun label(id: Int) = app.getString(id) + ": "

    private fun drawn() {
        send("income_and_expenditure_app_widget_action_update")
        waitUntil { text(R.id.widget_bill_update).isNotEmpty() }
    }

    @Test
    fun anInstalledInstanceShowsTheServersMonthAndTodaySumsAndTheLatestBill() {
        drawn()
        assertEquals("Family", text(R.id.widget_bill_book_name))
        // The salary falls on today only when today is the 1st, which decides the expected
        // today-income line.
        val today = LocalDateTime.now().dayOfMonth == 1
        assertEquals(label(R.string.label_appwidget_month_expenditure) + "12.50", monthExpenditure())
        assertEquals(label(R.string.label_appwidget_month_income) + "3,000.00", text(R.id.widget_bill_month_income))
        // The balance is 300000 - 1250 = 298750 hundredths, formatted with a thousands separator
        // as 2,987.50.
        assertEquals(label(R.string.label_monthly_balance) + "2,987.50", text(R.id.widget_bill_month_balance))
        assertEquals(label(R.string.label_home_expenditure_today) + "12.50", text(R.id.widget_bill_today_expenditure))
        assertEquals(label(R.string.label_home_income_today) + if (today) "3,000.00" else "0.00", text(R.id.widget_bill_today_income))
        val detail = text(R.id.widget_bill_detail)
        assertTrue(detail, detail.contains(label(R.string.label_bill_amount) + "12.50") && detail.contains("Food") && detail.contains("user"))
    }

    @Test
    fun theEyeMasksFromTheCacheWithoutAskingTheServer() {
        drawn()
        // This 5000 bill exists only on the server. After the second click the figure comes back
        // as 12.50 rather than 62.50, showing the eye redraws from cached numbers.
        book.addBill(5000, true, "Food", "支出", "dinner")
        send("income_and_expenditure_app_widget_action_icon_eyes_click")
        waitUntil { monthExpenditure() == label(R.string.label_appwidget_month_expenditure) + "******" }
        assertTrue(text(R.id.widget_bill_detail).contains(label(R.string.label_bill_time) + "******"))
        send("income_and_expenditure_app_widget_action_icon_eyes_click")
        waitUntil { monthExpenditure() == label(R.string.label_appwidget_month_expenditure) + "12.50" }
    }

    @Test
    fun aClickRefreshPutsTheCircleInTheRefreshButton() {
        send("income_and_expenditure_app_widget_action_update_by_click")
        // The circle is expected as the first child of the refresh button's group.
        waitUntil { (view().findViewById<ViewGroup>(R.id.bill_appwidget_update).getChildAt(0))?.id == R.id.widget_bill_refresh_circle }
    }

    @Test
    fun theQuickAddAndTheContainerStartTheNativeLauncherAndTheQuickAddOpensTheAddBillPage() {
        drawn()
        view().findViewById<View>(R.id.container).performClick()
        // The container and the quick-add button both open MainActivity; only the second carries
        // the add-bill redirect.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        view().findViewById<View>(R.id.widget_bill_add_bill).performClick()
        val quickAdd = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, quickAdd.component!!.className)
        assertEquals("redirect_page_add_bill", quickAdd.getStringExtra("redirect_page"))
        PrivacyPolicy.agree()
        val activity = start(quickAdd)
        waitUntil { activity.page() is EditBillFragment }
        repeat(4) { idle() } // past the keyboard's second request, 300 ms on
    }

    @Test
    fun signedOutItShowsTheAppNameZerosAndTheSignInHintWithoutButtons() {
        drawn()
        // Clearing the session and updating again must bring the signed-out state.
        runBlocking { LoginSession.clear() }
        send("income_and_expenditure_app_widget_action_update")
        waitUntil { text(R.id.widget_bill_book_name) == app.getString(R.string.app_name) }
        assertEquals(label(R.string.label_appwidget_month_expenditure) + "0.00", monthExpenditure())
        assertTrue(text(R.id.widget_bill_detail).startsWith(app.getString(R.string.label_login_first)))
        assertEquals(View.GONE, view().findViewById<View>(R.id.widget_bill_add_bill).visibility)
        assertEquals(View.GONE, view().findViewById<View>(R.id.widget_bill_eye_visibility).visibility)
    }

    @Test
    fun aLoginChangeRedrawsOnceHoweverManyUpdatesCameBefore() {
        // Counts every request Backend.server has received so far.
        fun requests() = Backend.server.requestCount.get()
        repeat(3) {
            val before = requests()
            send("income_and_expenditure_app_widget_action_update")
            // Each update is waited on until it has made at least four requests.
            waitUntil { requests() >= before + 4 }
        }
        repeat(5) { idle() }
        val before = requests()
        runBlocking { LoginSession.save("other" + System.nanoTime(), "wechat") }
        waitUntil { requests() >= before + 4 }
        repeat(10) { idle() }
        // Exactly four more requests arrive after the login change, even after extra idling, so
        // the earlier updates are expected to lead to one redraw only.
        assertEquals(before + 4, requests())
    }

    @Test
    fun afterAFailedRequestTheEyeToggleShowsTheCachedNumbers() {
        drawn()
        // Clearing the member's tokens makes the next update's requests fail while the new 5000
        // bill sits on the server; the eye toggle must still come back to the cached 12.50.
        book.members.single().tokens.clear()
        book.addBill(5000, true, "Food", "支出", "dinner")
        send("income_and_expenditure_app_widget_action_update")
        repeat(5) { idle() }
        send("income_and_expenditure_app_widget_action_icon_eyes_click")
        waitUntil { monthExpenditure() == label(R.string.label_appwidget_month_expenditure) + "******" }
        send("income_and_expenditure_app_widget_action_icon_eyes_click")
        waitUntil { monthExpenditure() == label(R.string.label_appwidget_month_expenditure) + "12.50" }
    }
}
