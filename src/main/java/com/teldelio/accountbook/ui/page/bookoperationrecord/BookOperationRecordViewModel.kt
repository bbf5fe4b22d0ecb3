/*
 * Loads a book's operation records page by page and shows each as a list row. Navigation hands the
 * page its bookId through BookOperationRecordFragmentArgs. The view model wraps
 * repository.getOperationRecords in a ServerPagingSource, and OperationRecordsAdapter binds each
 * loaded OperationRecord into a LayoutOperationRecordsItemBinding, with Diff matching rows between
 * page updates.
 */
package com.teldelio.accountbook.ui.page.bookoperationrecord

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.navigation.NavArgs
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.teldelio.accountbook.R
import com.teldelio.accountbook.data.repository.remote.response.OperationRecord
import unnamed.BasePageViewModel
import unnamed.BookRepository
import unnamed.LayoutOperationRecordsItemBinding
import unnamed.ServerPagingSource
import unnamed.format

data class BookOperationRecordFragmentArgs(val bookId: String) : NavArgs {
    companion object {
        /**
         * JvmStatic puts fromBundle on the class itself, where Navigation's navArgs looks it up by
         * reflection; a bundle without bookId throws NullPointerException at the !!.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = BookOperationRecordFragmentArgs(bundle.getString("bookId")!!)
    }
}

/** A book's operation records, newest first, page by page. */
class BookOperationRecordViewModel(private val repository: BookRepository) : BasePageViewModel() {
    /**
     * Builds a new source on every call, because a Pager needs a fresh PagingSource after each
     * invalidation and can't reuse the old one.
     */
    fun createOperationRecordsPagingSource(bookId: String) =
        ServerPagingSource { pageIndex, pageSize -> repository.getOperationRecords(bookId, pageIndex, pageSize) }
}

/** Each record: who, what and when. */
class OperationRecordsAdapter : PagingDataAdapter<OperationRecord, OperationRecordsAdapter.Holder>(Diff) {
    class Holder(val binding: LayoutOperationRecordsItemBinding) : RecyclerView.ViewHolder(binding.root)

    object Diff : DiffUtil.ItemCallback<OperationRecord>() {
        /**
         * Rows count as the same record when operationRecordId matches, so a record whose other
         * fields change keeps its row.
         */
        override fun areItemsTheSame(oldItem: OperationRecord, newItem: OperationRecord) = oldItem.operationRecordId == newItem.operationRecordId

        /**
         * Uses equals; when it answers false for the same id, the row is rebound in place.
         */
        override fun areContentsTheSame(oldItem: OperationRecord, newItem: OperationRecord) = oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.layout_operation_records_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // getItem answers null for a placeholder that isn't loaded yet; the recycled row then
        // keeps whatever text it had before.
        val record = getItem(position) ?: return
        holder.binding.operator.text = record.operatorNick
        holder.binding.description.text = record.description
        // A null gmtCreate sets null text, which the TextView shows as empty.
        holder.binding.time.text = record.gmtCreate?.format("yyyy-MM-dd HH:mm")
    }
}
