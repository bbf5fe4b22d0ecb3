/*
 * Shows bill statistics and a swipeable ViewPager2 of monthly bill pages, using a ListViewModel
 * obtained through the parent fragment. On view creation it binds three stats flows to their
 * views. It rebuilds the pages when the shown time or the selected month changes, and refreshes
 * them on bill bus events or a pull-to-refresh. Loading goes through setBillsList or
 * refreshBillsList, which act on the current page and its two neighbours, and then through
 * viewModel.loadData(true). Swiping moves viewModel.monthMillis by one month per step, with
 * billsViewPagerPosition holding the last seen page.
 */
package com.teldelio.accountbook.ui.page.home.list

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import unnamed.BillDetailDirection
import unnamed.BillEventBus
import unnamed.BillsPagerAdapter
import unnamed.CalendarHelper
import unnamed.ListFragmentBinding
import unnamed.RefreshTime
import unnamed.buildSpan
import unnamed.toast

class ListFragment: Hilt_ListFragment<ListViewModel, ListFragmentBinding>() {

    /**
     * 账单列表
     */
    private lateinit var billsVpAdapter: BillsPagerAdapter
    /**
     * Last selected pager position, or -1 before any selection; onPageSelected compares against it
     * to tell the swipe direction.
     */
    private var billsViewPagerPosition: Int = -1

    /**
     * 无数据时的提示
     */
    private val noDataHint: CharSequence by lazy {
        // Built once on first access, which happens inside setBillsList while the view exists;
        // getString in NoDataHintBuilder needs the fragment attached to a context.
        buildSpan(NoDataHintBuilder(this@ListFragment))
    }

    /**
     * 点击事件
     */
    private val onBillClickListener: (String) -> Unit = {
        navigate(BillDetailDirection(it))
    }

    override val viewModelId: Int get() = BR.viewModel
    override val layoutResId: Int get() = R.layout.fragment_list
    /**
     * requireParentFragment throws IllegalStateException when this fragment is not hosted inside
     * another fragment.
     */
    override val viewModelStoreOwner: Fragment get() = requireParentFragment()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's handler variable gets the navigation callbacks for add bill, search and
        // books.
        binding.setHandler(EmptyHandler())
        initBillsViewPager()

