/*
 * Follows the native start: the splash page with its privacy dialog, the redirect to the add-bill
 * page, back handling, and the home and statistics pages loading a signed-in user's sums and bills
 * from Backend.server. Every test uses NativePageTest's helpers, so preferences are cleared first
 * and each started activity is destroyed afterwards. Pages and dialogs are found through the
 * fragment in fcv_main. Asynchronous loading is waited for with idle or waitUntil.
 */
package com.teldelio.accountbook

import android.graphics.Color
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.teldelio.accountbook.base.ui.dialog.CommonDialog
import com.teldelio.accountbook.base.ui.dialog.SelectorDialog
import com.teldelio.accountbook.base.ui.view.CommonButton
import com.teldelio.accountbook.ui.MainActivity
import com.teldelio.accountbook.data.repository.remote.response.Book
import com.teldelio.accountbook.ui.page.editbill.EditBillFragment
import com.teldelio.accountbook.ui.page.home.HomeFragment
import com.teldelio.accountbook.ui.page.home.list.BillListFragment
import com.teldelio.accountbook.ui.page.home.list.ListFragment
import com.teldelio.accountbook.ui.page.home.statistics.StatisticFragment
import com.teldelio.accountbook.ui.page.splash.SplashFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import unnamed.AccountBookRepository
import unnamed.AddBillState
import unnamed.CategoryGridAdapter
import unnamed.CurrentBook
import unnamed.EditBillBinding
import unnamed.PreferenceDataStore
import unnamed.PreferenceKeys
import unnamed.PrivacyPolicy
import unnamed.showLoadingDialog
import unnamed.showSelectorDialog

@RunWith(RobolectricTestRunner::class)
class NativeStartTest : NativePageTest() {
    @Test
    fun firstStartShowsThePrivacyDialogOnTheSplashAndAgreeingMovesOnAsTheGraphSays() {
        // The agreement is not yet stored, so even the add-bill intent lands on the splash with
        // the policy dialog; agreeing then follows the redirect.
        val activity = start(addBillIntent())
        assertTrue(activity.page() is SplashFragment)
        activity.dialog()!!.click(R.id.positiveButton)
        assertTrue(PrivacyPolicy.isAgreed())
        assertTrue(activity.page() is EditBillFragment)

        // A second start with the agreement stored skips the dialog and goes straight to the
        // add-bill page.
        val again = start(addBillIntent())
        assertTrue(again.page() is EditBillFragment)
        assertNull(again.dialog())
    }

    @Test
    fun dialogsShowingWhenTheActivityIsRecreatedCloseAndTheSplashAsksForThePolicyOnce() {
        // Built directly rather than through start, so the test can recreate this same controller
        // and destroy it itself.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val splash = controller.get().page()!!
        showSelectorDialog(splash.childFragmentManager) { options = arrayOf(SelectorDialog.Option("Month", true)) }
        showLoadingDialog(splash.childFragmentManager) {}
        idle()
        controller.recreate()
        idle()
        // After recreation only one DialogFragment is left: the policy dialog with the agree
        // button. The selector and loading dialogs are gone, and the splash did not ask twice.
        val dialogs = controller.get().page()!!.childFragmentManager.fragments.filterIsInstance<DialogFragment>()
        assertEquals(app.getString(R.string.agree), (dialogs.single() as CommonDialog).requireView().findViewById<CommonButton>(R.id.positiveButton).commonButtonText)
        controller.destroy()
    }

    @Test
    fun aCommonButtonKeepsTheTextColorItsLayoutGives() {
        // The hex value parses to Color.RED (0xFFFF0000), so the assert shows the attribute
        // reached the property.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.commonButtonTextColor, "#ff0000").build()
        assertEquals(Color.RED, CommonButton(app, attrs).commonButtonTextColor)
    }

