/*
 * Holds the bill shown on the detail page and sends load and delete requests through the
 * repository. The bill is exposed read-only, starting at null. A successful load replaces it. A
 * failed request shows the response message as a toast and leaves the state unchanged.
 */
package com.teldelio.accountbook.ui.page.billdetail

import com.teldelio.accountbook.data.repository.remote.response.Bill
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.AccountBookRepository
import unnamed.BasePageViewModel
import unnamed.BillEvents
import unnamed.showToast

class BillDetailViewModel(private val repository: AccountBookRepository) : BasePageViewModel() {

    private val mutableBill: MutableStateFlow<Bill?> = MutableStateFlow(null)

    val billFlow: StateFlow<Bill?> = mutableBill

    suspend fun deleteBill(billId: String): Boolean {
        val resp = repository.deleteBill(billId)
        return if (resp.success) {
            // The deleted id is emitted before returning, so listeners hear of it before the page
            // pops.
            BillEvents.deleted.emit(billId)
            true
        } else {
            resp.msg.showToast()
            false
        }
    }

    suspend fun loadBill(billId: String) {
        val resp = repository.getBillDetail(billId)
        if (resp.success) {
            mutableBill.value = resp.data
        } else {
            resp.msg.showToast()
        }
    }
}
