/*
 * Backs the bill editing page, with each form field held in its own flow. createOrModifyBill
 * either creates a new bill or modifies the bill whose id is in billId. On success it emits the
 * matching BillEvents event and may record the remark as a recent one. checkLoadBillForModify
 * fills the form fields from the stored bill, so billId must be set before loading or modifying.
 */
package com.teldelio.accountbook.ui.page.editbill

import com.teldelio.accountbook.data.repository.remote.response.Category
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import unnamed.AccountBookRepository
import unnamed.BasePageViewModel
import unnamed.BillEvents
import unnamed.BillType
import unnamed.CurrentBook
import unnamed.UserSession
import unnamed.billTypeOf
import unnamed.createDecimalFormat
import unnamed.toast
import unnamed.updateRecentRemark
import java.math.BigDecimal

class EditBillViewModel(val repository: AccountBookRepository) : BasePageViewModel() {
    val billId = MutableStateFlow<String?>(null)
    val billDate = MutableStateFlow(System.currentTimeMillis())
    val amountText = MutableStateFlow("")
    val remark = MutableStateFlow("")
    val billType = MutableStateFlow(BillType.EXPENDITURE)

    val categories = MutableStateFlow<List<Category>>(emptyList())
    val categoriesState: StateFlow<List<Category>> = categories

    val categoryId = MutableStateFlow<String?>(null)

    val loading = MutableStateFlow(false)

    suspend fun loadCategories() {
        val res = repository.getCategories()

        if (res.success) {
            categories.value = res.data ?: emptyList()
        } else {
            toast(res.msg)
        }
    }

    suspend fun createOrModifyBill(
        isModify: Boolean,
        amount: Double,
        billDate: Long,
        billType: Int,
        categoryId: String?,
        remark: String?
    ): Boolean {
        // Converts to whole cents through BigDecimal, so 12.34 becomes 1234 exactly; toLong drops
        // any further fraction, so 12.345 becomes 1234.
        val amountCents = BigDecimal.valueOf(amount)
            .multiply(BigDecimal.valueOf(100))
            .toLong()

        // Null when no user info is held, and it is passed on to the repository as is.
        val userId = UserSession.userInfo.value?.userId

        if (!isModify) {
            val res = repository.createBill(
                amount = amountCents,
                billDate = billDate,
                billType = billType,
                categoryId = categoryId,
                comment = remark,
                userId = userId
            )

            if (!res.success) {
                toast(res.msg)
                return false
            }

            // 新增成功
            BillEvents.billCreated.emit(null)
        } else {
            val res = repository.modifyBill(
                index = billId.value ?: "",
                amount = amountCents,
                billDate = billDate,
                billType = billType,
                categoryId = categoryId,
                comment = remark,
                userId = userId
            )

            if (!res.success) {
                toast(res.msg)
                return false
            }

            // 修改成功
            BillEvents.billModified.emit(billId.value)
        }

        // 新增最近备注
        val remarkText = remark ?: ""
        // Only remarks of 1 to 20 characters are recorded, and only when a current book exists.
        // The launch means the save returns without waiting for this to finish.
        if (remarkText.length in 1..20) {
            CurrentBook.book.value?.bookId?.let { bookId ->
                viewModelScope.launch { updateRecentRemark(bookId, billType, remarkText) }
            }
        }

        // Reached only after the repository reports success.
        return true
    }

    suspend fun checkLoadBillForModify() {
        // Without a bill id there is nothing to load, so no request is made.
        val id = this.billId.value ?: return

        if (loading.value) return

        val res = repository.getBill(id)

        if (res.success) {
            // A successful reply without data leaves every field unchanged.
            val bill = res.data ?: return
            // The stored type is converted to Int, with EXPENDITURE passed to billTypeOf as its
            // second argument.
            bill.billType?.let { this.billType.value = billTypeOf(it.toInt(), BillType.EXPENDITURE) }
            this.billDate.value = bill.billDate
            // Cents are turned back into units before formatting, so 1234 becomes 12.34. A missing
            // amount counts as 0.
            this.amountText.value = (bill.amount ?: 0L).let {
                createDecimalFormat(2, 0, 3, false).format(it / 100.0)
            }
            this.remark.value = bill.comment ?: ""
            this.categoryId.value = bill.categoryId
        } else {
            toast(res.msg)
        }
    }
}
