/*
 * Exercises the add and modify bill form under Robolectric against the shared test backend. Each
 * test signs in, agrees to the policy, starts MainActivity and opens EditBillFragment either from
 * the bill list's add button or by navigating with a billId. Amounts are typed as text and checked
 * on the server in cents, and the form's checks are read back from toasts. Rows are found by
 * position only after waiting for them to be bound.
 */
package com.teldelio.accountbook

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.teldelio.accountbook.server.BackendServer
import com.teldelio.accountbook.ui.MainActivity
import com.teldelio.accountbook.ui.page.editbill.EditBillFragment
import com.teldelio.accountbook.ui.page.home.HomeFragment
import com.teldelio.accountbook.ui.page.home.list.BillListFragment
import com.teldelio.accountbook.ui.page.home.list.ListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import unnamed.BillType
import unnamed.PrivacyPolicy

@RunWith(RobolectricTestRunner::class)
class EditBillTest : NativePageTest() {
    /**
     * Of the home page's ListFragment children, the single one with a view is the visible bill
     * list.
     */
    private fun home(activity: MainActivity): ListFragment {
        waitUntil { activity.page() is HomeFragment }
        val home = activity.page() as HomeFragment
        return home.childFragmentManager.fragments.filterIsInstance<ListFragment>().single { it.view != null }
    }

    private fun openAddBill(activity: MainActivity): EditBillFragment {
        home(activity).binding.addBillButton.performClick()
        idle()
        val page = activity.page() as EditBillFragment
        // Categories load asynchronously, and choose needs them to compute a row position.
        waitUntil { page.viewModel.categories.value.isNotEmpty() }
        repeat(4) { idle() } // past the keyboard's second request, 300 ms on
        return page
    }

    private fun EditBillFragment.choose(category: String) {
        // The position is counted only among categories of the selected bill type, so switching to
        // income changes which index a name maps to.
        val position = viewModel.categories.value.filter { it.billType == viewModel.billType.value.value }.indexOfFirst { it.name == category }
        waitUntil { binding.categories.findViewHolderForAdapterPosition(position) != null }
        binding.categories.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * A null category leaves the current choice as it is, which the validation test relies on when
     * it changes only the amount.
     */
    private fun EditBillFragment.fill(amount: String, category: String?, remark: String = "") {
        binding.amountInput.setText(amount)
        binding.remarkInput.setText(remark)
        category?.let { choose(it) }
    }

    private fun signedInHome(): Pair<BackendServer.Book, MainActivity> {
        // signIn returns the user's book, which tests read for saved bills.
        val book = signIn()
        PrivacyPolicy.agree()
        return book to start()
    }

    @Test
    fun anExpenditureAddedFromTheBillsListShowsInTheListAndTheMonthsSums() {
        val (book, activity) = signedInHome()
        val page = openAddBill(activity)
        // 12.30 must be stored as 1230 cents, with the remark as the bill's comment.
        page.fill("12.30", "Food", "lunch")
        page.binding.saveButton.performClick()
        waitUntil { book.bills.size == 1 }
        assertEquals(1230L, book.bills.single().amountCents)
        assertEquals("lunch", book.bills.single().comment)

        val list = home(activity)
        // The month's expenditure sum on the list updates to the new 1230 cents.
        waitUntil { list.binding.expenseStatsView.lastAmount.amount == 1230L }
        val bills = list.childFragmentManager.fragments.filterIsInstance<BillListFragment>()
        waitUntil { bills.any { it.isResumed && it.binding.recyclerView.adapter?.itemCount == 1 } }
    }

    @Test
    fun savingAndGoingOnClearsTheFormAndKeepsTypeAndDate() {
        val (book, activity) = signedInHome()
        val page = openAddBill(activity)
        // Income is chosen first to check that save-and-continue keeps the type.
        page.binding.incomeType.performClick()
        assertTrue(page.binding.incomeType.isSelected)
        val date = page.viewModel.billDate.value
        page.fill("300", "Salary", "pay")
        page.binding.saveAndContinueButton.performClick()
        // After save-and-continue the amount, remark and category are cleared, while bill type and
        // date stay and the page stays open for the next bill.
        waitUntil { book.bills.size == 1 && page.binding.amountInput.text.toString().isEmpty() }
        assertEquals("", page.binding.remarkInput.text.toString())
        assertNull(page.viewModel.categoryId.value)
        assertEquals(BillType.INCOME, page.viewModel.billType.value)
        assertEquals(date, page.viewModel.billDate.value)
        assertTrue(activity.page() is EditBillFragment)

        page.fill("20", "Salary")
        page.binding.saveButton.performClick()
        waitUntil { book.bills.size == 2 }
        // Both saved bills are income, so the kept type applied to the second save as well.
        assertTrue(book.bills.none { it.isExpenditure })
    }

    @Test
    fun theModifyFormChangesTheBillsAmount() {
        val (book, activity) = signedInHome()
        // The bill exists on the server before the form opens, so the form has to load it by id.
        val bill = book.addBill(1230, true, "Food", "支出", "lunch")
        home(activity)
        (activity.page() as HomeFragment).findNavController().navigate(R.id.editBill, bundleOf("billId" to bill.id))
        idle()
        val page = activity.page() as EditBillFragment
        // 1230 cents is shown as 12.3, without a trailing zero.
        waitUntil { page.binding.amountInput.text.toString() == "12.3" }
        repeat(4) { idle() }
        page.binding.amountInput.setText("20")
        page.binding.saveButton.performClick()
        waitUntil { activity.page() is HomeFragment }
        assertEquals(1, book.bills.size)
        // Modifying keeps one bill with the same id; 20 becomes 2000 cents.
        assertEquals(2000L, book.bills.single().amountCents)
        assertEquals(bill.id, book.bills.single().id)
    }

    @Test
    fun eachInputCheckToastsAndSavesNothingAndARefusedSaveKeepsThePage() {
        val (book, activity) = signedInHome()
        val page = openAddBill(activity)
        // Taps save and checks that the latest toast is the given string resource.
        fun saveToasts(text: Int) {
            page.binding.saveButton.performClick()
            idle()
            assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast())
        }
        // Check order: an empty amount, then a zero or lone dot, which count as not positive, then
        // a missing category.
        page.fill("", "Food")
        saveToasts(R.string.please_enter_amount)
        page.fill("0", null)
        saveToasts(R.string.please_enter_positive_amount)
        page.fill(".", null)
        saveToasts(R.string.please_enter_positive_amount)
        page.fill("5", null)
        // Clearing categoryId directly drops the Food choice made by the first fill.
        page.viewModel.categoryId.value = null
        saveToasts(R.string.please_choose_category)

        // The server refuses a category that is gone; the page stays as it is.
        page.choose("Food")
        // Clearing the server's categories after choosing makes the server refuse the save with
        // its own message, shown as a toast.
        book.categories.clear()
        page.binding.saveButton.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "no such category" }
        assertTrue(book.bills.isEmpty())
        assertTrue(activity.page() is EditBillFragment)
        // The typed amount is still there, so a refused save does not clear the form.
        assertEquals("5", page.binding.amountInput.text.toString())
    }
}
