/*
 * Drives the books pages of the app under Robolectric against the test backend: choosing another
 * book, creating and renaming one, deleting books, the detail page with its members and balance,
 * and the operation-record list. Each test first builds users, books and bills on BackendServer.
 * It then starts MainActivity with the privacy policy agreed and reaches the books page by tapping
 * the bill list's title. Books are acted on through the per-book selector dialog, whose option
 * positions pick select, detail, edit or delete. Assertions check both the screens and the
 * server's state, such as a user's current book and a book's members.
 */
package com.teldelio.accountbook

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.teldelio.accountbook.base.ui.dialog.SelectorDialog
import com.teldelio.accountbook.server.BackendServer
import com.teldelio.accountbook.ui.MainActivity
import com.teldelio.accountbook.ui.page.bookdetail.BookDetailFragment
import com.teldelio.accountbook.ui.page.bookoperationrecord.BookOperationRecordFragment
import com.teldelio.accountbook.ui.page.books.BooksFragment
import com.teldelio.accountbook.ui.page.editbook.EditBookFragment
import com.teldelio.accountbook.ui.page.home.HomeFragment
import com.teldelio.accountbook.ui.page.home.list.BillListFragment
import com.teldelio.accountbook.ui.page.home.list.ListFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import unnamed.CurrentBook
import unnamed.LoginSession
import unnamed.PrivacyPolicy

@RunWith(RobolectricTestRunner::class)
class BooksTest : NativePageTest() {
    /**
     * Returns the bill list inside the home page once a current book is loaded; of the
     * ListFragment children exactly one must have a view, or single throws.
     */
    private fun MainActivity.list(): ListFragment {
        waitUntil { page() is HomeFragment && CurrentBook.book.value != null }
        return (page() as HomeFragment).childFragmentManager.fragments.filterIsInstance<ListFragment>().single { it.view != null }
    }

    /**
     * Tapping the list's title opens the books page; waiting for a non-empty book list keeps later
     * index lookups from running on an empty list.
     */
    private fun booksPage(activity: MainActivity): BooksFragment {
        activity.list().binding.titleBar.binding.title.performClick()
        idle()
        val page = activity.page() as BooksFragment
        waitUntil { page.viewModel.books.value.isNotEmpty() }
        return page
    }