    @Test
    fun disagreeingLeavesTheApp() {
        val activity = start()
        activity.dialog()!!.click(R.id.negativeButton)
        assertFalse(PrivacyPolicy.isAgreed())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backOnTheFirstPageToastsAndASecondBackWithin2000MsFinishes() {
        PrivacyPolicy.agree()
        val activity = start(addBillIntent())
        // Of two backs in a row, the first only shows the sysLeave toast and the second finishes
        // the activity.
        activity.onBackPressed()
        assertEquals(app.getString(R.string.sysLeave), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        val late = start(addBillIntent())
        late.onBackPressed()
        // Moving the first press back 2001 ms puts it just outside the 2000 ms window. The second
        // press then counts as a new first press, and the activity stays open.
        late.backPressState.lastBackPressTime = System.currentTimeMillis() - 2001
        late.onBackPressed()
        assertFalse(late.isFinishing)

        // With a page under the current one (adding a bill over the splash, not yet agreed), back goes to it.
        setUp()
        val over = start()
        // Marking the pages attached lets the new intent push the add-bill page over the splash,
        // which back then reveals again.
        AddBillState.attachState.value = true
        over.onNewIntent(addBillIntent())
        idle()
        assertTrue(over.page() is EditBillFragment)
        over.onBackPressed()
        idle()
        assertTrue(over.page() is SplashFragment)
        assertFalse(over.isFinishing)
    }

    @Test
    fun addBillRedirectOnANewIntentIsTakenOnlyOnceThePagesAreAttached() {
        val activity = start()
        // Before the pages are attached, the redirect extra stays on the activity's intent and the
        // splash remains.
        activity.onNewIntent(addBillIntent())
        assertEquals("redirect_page_add_bill", activity.intent.getStringExtra("redirect_page"))
        assertTrue(activity.page() is SplashFragment)

        AddBillState.attachState.value = true
        activity.onNewIntent(addBillIntent())
        idle()
        // Once the pages are attached, the redirect is taken and removed from the intent. A
        // further identical intent adds no second add-bill page.
        assertNull(activity.intent.getStringExtra("redirect_page"))
        assertTrue(activity.page() is EditBillFragment)

        activity.onNewIntent(addBillIntent())
        idle()
        assertNull(activity.intent.getStringExtra("redirect_page"))
        val pages = activity.supportFragmentManager.findFragmentById(R.id.fcv_main)!!.childFragmentManager.fragments
        assertEquals(1, pages.count { it is EditBillFragment })
    }

    @Test
    fun anAgreedStartGoesToTheBillsWithTheMonthsSumsAndBills() {
        // Amounts are in hundredths: 1250 is 12.50 spent and 300000 is 3,000.00 earned. The
        // expected month balance is therefore 300000 - 1250 = 298750.
        signIn().apply {
            addBill(1250, true, "Food", "支出", "lunch")
            addBill(300000, false, "Salary", "收入", "pay")
        }
        val activity = start()
        activity.dialog()!!.click(R.id.positiveButton)
        waitUntil { activity.page() is HomeFragment }
        val home = activity.page() as HomeFragment
        val list = home.childFragmentManager.fragments.filterIsInstance<ListFragment>().single()
        // Waits until the income figure has loaded before reading the balance and expenditure
        // views directly.
        waitUntil { list.binding.incomeStatsView.lastAmount.amount == 300000L }
        assertEquals(300000L - 1250, list.binding.statsView.lastAmount.amount)
        assertEquals(1250L, list.binding.expenseStatsView.lastAmount.amount)
        val bills = list.childFragmentManager.fragments.filterIsInstance<BillListFragment>()
        // A bill list counts only once it is resumed and its adapter holds both bills.
        waitUntil { bills.any { it.isResumed && it.binding.recyclerView.adapter?.itemCount == 2 } }

        // The statistics page loads this month's sums when it is shown.
        home.binding.bottomNav.selectedItemId = R.id.menu_home_statistic
        val statistics = home.childFragmentManager.fragments.filterIsInstance<StatisticFragment>().single()
        waitUntil { statistics.binding.expenditureView.lastAmount?.amount == 1250L }
        assertEquals(300000L - 1250, statistics.binding.leftView.lastAmount.amount)
    }

    @Test
    fun whenTheBasicInfoCantBeFetchedTheBillsAskToRetryOrQuit() {
        // The stored headers carry a token the backend has no user for, so fetching the basic info
        // fails and the home page shows the retry-or-quit dialog; choosing negative finishes the
        // activity.
        runBlocking { PreferenceDataStore.put(PreferenceKeys.stringKey("http_headers"), "{\"token\":\"nobody\"}") }
        PrivacyPolicy.agree()
        val activity = start()
        waitUntil { activity.page() is HomeFragment && activity.dialog() != null }
        val dialog = activity.dialog()!!
        assertEquals(app.getString(R.string.message_fetch_basic_info_error), dialog.requireView().findViewById<TextView>(R.id.contentText).text.toString())
        dialog.click(R.id.negativeButton)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theHiltFragmentGetsItsViewModelWithItsRepositoryAndItsBindingHoldsItsViewsAndVariables() {
        val book = signIn()
        // The current book takes the backend book's id and name, so the add-bill page loads that
        // book's categories.
        CurrentBook.book.value = Book(book.id, book.name, null, "u1", null, null, emptyList())
        PrivacyPolicy.agree()

        val page = start(addBillIntent()).page() as EditBillFragment
        waitUntil { page.viewModel.categories.value.isNotEmpty() }
        assertTrue(page.viewModel.repository is AccountBookRepository)
        // Both categories come back, in the order they were added.
        assertEquals(listOf("Food", "Salary"), page.viewModel.categories.value.map { it.name })

        val binding = page.binding as EditBillBinding
        assertSame(page.viewModel, binding.viewModel)
        assertTrue(binding.clickHandler is EditBillFragment.ClickHandler)
        // The grid shows the expenditure categories and the tile that adds one.
        assertEquals(2, (binding.categories.adapter as CategoryGridAdapter).itemCount)
        assertSame(binding.amountInput, page.requireView().findViewById(R.id.amountInput))
    }
}
