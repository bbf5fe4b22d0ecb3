/*
 * Shows a paged bill list filtered by an optional month and mode, using a view model held two
 * fragment levels up. Callers pass the filters through initData, which runs at once if the view
 * exists or is queued until onViewCreated. Each run writes the time range and key into the view
 * model and restarts collection of its paging data into the adapter. It also reports refresh load
 * states to the caller's listener and updates the empty state.
 */
package com.teldelio.accountbook.ui.page.home.list

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.cachedIn
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import com.teldelio.accountbook.base.ui.BaseMvvmFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.AppState
import unnamed.BillListAdapter
import unnamed.BillListViewModel
import unnamed.FragmentBillListBinding
import unnamed.ListDividerDecoration
import java.util.Calendar

class BillListFragment :
    BaseMvvmFragment<BillListViewModel, FragmentBillListBinding>() {
    /**
     * Created once by checkInitBillList and cleared in onDestroyView, so a recreated view gets a
     * new adapter bound to its new RecyclerView.
     */
    private var billListAdapter: BillListAdapter? = null
    /**
     * Receives (isLoading, errorMessage) on each refresh load state change; the message is
     * non-null only for errors.
     */
    private var loadingListener: ((Boolean, String?) -> Unit)? = null
    /**
     * Holds the running paging collection so a later initData can cancel it before starting
     * another.
     */
    private var pagerListJob: Job? = null
    /**
     * Holds initData calls made before the view exists; they run in call order in onViewCreated
     * and are then cleared.
     */
    private val tasksAfterViewCreated = ArrayList<Runnable>()

    override val viewModelKey: String get() {
        // Falls back to this fragment's toString, so each instance gets its own view model when no
        // key argument is given.
        return arguments?.getString("viewModelKey") ?: toString()
    }

    override val viewModelStoreOwner: Fragment get() {
        // Throws unless this fragment sits at least two parent-fragment levels deep.
        return requireParentFragment().requireParentFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tasksAfterViewCreated.forEach { it.run() }
        tasksAfterViewCreated.clear()
        listenUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        billListAdapter = null
    }

    private fun listenUserInfo() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Rebinds all rows whenever the user info changes, while the view lifecycle is active.
            AppState.userInfoFlow.collect {
                billListAdapter?.notifyDataSetChanged()
            }
        }
    }

    fun initData(
        month: Long?,
        mode: String? = null,
        loadingListener: ((Boolean, String?) -> Unit)? = null,
        noDataHint: CharSequence,
        onBillClickListener: (String) -> Unit
    ) {
        this.loadingListener = loadingListener
        // Defer initialisation until the view has been created
        if (view == null) {
            tasksAfterViewCreated += Runnable {
                initDataAfterViewCreated(month, mode, noDataHint, onBillClickListener)
            }
        } else {
            initDataAfterViewCreated(month, mode, noDataHint, onBillClickListener)
        }
    }

    private fun initDataAfterViewCreated(
        month: Long?,
        mode: String? = null,
        noDataHint: CharSequence,
        onBillClickListener: (String) -> Unit
    ) {
        checkInitBillList(onBillClickListener)
        binding.stateLayout.setEmptyViewHint(noDataHint)
        // Cancels any earlier collection so only one paging stream submits to the adapter.
        pagerListJob?.cancel()
        pagerListJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.apply {
                // Start of the given month
                startTime = month?.let {
                    Calendar.getInstance().apply {
                        timeInMillis = it
                        set(Calendar.DAY_OF_MONTH, 1)
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }.timeInMillis
                }
                // Start of the following month
                endTime = month?.let {
                    Calendar.getInstance().apply {
                        timeInMillis = it
                        set(Calendar.MONTH, get(Calendar.MONTH) + 1)
                        set(Calendar.DAY_OF_MONTH, 1)
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }.timeInMillis
                }
                key = mode
                needRefresh = false
            }.pagingData.cachedIn(this).collect {
                billListAdapter?.submitData(it)
            }
        }
    }

    private fun loadBillListComplete() {
        // Stays false when the adapter is null, since null never equals zero.
        viewModel.emptyState.value = (billListAdapter?.itemCount == 0)
    }

    fun refresh() {
        billListAdapter?.refresh()
    }

    override val viewModelId get() = BR.viewModel

    override val layoutResId get() = R.layout.fragment_bill_list

    private fun checkInitBillList(onBillClickListener: (String) -> Unit) {
        if (billListAdapter == null) {
            val newBillListAdapter = BillListAdapter({ viewModel }, onBillClickListener)
            newBillListAdapter.addLoadStateListener { loadState ->
                when (loadState.refresh) {
                    is LoadState.NotLoading -> {
                        this.loadingListener?.invoke(false, null)
                        loadBillListComplete()
                    }

                    is LoadState.Loading -> {
                        this.loadingListener?.invoke(true, null)
                    }

                    is LoadState.Error -> {
                        // Falls back to the load_fail string when the exception has no message.
                        this.loadingListener?.invoke(
                            false,
                            (loadState.refresh as LoadState.Error).error.message ?: getString(R.string.load_fail)
                        )
                        loadBillListComplete()
                    }
                }
            }
            billListAdapter = newBillListAdapter
            binding.recyclerView.apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                addItemDecoration(ListDividerDecoration(1))
                // With no item animator, the notifyDataSetChanged calls from listenUserInfo rebind
                // rows without change animations.
                itemAnimator = null
                adapter = billListAdapter
            }
        }
    }
}
