/*
 * Shows one book's operation records in a vertical paged list. Each view gets a new adapter whose
 * refresh load state drives the title bar spinner and the empty flag. A Pager, built from the view
 * model's paging source for the book id in the navigation arguments, feeds pages to that adapter.
 */
package com.teldelio.accountbook.ui.page.bookoperationrecord

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.paging.LoadState
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import unnamed.BaseFragment
import unnamed.FragmentBookOperationRecordBinding as BookOperationRecordBinding
import unnamed.showToast
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@AndroidEntryPoint
class BookOperationRecordFragment : BaseFragment<BookOperationRecordViewModel,
        BookOperationRecordBinding>() {

    // A new one with each view, so no listener of an earlier view stays on it.
    lateinit var operationRecordsAdapter: OperationRecordsAdapter

    private val args: BookOperationRecordFragmentArgs by navArgs()

    override val viewModelId: Int = BR.viewModel

    override val layoutResId: Int = R.layout.fragment_book_operation_record

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts as not empty, so the empty state stays hidden until the first refresh finishes.
        binding.isEmpty = false

        binding.eventHandler = EventHandler()

        binding.recyclerView.layoutManager =
            LinearLayoutManager(
                binding.recyclerView.context,
                LinearLayoutManager.VERTICAL,
                false
            )
        operationRecordsAdapter = OperationRecordsAdapter()
        binding.recyclerView.adapter = operationRecordsAdapter

        // Only the refresh state is read, so append and prepend loads never change the spinner or
        // the empty flag.
        operationRecordsAdapter.addLoadStateListener {
            when (it.refresh) {
                is LoadState.NotLoading -> loadOperationRecordsComplete()
                is LoadState.Loading -> binding.titleBar.setTitleBarShowLoading(true)
                is LoadState.Error -> {
                    loadOperationRecordsComplete()
                    // Uses the load_fail string when the error has no message.
                    val errorMessage = (it.refresh as LoadState.Error).error.message
                        ?: getString(R.string.load_fail)
                    showToast(errorMessage)
                }
            }
        }

        // Collection is tied to the view lifecycle, and cachedIn(this) caches pages in that same
        // scope, so cached pages end with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            val viewModel = viewModel
            // The factory lambda runs again for every new paging source, such as after an
            // invalidation, and reuses these captured values.
            val bookId = args.bookId
            // Page size and initial load size are both 20 records
            Pager(PagingConfig(pageSize = 20, initialLoadSize = 20)) {
                viewModel.createOperationRecordsPagingSource(bookId)
            }.flow
                .cachedIn(this)
                .collect {
                    operationRecordsAdapter.submitData(it)
                }
        }
    }

    private fun loadOperationRecordsComplete() {
        binding.titleBar.setTitleBarShowLoading(false)
        // The item count is checked after each settled refresh, including a failed one, so a book
        // with zero records shows the empty state.
        binding.isEmpty = operationRecordsAdapter.itemCount == 0
    }

    inner class EventHandler
}