    /**
     * Waits until the row at position is bound, since findViewHolderForAdapterPosition gives null
     * for rows not yet laid out, then taps it and lets the main looper run.
     */
    private fun RecyclerView.clickAt(position: Int) {
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Opens a book's selector and picks an option: 0 select, 1 detail, 2 edit, 3 delete. */
    private fun BooksFragment.pick(bookName: String, option: Int) {
        // The row is found by the book's place in viewModel.books, and exactly one SelectorDialog
        // must be open after the tap.
        binding.recyclerView.clickAt(viewModel.books.value.indexOfFirst { it.name == bookName })
        val selector = childFragmentManager.fragments.filterIsInstance<SelectorDialog>().single()
        selector.requireView().findViewById<RecyclerView>(R.id.rv).clickAt(option)
    }

    /**
     * The policy is recorded as agreed before the activity starts.
     */
    private fun started(): MainActivity {
        PrivacyPolicy.agree()
        return start()
    }

    @Test
    fun choosingAnotherBookShowsItsNameAndBillsOnTheList() {
        // The signed-in user's Family book gets one bill and Trip two, so the row count on the
        // list tells which book is shown.
        val family = signIn().apply { addBill(1000, true, "Food", "支出", "noodles") }
        val user = family.members.single()
        // Trip is joined by the same single member, so the books page lists two books.
        val trip = BackendServer.Book("Trip").apply {
            join(user)
            addBill(2000, true, "Taxi", "支出", "airport")
            addBill(3000, true, "Hotel", "支出", "night")
        }
        val activity = started()
        assertEquals("Family", activity.list().binding.titleBar.titleBarText.toString())
        val page = booksPage(activity)
        // Two books plus one more row make three.
        assertEquals(3, page.binding.recyclerView.adapter!!.itemCount)
        // Option 0 selects the book; the test then waits for home to return with Trip as
        // CurrentBook before reading the server.
        page.pick("Trip", 0)
        waitUntil { activity.page() is HomeFragment && CurrentBook.book.value?.name == "Trip" }
        // The choice is stored on the server as the user's current book, not only in the app.
        assertEquals(trip, user.book)
        val list = activity.list()
        waitUntil { list.binding.titleBar.titleBarText.toString() == "Trip" }
        // Any resumed BillListFragment showing two rows passes, matching Trip's two bills and not
        // Family's one.
        waitUntil { list.childFragmentManager.fragments.filterIsInstance<BillListFragment>().any { it.isResumed && it.binding.recyclerView.adapter?.itemCount == 2 } }
    }

    @Test
    fun aBookIsCreatedWithANameOnlyAndBecomesCurrentAndItsNameCanBeEdited() {
        val family = signIn()
        val user = family.members.single()
        val activity = started()
        val books = booksPage(activity)
        // With one book, position 1 is the row after it, which opens EditBookFragment to create a
        // book.
        books.binding.recyclerView.clickAt(1)
        val create = activity.page() as EditBookFragment
        // Saving with an empty name shows the invalid-name toast, and the server still holds only
        // the one book.
        create.requireView().findViewById<View>(R.id.saveButton).performClick()
        idle()
        assertEquals(app.getString(R.string.msg_invalid_book_name), ShadowToast.getTextOfLatestToast())
        assertEquals(1, user.books.size)

        create.binding.bookNameInput.setText("Savings")
        create.requireView().findViewById<View>(R.id.saveButton).performClick()
        // A saved new book returns to the books page and becomes current both in the app and on
        // the server.
        waitUntil { activity.page() is BooksFragment && CurrentBook.book.value?.name == "Savings" }
        assertEquals("Savings", user.book!!.name)

        val page = activity.page() as BooksFragment
        // The page must reload to two books before edit, option 2, is used on Savings.
        waitUntil { page.viewModel.books.value.size == 2 }
        page.pick("Savings", 2)
        val edit = activity.page() as EditBookFragment
        // The edit form is filled from the book, so the wait is for the existing name before it is
        // replaced.
        waitUntil { edit.binding.bookNameInput.text.toString() == "Savings" }
        edit.binding.bookNameInput.setText("Rainy day")
        edit.requireView().findViewById<View>(R.id.saveButton).performClick()
        // The rename must show both on the server's current book and in CurrentBook.
        waitUntil { user.book!!.name == "Rainy day" && CurrentBook.book.value?.name == "Rainy day" }
    }

    @Test
    fun deletingABookThatIsNotCurrentKeepsTheCurrentOneAndDeletingTheCurrentOneMovesOn() {
        val family = signIn()
        val user = family.members.single()
        BackendServer.Book("Old").join(user)
        val spare = BackendServer.Book("Spare").also { it.join(user) }
        val activity = started()
        val page = booksPage(activity)
        // Option 3 deletes after the confirm dialog; Old is not current, so CurrentBook stays
        // Family and the list keeps the order Family, Spare.
        page.pick("Old", 3)
        activity.dialog()!!.click(R.id.positiveButton)
        waitUntil { page.viewModel.books.value.map { it.name } == listOf("Family", "Spare") }
        assertEquals("Family", CurrentBook.book.value?.name)

        // Deleting the current book moves the current book to the one left, Spare, on the server
        // and in the app.
        page.pick("Family", 3)
        activity.dialog()!!.click(R.id.positiveButton)
        waitUntil { page.viewModel.books.value.map { it.name } == listOf("Spare") }
        assertEquals(spare, user.book)
        assertEquals("Spare", CurrentBook.book.value?.name)
    }

    @Test
    fun theDetailShowsMembersAndBalanceTheCreatorRemovesAMemberAndAMemberQuits() {
        val family = signIn().apply {
            // Balance in cents: 300000 income less 1250 expenditure is 298750, shown as 2,987.50.
            addBill(1250, true, "Food", "支出")
            addBill(300000, false, "Salary", "收入")
        }
        // The argument becomes the user's token (read back from tokens further down); the nanoTime
        // suffix keeps it distinct on the shared server.
        val bob = Backend.server.addUser("bob" + System.nanoTime()).apply { nick = "bob" }
        val carol = Backend.server.addUser("carol" + System.nanoTime()).apply { nick = "carol" }
        // One member is added by join and the other by setting book, and both count as members:
        // three rows with the signed-in user.
        family.join(bob)
        carol.book = family
        val activity = started()
        booksPage(activity).pick("Family", 1)
        val detail = activity.page() as BookDetailFragment
        waitUntil { detail.binding.balance.text.toString() == "2,987.50" }
        assertEquals("Family", detail.binding.bookName.text.toString())
        // The signed-in user created Family, so no quit button is shown to them.
        assertEquals(View.GONE, detail.binding.quitButton.visibility)
        val members = detail.binding.membersRecycler
        waitUntil { members.adapter?.itemCount == 3 && members.findViewHolderForAdapterPosition(1) != null }
        // Row 1 is the member added by join; removing it leaves the members with nicks user and
        // carol.
        members.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.remove).performClick()
        idle()
        activity.dialog()!!.click(R.id.positiveButton)
        waitUntil { members.adapter?.itemCount == 2 }
        assertEquals(listOf("user", "carol"), family.members.map { it.nick })

        // Carol, a member, quits.
        activity.finish()
        // Saving that member's server token as the login session makes the next start sign in as
        // them.
        runBlocking { LoginSession.save(carol.tokens.single(), "wechat") }
        val asCarol = started()
        booksPage(asCarol).pick("Family", 1)
        val carolsDetail = asCarol.page() as BookDetailFragment
        // A member who is not the creator sees the quit button.
        waitUntil { carolsDetail.binding.bookName.text.toString() == "Family" && carolsDetail.binding.quitButton.visibility == View.VISIBLE }
        carolsDetail.binding.quitButton.performClick()
        // Quitting returns to the books page and removes the member on the server.
        waitUntil { asCarol.page() is BooksFragment }
        assertFalse(carol in family.members)
    }

    @Test
    fun aBooksOperationRecordsPageOnPastTwenty() {
        val family = signIn()
        // Amounts run from 100 to 124 cents, each an expenditure in Food.
        repeat(25) { family.addBill(100L + it, true, "Food", "支出") }
        val activity = started()
        booksPage(activity).pick("Family", 1)
        (activity.page() as BookDetailFragment).requireView().findViewById<View>(R.id.operationRecordsButton).performClick()
        idle()
        val page = activity.page() as BookOperationRecordFragment
        // 25 is more than twenty, so the count reaching 25 shows records past the first twenty
        // were loaded into the adapter.
        waitUntil { page.operationRecordsAdapter.itemCount == 25 }
        assertFalse(page.binding.isEmpty)
        // Every loaded record carries the same expenditure description built from the category
        // name.
        assertTrue(page.operationRecordsAdapter.snapshot().all { it?.description == "记了一笔支出：Food" })
    }
}
