/*
 * Paging and list UI for bills. BillListViewModel builds a Pager over a ServerPagingSource, which
 * asks the repository for numbered pages. BillListAdapter renders those bills and diffs them with
 * BillDiff. BillsPagerAdapter keeps one BillListFragment per pager position and reuses any
 * fragment already restored. ChartAdapter prints each chart's series as lines of text.
 */
package unnamed

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.teldelio.accountbook.R
import com.teldelio.accountbook.data.repository.remote.response.AccountBookResponse
import com.teldelio.accountbook.data.repository.remote.response.Bill
import com.teldelio.accountbook.data.repository.remote.response.PageResult
import com.teldelio.accountbook.data.repository.remote.response.Chart
import com.teldelio.accountbook.ui.page.home.list.BillListFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * One month's bills of the current book, page by page (the month from startTime to endTime), or with a key the bills
 * that match it. The search page's list asks the nav host for it, whose factory builds it without Hilt.
 */
class BillListViewModel(private val repository: AccountRepository = AccountRepository()) : BasePageViewModel() {
    /**
     * The filters are read inside the fetch lambda at each page load, so a change affects the next
     * page fetched, not pages already loaded.
     */
    var startTime: Long? = null
    var endTime: Long? = null
    var key: String? = null
    var needRefresh = false
    val emptyState = MutableStateFlow(false)

    /**
     * A getter, so every read creates a new Pager and flow that starts again at page 1 with the
     * current startTime, endTime and key.
     */
    val pagingData: Flow<PagingData<Bill>>
        get() = Pager(PagingConfig(pageSize = 20, initialLoadSize = 20)) {
            ServerPagingSource { pageIndex, pageSize -> repository.getBills(startTime, endTime, pageIndex, pageSize, key) }
        }.flow
}

/** The pages of a server's list, numbered from 1; a page that fails is an error with the server's msg. */
class ServerPagingSource<T : Any>(private val fetch: suspend (pageIndex: Int, pageSize: Int) -> AccountBookResponse<PageResult<List<T>>?>) :
    PagingSource<Int, T>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        // The first load has no key and starts at page 1.
        val pageIndex = params.key ?: 1
        val response = fetch(pageIndex, params.loadSize)
        val page = response.data
        // Any unsuccessful response, or one with no data, becomes an error result carrying the
        // server's msg rather than an empty page.
        if (!response.success || page == null) return LoadResult.Error(IllegalStateException(response.msg))
        // Example: with totalPageCount 3, page 2 gets next key 3 and page 3 gets none. A missing
        // totalPageCount treats the current page as the last.
        val last = (page.totalPageCount ?: pageIndex) <= pageIndex
        // Page 1 has no previous key; null page data loads as an empty page.
        return LoadResult.Page(page.data.orEmpty(), if (pageIndex == 1) null else pageIndex - 1, if (last) null else pageIndex + 1)
    }

    /**
     * Returning null makes a refresh start again from page 1 rather than near the visible
     * position.
     */
    override fun getRefreshKey(state: PagingState<Int, T>): Int? = null
}

/** The bills, each with its category, remark and amount (negative for expenditure); a click gives its id. */
class BillListAdapter(private val viewModel: () -> BillListViewModel, private val onBillClickListener: (String) -> Unit) :
    PagingDataAdapter<Bill, BillListAdapter.Holder>(BillDiff) {
    class Holder(val binding: LayoutBillListItemBinding) : RecyclerView.ViewHolder(binding.root)

    object BillDiff : DiffUtil.ItemCallback<Bill>() {
        /**
         * Items are the same bill when their billIds match; contents are compared with ==, so any
         * changed field redraws the row.
         */
        override fun areItemsTheSame(oldItem: Bill, newItem: Bill) = oldItem.billId == newItem.billId

        override fun areContentsTheSame(oldItem: Bill, newItem: Bill) = oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.layout_bill_list_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null item is skipped, and the holder keeps whatever texts it showed before.
        val bill = getItem(position) ?: return
        val expenditure = bill.billType == BillType.EXPENDITURE.value
        holder.binding.category.text = bill.categoryName
        holder.binding.comment.text = bill.comment
        // A billType other than EXPENDITURE, including null, gets "+". The amount is divided by
        // 100 before formatting, so 12345 formats 123.45, and a null amount formats as 0.
        holder.binding.amount.text = (if (expenditure) "-" else "+") +
            createDecimalFormat(2, 2, 3, true).format((bill.amount ?: 0L) / 100.0)
        holder.binding.root.setOnClickListener { onBillClickListener(bill.billId) }
    }
}

/** A gap of size dp under each item. */
class ListDividerDecoration(private val size: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom offset is set, so the last item also gets the gap and no item gets one
        // above it.
        outRect.bottom = dp(size)
    }
}

typealias SpaceItemDecoration = ListDividerDecoration

/**
 * The months' bill lists, a page a month without end either way; the list starts in the middle. A page that the
 * pager restored with its fragment manager (tagged "f" and its position) is the one given for that position.
 */
class BillsPagerAdapter(private val fragment: Fragment) : FragmentStateAdapter(fragment) {
    private val fragments = HashMap<Int, BillListFragment>()

    /**
     * Int.MAX_VALUE positions make the pager effectively endless.
     */
    override fun getItemCount() = Int.MAX_VALUE

    override fun createFragment(position: Int): Fragment = fragmentAt(position)

    /**
     * Cached per position. A fragment the child manager already holds under "f" plus the position
     * is used first; otherwise a new one is made. For position 5 that means looking up tag "f5",
     * or creating a fragment with viewModelKey "bills_5". Every page made stays in the map.
     */
    fun fragmentAt(position: Int): BillListFragment = fragments.getOrPut(position) {
        fragment.childFragmentManager.findFragmentByTag("f$position") as? BillListFragment
            ?: BillListFragment().apply { arguments = bundleOf("viewModelKey" to "bills_$position") }
    }
}

/** To a bill's details. */
class BillDetailDirection(private val billId: String) : NavDirections {
    override val actionId = R.id.action_global_bill_detail

    /**
     * Builds a new bundle on every read, carrying the bill id under "billId".
     */
    override val arguments get() = bundleOf("billId" to billId)
}

/** The statistics' charts, each as its title and its series' values. */
class ChartAdapter(private val items: List<Item>) : RecyclerView.Adapter<ChartAdapter.Holder>() {
    class Item(val key: String, val chart: Chart)

    class Holder(val binding: LayoutStatChartListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.layout_stat_chart_list_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val chart = items[position].chart
        // Uses the chart's own title text if it has one, otherwise the item's key.
        holder.binding.title.text = chart.title?.text ?: items[position].key
        // Each series' points go one per line, and series follow one another. A map point prints
        // as name and formatted value, so {name=Food, value=1200} gives "Food: " plus
        // MoneyFormatter.format(1200). Its value must be a Number, or the cast throws. Any other
        // point prints with toString.
        holder.binding.content.text = chart.series.orEmpty().joinToString("\n") { series ->
            series.data.orEmpty().joinToString("\n") { point ->
                if (point is Map<*, *>) "${point["name"]}: ${MoneyFormatter.format((point["value"] as Number).toLong())}" else point.toString()
            }
        }
    }
}