        // Each collector runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed and started again on the next onViewCreated.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.stats.collect {
                binding.statsView.setAmount(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.incomeStats.collect {
                binding.incomeStatsView.setAmount(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.expenseStats.collect {
                binding.expenseStatsView.setAmount(it)
            }
        }

        // Every timeMillis emission rebuilds the three pages around the current item and reloads
        // data; setBillsList reads the value again itself.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.timeMillis.collect {
                initData()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectedMonth.collect {
                // The selected month ("yyyy-MM"); now while none is selected. A new time loads
                // through the timeMillis collector above, so initData runs here only for the same.
                val millis = it?.let { month -> SimpleDateFormat("yyyy-MM").parse(month)?.time } ?: System.currentTimeMillis()
                // A "yyyy-MM" string parses to midnight on the first day of that month in the
                // default time zone; an unparseable string makes parse throw ParseException out of
                // this collector.
                if (millis == viewModel.timeMillis.value) initData() else viewModel.setTimeMillis(millis)
            }
        }

        // The three bus flows are collected in child coroutines so they run side by side; a
        // reload, save or delete event refreshes the pages instead of rebuilding them.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                BillEventBus.billsReload.collect {
                    refreshData()
                }
            }
            launch {
                BillEventBus.billSaved.collect {
                    refreshData()
                }
            }
            launch {
                BillEventBus.billDeleted.collect {
                    refreshData()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            homeViewModel.bottomNavMenuId
                .filter { it == R.id.menu_home_list }
                .collectLatest {
                    // Runs only for the list menu id; collectLatest cancels this block if another
                    // matching emission arrives first.
                    val bookmark = viewModel.timeMillis.value
                    val newMills = System.currentTimeMillis()
                    val bookmarkCal = Calendar.getInstance()
                    val newMonthCal = CalendarHelper.calendarOf(bookmarkCal, newMills, bookmark)
                    if (bookmarkCal.get(Calendar.YEAR) != newMonthCal.get(Calendar.YEAR) ||
                        bookmarkCal.get(Calendar.MONTH) != newMonthCal.get(Calendar.MONTH)) {
                        // 选中的月份不是当前月份时，回到当前月份
                        viewModel.setTimeMillis(System.currentTimeMillis())
                    }
                }
        }

        listenPullRefresh()
    }

    /**
     * 初始化ViewPager
     */
    private fun initBillsViewPager() {
        billsVpAdapter = BillsPagerAdapter(this)
        val viewPager = binding.billsViewPager.apply {
            // Reset so that the selection caused by the jump to Int.MAX_VALUE / 2 (1073741823)
            // below only records the position and moves no month; starting there leaves room to
            // swipe either way.
            billsViewPagerPosition = -1
            // Keeps one page on each side created, matching the three positions setBillsList and
            // refreshBillsList use.
            offscreenPageLimit = 1
            adapter = billsVpAdapter
            val callback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Example: after the first selection at 1073741823, a swipe to 1073741824 adds
                    // one month to monthMillis, and a swipe back subtracts one; any position not
                    // greater than the previous one takes the minus branch.
                    if (billsViewPagerPosition >= 0) {
                        when {
                            position > billsViewPagerPosition -> {
                                viewModel.monthMillis.value =
                                    viewModel.monthMillis.value.let {
                                        val cal = Calendar.getInstance()
                                        cal.timeInMillis = it
                                        cal.add(Calendar.MONTH, 1)
                                        cal.timeInMillis
                                    }
                            }
                            else -> {
                                viewModel.monthMillis.value =
                                    viewModel.monthMillis.value.let {
                                        val cal = Calendar.getInstance()
                                        cal.timeInMillis = it
                                        cal.add(Calendar.MONTH, -1)
                                        cal.timeInMillis
                                    }
                            }
                        }
                    }
                    // 中间的一项为基准记录
                    billsViewPagerPosition = position
                }
            }
            registerOnPageChangeCallback(callback)
        }
        // 定位到中间项
        viewPager.setCurrentItem(Int.MAX_VALUE / 2, false)
    }

    /**
     * 初始化数据
     */
    internal fun initData() {
        // Skipped while no month is selected; otherwise gives the pages new times, unlike
        // refreshData, which only calls refresh on them.
        if (viewModel.selectedMonth.value == null) {
            return
        }
        setBillsList()
        // loadData runs in viewModelScope, so it keeps running if the view is destroyed mid-load.
        viewModel.viewModelScope.launch {
            viewModel.loadData(true)
        }
    }

    /**
     * 监听下拉刷新
     */
    private fun listenPullRefresh() {
        binding.refreshLayout.apply {
            setOnRefreshListener(OnRefreshListener { _ ->
                RefreshTime.update(0L)
                // RefreshTime is updated with 0 before refreshing; finishRefresh(500) closes the
                // refresh header after a 500 ms delay, whether or not loading has finished.
                refreshData()
                this@apply.finishRefresh(500)
            })
        }
    }

    // ============================= below are viewPager2 列表处理 ============================= //
    /**
     * 刷新数据
     */
    internal fun refreshData() {
        if (viewModel.selectedMonth.value == null) {
            return
        }
        refreshBillsList()
        viewModel.viewModelScope.launch {
            viewModel.loadData(true)
        }
    }

    /**
     * 设置流水列表
     */
    private fun setBillsList() {
        val timeMillis = viewModel.timeMillis.value
        // Calendar.add clamps the day to the target month, so day 31 plus one month in front of a
        // 30-day month becomes day 30; the time of day is kept.
        fun Long.plusMonth(month: Int): Long {
            return Calendar.getInstance().let {
                it.timeInMillis = this
                it.add(Calendar.MONTH, month)
                it.timeInMillis
            }
        }
        // The pages before, at and after the current item get the previous month, the current time
        // and the next month.
        billsVpAdapter.fragmentAt(binding.billsViewPager.currentItem - 1).initData(
            timeMillis.plusMonth(-1),
            noDataHint = noDataHint, onBillClickListener = onBillClickListener
        )
        // Only the centre page gets the loading listener, which drives the title bar loading state
        // and toasts the error message when loading ends with one.
        billsVpAdapter.fragmentAt(binding.billsViewPager.currentItem).initData(
            timeMillis,
            loadingListener = { isLoading, errMsg ->
                binding.titleBar.setTitleBarShowLoading(isLoading)
                if (!isLoading && errMsg != null) {
                    errMsg.toast()
                }
            },
            noDataHint = noDataHint, onBillClickListener = onBillClickListener
        )
        billsVpAdapter.fragmentAt(binding.billsViewPager.currentItem + 1).initData(
            timeMillis.plusMonth(1),
            noDataHint = noDataHint, onBillClickListener = onBillClickListener
        )
    }

    /**
     * 刷新账单列表
     */
    private fun refreshBillsList() {
        // Acts on the same three positions that setBillsList sets up.
        billsVpAdapter.fragmentAt(binding.billsViewPager.currentItem - 1).refresh()
        billsVpAdapter.fragmentAt(binding.billsViewPager.currentItem).refresh()
        billsVpAdapter.fragmentAt(binding.billsViewPager.currentItem + 1).refresh()
    }

    /**
     * The layout calls these through its handler variable; each navigates to a fixed destination
     * id.
     */
    inner class EmptyHandler {
        fun addBill() = navigate(R.id.action_global_addbill)

        fun search() = navigate(R.id.action_home_to_search)

        fun books() = navigate(R.id.action_home_to_books)
    }

    /**
     * Function object passed to buildSpan; it holds the fragment so it can append the no_data
     * string to the span builder.
     */
    private class NoDataHintBuilder(private val fragment: ListFragment) : (SpannableStringBuilder) -> Unit {
        override fun invoke(builder: SpannableStringBuilder) {
            builder.append(fragment.getString(R.string.no_data))
        }
    }
}
