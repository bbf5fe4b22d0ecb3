/*
 * Tests the statistics, statistics detail, about, web view and sample pages of MainActivity,
 * against a backend the tests fill through signIn and Backend. home() agrees to the privacy
 * policy, starts the activity and waits until the home page shows with a current book. tab
 * switches the bottom navigation and returns the child fragment of the wanted type. Sums and lists
 * arrive asynchronously, so the assertions poll with waitUntil instead of checking once. pick
 * opens a SelectorDialog and taps one of its options by adapter position.
 */
package com.teldelio.accountbook

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.teldelio.accountbook.base.ui.dialog.CommonDialog
import com.teldelio.accountbook.base.ui.dialog.SelectorDialog
import com.teldelio.accountbook.ui.MainActivity
import com.teldelio.accountbook.ui.page.aboutus.AboutUsFragment
import com.teldelio.accountbook.ui.page.home.HomeFragment
import com.teldelio.accountbook.ui.page.home.me.MeFragment
import com.teldelio.accountbook.ui.page.home.statistics.StatisticFragment
import com.teldelio.accountbook.ui.page.sample.SampleFragment
import com.teldelio.accountbook.ui.page.statisticsdetail.StatisticsDetailFragment
import com.teldelio.accountbook.ui.page.webview.WebViewFragment
import com.teldelio.accountbook.ui.view.StatCustomTimeSelectorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ChartAdapter
import unnamed.PrivacyPolicy
import java.time.LocalDateTime
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class StatisticsAndPagesTest : NativePageTest() {
    /**
     * Waits for both the home page and a loaded current book, so tests that read sums never start
     * before a book exists.
     */
    private fun home(): MainActivity {
        PrivacyPolicy.agree()
        val activity = start()
        waitUntil { activity.page() is HomeFragment && unnamed.CurrentBook.book.value != null }
        return activity
    }

    /**
     * Setting selectedItemId switches tabs the way a tap does. idle() lets the fragment
     * transaction finish, and single() fails if the tab's fragment is present zero times or more
     * than once.
     */
    private inline fun <reified T> MainActivity.tab(item: Int): T {
        val home = page() as HomeFragment
        home.binding.bottomNav.selectedItemId = item
        idle()
        return home.childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out yet, so the
     * method waits before clicking.
     */
    private fun RecyclerView.clickAt(position: Int) {
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * last() picks the newest SelectorDialog, in case an earlier one is still held by the fragment
     * manager.
     */
    private fun StatisticFragment.pick(view: View, option: Int) {
        view.performClick()
        idle()
        childFragmentManager.fragments.filterIsInstance<SelectorDialog>().last().requireView().findViewById<RecyclerView>(R.id.rv).clickAt(option)
    }

    /**
     * Null until the expenditure view holds an amount, which keeps waitUntil polling.
     */
    private fun StatisticFragment.expenditure() = binding.expenditureView.lastAmount?.amount

    @Test
    fun theTimeTypeMemberAndACustomRangeChangeTheSumsTheServerComputes() {
        val book = signIn()
        val user = book.members.single()
        val bob = Backend.server.addUser().apply { nick = "bob" }
        book.join(bob)
        // Amounts are in hundredths: 1000 plus 2000 shows as "Food: 30.00".
        val now = LocalDateTime.now()
        // 01:00 on the first day of this year. It falls in the current month only in January,
        // which is why the expected sums below add 700 only then.
        val newYear = now.toLocalDate().withDayOfYear(1).atTime(1, 0)
        val lastYear = now.minusYears(1)
        book.addBill(1000, true, "Food", "支出", time = now, creator = user)
        book.addBill(2000, true, "Food", "支出", time = now, creator = bob)
        book.addBill(700, true, "Food", "支出", time = newYear, creator = user)
        book.addBill(500, true, "Food", "支出", time = lastYear, creator = user)
        val activity = home()
        val stats = activity.tab<StatisticFragment>(R.id.menu_home_statistic)
        val january = now.monthValue == 1
        // Default range: this month's 1000 from the user plus 2000 from bob gives 3000, or 3700 in
        // January. Last year's 500 never counts here.
        waitUntil { stats.expenditure() == 3000L + if (january) 700 else 0 }
        val chart = { (stats.binding.chartList.findViewHolderForAdapterPosition(0) as ChartAdapter.Holder).binding.content.text.toString() }
        waitUntil { chart() == "Food: " + if (january) "37.00" else "30.00" }

        // Option 1 limits the sums to the signed-in user, whose member text reads "user". Bob's
        // 2000 drops out, leaving 1000, or 1700 in January.
        stats.pick(stats.binding.memberText, 1)
        waitUntil { stats.expenditure() == 1000L + if (january) 700 else 0 }
        assertEquals("user", stats.binding.memberText.text.toString())

        // Option 1 of the time type covers the whole year. The user's 1000 plus the 700 from New
        // Year gives 1700 in any month, and bob stays excluded.
        stats.pick(stats.binding.timeTypeText, 1)
        waitUntil { stats.expenditure() == 1700L }

        // Option 2 opens the custom range dialog. Its selector is the first child of the dialog's
        // custom content container.
        stats.pick(stats.binding.timeTypeText, 2)
        val dialog = stats.childFragmentManager.fragments.filterIsInstance<CommonDialog>().single()
        val selector = (dialog.requireView().findViewById<View>(R.id.customContentContainer) as android.view.ViewGroup).getChildAt(0) as StatCustomTimeSelectorView
        val lastYearMillis = lastYear.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // Start and end are both last year's bill time, in month mode. That leaves only the user's
        // 500 bill.
        selector.setRange(StatCustomTimeSelectorView.DisplayMode.MONTH, lastYearMillis, lastYearMillis)
        dialog.click(R.id.positiveButton)
        waitUntil { stats.expenditure() == 500L }
        // A custom range is shown as start ~ end in the time type text.
        assertTrue(stats.binding.timeTypeText.text.contains(" ~ "))
    }

    @Test
    fun theDetailPageListsTheCategoriesOfThePeriodAndSubtotalsWhenSwitchedOn() {
        // Two expense bills totalling 3000 (30.00) and one income bill of 300000.
        val book = signIn().apply {
            addBill(1000, true, "Food", "支出")
            addBill(2000, true, "Food", "支出")
            addBill(300000, false, "Salary", "收入")
        }
        val activity = home()
        val stats = activity.tab<StatisticFragment>(R.id.menu_home_statistic)
        waitUntil { stats.expenditure() == 3000L }
        stats.requireView().findViewById<View>(R.id.detailText).performClick()
        idle()
        val detail = activity.page() as StatisticsDetailFragment
        // Counts adapter items, and gives 0 while the recycler view has no adapter yet.
        fun rows() = (detail.binding.recyclerView.adapter?.itemCount ?: 0)
        // Without subtotals there are two rows and four header columns.
        waitUntil { rows() == 2 && detail.binding.titleLayout.childCount == 4 }
        detail.binding.subtotalSwitch.performClick()
        // Switching subtotals on adds rows, here from 2 to 4.
        waitUntil { rows() == 4 }
        assertTrue(detail.binding.subtotalSwitch.isChecked)
        waitUntil { detail.binding.recyclerView.findViewHolderForAdapterPosition(1) != null }
        val subtotal = detail.binding.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView as android.view.ViewGroup
        // The expenditure subtotal row holds the label, the type, the count of two bills and 3000
        // shown as 30.00.
        assertEquals(listOf("小计", "支出", "2", "30.00"), (0 until subtotal.childCount).map { (subtotal.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun aboutUsShowsTheVersionAndItsAgreementOpensInTheWebViewPage() {
        signIn()
        val activity = home()
        activity.tab<MeFragment>(R.id.menu_home_me).requireView().findViewById<View>(R.id.aboutUs).performClick()
        idle()
        val about = activity.page() as AboutUsFragment
        // The version reads as the app name followed by " 1.0".
        waitUntil { about.binding.appVersion.text.toString() == app.getString(R.string.app_name) + " 1.0" }
        about.requireView().findViewById<View>(R.id.userAgreement).performClick()
        idle()
        val web = activity.page() as WebViewFragment
        // The user agreement opens the web view page with BuildConfig.FUWU as its url argument.
        assertEquals(BuildConfig.FUWU, web.arguments?.getString("url"))
    }

    @Test
    fun theWebViewPageLoadsItsUrlShowsItsTitleAndBackWalksItsHistoryThenLeaves() {
        signIn()
        val activity = home()
        // Navigates straight to the web view destination, passing the url in the bundle it reads.
        Navigation.findNavController(activity, R.id.fcv_main).navigate(R.id.webView, bundleOf("url" to "https://app.example/a"))
        idle()
        val web = activity.page() as WebViewFragment
        val webView = web.binding.webView
        // The Robolectric shadow of the underlying android WebView records the loaded urls, the
        // history and the goBack calls.
        val system = shadowOf(webView.view as android.webkit.WebView)
        assertEquals("https://app.example/a", system.lastLoadedUrl)
        // The progress bar stays visible until onPageFinished, after which it is gone.
        assertTrue(web.binding.titleBar.binding.linearProgressIndicator.visibility == View.VISIBLE)
        webView.webChromeClient.onReceivedTitle(webView, "Page A")
        webView.webViewClient.onPageFinished(webView, "https://app.example/a")
        idle()
        assertEquals("Page A", web.binding.titleBar.titleBarText.toString())
        assertEquals(View.GONE, web.binding.titleBar.binding.linearProgressIndicator.visibility)

        // Returning true means the page handles the link itself, and it loads the link into the
        // same view.
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView, "https://app.example/b"))
        assertEquals("https://app.example/b", system.lastLoadedUrl)
        // Two history entries let the web view go back once. The first back press therefore stays
        // on the page and calls goBack, and the second one returns to home.
        system.pushEntryToHistory("https://app.example/a")
        system.pushEntryToHistory("https://app.example/b")
        activity.onBackPressed()
        idle()
        assertTrue(activity.page() is WebViewFragment)
        assertEquals(1, system.goBackInvocations)
        activity.onBackPressed()
        idle()
        assertTrue(activity.page() is HomeFragment)
    }

    @Test
    fun theSamplePageShowsItsViewModelsTexts() {
        signIn()
        val activity = home()
        Navigation.findNavController(activity, R.id.fcv_main).navigate(R.id.sample)
        idle()
        val sample = activity.page() as SampleFragment
        // These texts come from the sample page's view model.
        assertEquals("zhoumeng", sample.requireView().findViewById<TextView>(R.id.title).text.toString())
        assertEquals("1", sample.requireView().findViewById<TextView>(R.id.count).text.toString())
    }
}
