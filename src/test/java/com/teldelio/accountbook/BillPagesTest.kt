/*
 * Robolectric tests of the native bill pages, driven through NativePageTest's helpers against the
 * test backend. They cover the bill detail with editing and deletion, the month picker, search,
 * and the category manager and add-category pages. Each test signs in to get a book and agrees to
 * the privacy policy so the splash goes on to home. It then drives views and view models directly
 * and waits on both the page and the server's book.
 */
package com.teldelio.accountbook

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.teldelio.accountbook.server.BackendServer
import com.teldelio.accountbook.ui.MainActivity
import com.teldelio.accountbook.ui.page.addcategory.AddCategoryFragment
import com.teldelio.accountbook.ui.page.billdetail.BillDetailFragment
import com.teldelio.accountbook.ui.page.categorymanager.CategoryManagerFragment
import com.teldelio.accountbook.ui.page.editbill.EditBillFragment
import com.teldelio.accountbook.ui.page.home.HomeFragment
import com.teldelio.accountbook.ui.page.home.list.BillListFragment
import com.teldelio.accountbook.ui.page.home.list.ListFragment
import com.teldelio.accountbook.ui.page.search.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import unnamed.PrivacyPolicy
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class BillPagesTest : NativePageTest() {
    private fun home(book: BackendServer.Book): Pair<MainActivity, ListFragment> {
        // Agreeing first keeps the splash from stopping at the policy dialog.
        PrivacyPolicy.agree()
        val activity = start()
        waitUntil { activity.page() is HomeFragment }
        // Home holds several ListFragments; the one with a view is the one shown.
        val list = (activity.page() as HomeFragment).childFragmentManager.fragments.filterIsInstance<ListFragment>().single { it.view != null }
        // Waits until the list shows every bill the server holds.
        waitUntil { list.bills()?.adapter?.itemCount == book.bills.size }
        return activity to list
    }

    /**
     * The resumed BillListFragment is the one on screen; this stays null until one is resumed.
     */
    private fun ListFragment.bills() = childFragmentManager.fragments.filterIsInstance<BillListFragment>()
        .firstOrNull { it.isResumed }?.binding?.recyclerView

    private fun RecyclerView.clickAt(position: Int) {
        // Waits for the holder to be laid out, since a click needs a bound view.
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    @Test
    fun aBillsDetailShowsItAndDeletingItTakesItFromTheServerAndTheList() {
        // No drawable in the app matches icon 99, so the detail shows no icon.
        val book = signIn().apply { addCategory(1, "Gift", 99) } // an icon this app doesn't know
        val time = LocalDateTime.now().withSecond(5)
        val bill = book.addBill(1230, true, "Gift", "支出", "lunch", time, book.members.single())
        val (activity, list) = home(book)
        list.bills()!!.clickAt(0)
        val page = activity.page() as BillDetailFragment
        // 1230 cents shows as 12.3, without the trailing zero.
        waitUntil { page.binding.amountText.text.toString() == "12.3" }
        // The page shows yyyy-MM-dd HH:mm:ss. LocalDateTime's ISO form with the T replaced and cut
        // to 19 characters gives the same text; withSecond(5) keeps toString from dropping the
        // seconds.
        assertEquals(time.toString().replace('T', ' ').substring(0, 19), page.binding.dateText.text.toString())
        // The bill was given the book's only member, so the owner tag is shown.
        assertEquals(View.VISIBLE, page.binding.ownerTag.visibility)
        assertEquals("Family", page.binding.bookNameText.text.toString())
        assertNull(page.binding.categoryIcon.drawable)

        page.requireView().findViewById<View>(R.id.editButton).performClick()
        idle()
        // The edit page opens with this bill's id.
        assertEquals(bill.id, (activity.page() as EditBillFragment).viewModel.billId.value)
        repeat(4) { idle() } // past the keyboard's second request, 300 ms on
        // Back returns to the detail page, whose delete button is used next.
        activity.onBackPressed()
        idle()

        page.requireView().findViewById<View>(R.id.deleteButton).performClick()
        waitUntil { activity.page() is HomeFragment }
        // Deleting removes the bill from the server's book before home comes back.
        assertTrue(book.bills.isEmpty())
        // Looked up again after returning home instead of reusing the earlier list.
        val again = (activity.page() as HomeFragment).childFragmentManager.fragments.filterIsInstance<ListFragment>().single { it.view != null }
        waitUntil { again.bills()?.adapter?.itemCount == 0 }
    }

    @Test
    fun aSelectedMonthShowsItsBillsAndSums() {
        val book = signIn()
        val before = LocalDateTime.now().minusMonths(3)
        book.addBill(700, true, "Food", "支出", "old", before)
        PrivacyPolicy.agree()
        val activity = start()
        waitUntil { activity.page() is HomeFragment }
        val list = (activity.page() as HomeFragment).childFragmentManager.fragments.filterIsInstance<ListFragment>().single { it.view != null }
        waitUntil { list.viewModel.selectedMonth.value != null }
        // The month is selected by its "yyyy-MM" text: the first 7 characters of the ISO form.
        list.viewModel.selectedMonthState.value = before.toString().substring(0, 7)
        waitUntil { list.binding.expenseStatsView.lastAmount.amount == 700L && list.bills()?.adapter?.itemCount == 1 }
        repeat(5) { idle() }
        // The month's sums load once, so they roll up from the last month's 0 and stay so.
        assertEquals(true, list.binding.expenseStatsView.lastAmount.animUp)
    }

    @Test
    fun aSearchPagesTheBillsWithTheWordAndShowsTheHintWhenNoneHasIt() {
        val book = signIn()
        book.addBill(1000, true, "Food", "支出", "noodles")
        book.addBill(2000, true, "Food", "支出", "rice")
        book.addBill(300000, false, "Salary", "收入", "pay")
        val (activity, list) = home(book)
        // The title bar's right text opens the search page.
        list.binding.titleBar.binding.rightText.performClick()
        idle()
        val page = activity.page() as SearchFragment
        val results = page.childFragmentManager.findFragmentById(R.id.result) as BillListFragment
        page.binding.searchBar.binding.input.setText("Food")
        page.binding.searchBar.binding.search.performClick()
        // The two Food bills match; the salary bill does not.
        waitUntil { results.binding.recyclerView.adapter?.itemCount == 2 }

        page.binding.searchBar.binding.input.setText("zzz")
        page.binding.searchBar.binding.search.performClick()
        // With no match, the list is empty and the state layout shows the no-result hint.
        waitUntil { results.binding.recyclerView.adapter?.itemCount == 0 && results.binding.stateLayout.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.no_search_result), results.binding.stateLayout.emptyViewHint.toString())
    }

    private fun categoryManager(activity: MainActivity): CategoryManagerFragment {
        (activity.page() as HomeFragment).childFragmentManager.fragments.filterIsInstance<ListFragment>()
            .single { it.view != null }.binding.addBillButton.performClick()
        idle()
        val editBill = activity.page() as EditBillFragment
        waitUntil { editBill.viewModel.categories.value.isNotEmpty() }
        repeat(4) { idle() } // past the keyboard's second request, 300 ms on
        // The last cell in the category grid opens the category manager.
        editBill.binding.categories.clickAt(editBill.binding.categories.adapter!!.itemCount - 1)
        val page = activity.page() as CategoryManagerFragment
        waitUntil { page.viewModel.categories.value.isNotEmpty() }
        return page
    }

    @Test
    fun theCategoryManagerDeletesACategoryAndSendsTheNewOrderWhenADragEnds() {
        val book = signIn().apply {
            addCategory(1, "Rent")
            addCategory(1, "Fun")
        }
        val (activity, _) = home(book)
        val page = categoryManager(activity)
        val grid = page.binding.recyclerView
        // The book starts with Food and Salary; with Rent and Fun added that makes 4 cells.
        waitUntil { grid.adapter?.itemCount == 4 }
        grid.clickAt(2)
        // Clicking Fun asks for confirmation, and the positive button deletes it.
        activity.dialog()!!.click(R.id.positiveButton)
        waitUntil { grid.adapter?.itemCount == 3 }
        assertEquals(listOf("Food", "Salary", "Rent"), book.categories.map { it.name })

        val drag = page.ItemTouchHelperCallback()
        waitUntil { grid.findViewHolderForAdapterPosition(1) != null }
        drag.onMove(grid, grid.findViewHolderForAdapterPosition(0)!!, grid.findViewHolderForAdapterPosition(1)!!)
        // The new order is sent only when the drag ends, so the test waits on the server's book
        // for it.
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE)
        waitUntil { book.categories.map { it.name } == listOf("Rent", "Salary", "Food") }
    }

    @Test
    fun aCategoryIsAddedWithItsIconAndAnEmptyNameIsRefused() {
        val book = signIn()
        val (activity, _) = home(book)
        val manager = categoryManager(activity)
        // The second cell opens the add-category page.
        manager.binding.recyclerView.clickAt(1)
        val page = activity.page() as AddCategoryFragment
        assertEquals(app.getString(R.string.the_expenditure_taxonomy_name), page.binding.nameInput.hint.toString())
        page.requireView().findViewById<View>(R.id.saveButton).performClick()
        // Saving with no name shows a toast and adds nothing, so the book keeps its two
        // categories.
        waitUntil { ShadowToast.getTextOfLatestToast() == "the name must not be empty" }
        assertEquals(2, book.categories.size)

        // The icon at position 3 is selected and then saved as iconId 3.
        page.binding.rvIcons.clickAt(3)
        assertTrue(page.binding.rvIcons.findViewHolderForAdapterPosition(3)!!.itemView.isSelected)
        page.binding.nameInput.setText("Books")
        page.requireView().findViewById<View>(R.id.saveButton).performClick()
        waitUntil { activity.page() is CategoryManagerFragment && book.categories.size == 3 }
        assertEquals(3, book.categories.last().iconId)
        // Adding a category also makes the server append a record describing it.
        assertEquals("添加了分类：Books", book.records.last().description)
        assertEquals(1, book.categories.last().billType)
        val grid = (activity.page() as CategoryManagerFragment).binding.recyclerView
        waitUntil { grid.adapter?.itemCount == 3 }
    }
}
