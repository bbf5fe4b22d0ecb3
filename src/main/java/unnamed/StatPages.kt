/*
 * Parts of the statistics, about-us and web view pages. They cover navigation argument classes
 * read from a Bundle, the period the statistics tab shows, and a RecyclerView adapter that lays
 * out each row's cells in equal widths.
 */
package unnamed

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavArgs
import androidx.recyclerview.widget.RecyclerView
import com.teldelio.accountbook.R
import com.teldelio.accountbook.ui.page.home.statistics.StatisticsViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Calendar

/** The statistics detail page's period (dates and times) and keyword. */
data class StatisticsDetailFragmentArgs(
    val startDate: String?, val endDate: String?, val startTime: Long?, val endTime: Long?, val keyword: String?,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = StatisticsDetailFragmentArgs(
            bundle.getString("startDate"), bundle.getString("endDate"), bundle.get("startTime") as Long?,
            bundle.get("endTime") as Long?, bundle.getString("keyword"),
        )
    }
}

typealias StatisticsRepository = AccountRepository

/** The period that the statistics tab shows, from its start to the start of what follows it; null for a custom one not yet chosen. */
fun StatisticsViewModel.shownPeriod(): Pair<Long, Long>? {
    val custom = buildCustomDateParams()
    if (selectedTimeType.value?.value == "CUSTOM") {
        // If either bound is missing, the whole function returns null rather than a pair holding a
        // null.
        return (custom["customDateStart"] as Long? ?: return null) to (custom["customDateEnd"] as Long? ?: return null)
    }
    // Any type other than CUSTOM or YEAR, including none, falls back to the current month.
    // Example: YEAR gives this year's first millisecond up to next year's.
    return TimeUtils.periodOf(System.currentTimeMillis(), if (selectedTimeType.value?.value == "YEAR") Calendar.YEAR else Calendar.MONTH)
}

/** The statistics detail table's rows, each cell in an equal share of the row. */
class StatisticsDetailAdapter(private val rows: List<List<Any?>>) : RecyclerView.Adapter<StatisticsDetailAdapter.Holder>() {
    class Holder(val binding: LayoutStatisticsDetailListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.layout_statistics_detail_list_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Holders are reused, so the previous row's cells are removed first; otherwise cells would
        // pile up.
        holder.binding.cells.removeAllViews()
        rows[position].forEach { cell ->
            holder.binding.cells.addView(TextView(holder.binding.cells.context).apply {
                // Zero width with weight 1 shares the row's width evenly: three cells get a third
                // each.
                layoutParams = LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply { weight = 1f }
                // A null cell shows as empty text.
                text = cell?.toString().orEmpty()
                gravity = Gravity.CENTER
            })
        }
    }
}

/** About us: the app's name and version. */
class AboutUsViewModel : BasePageViewModel() {
    @JvmField
    val appVersion = MutableLiveData<String>()
}

/** The web view page's loading state and progress. */
class WebViewViewModel : BasePageViewModel() {
    val loading = MutableStateFlow(false)
    val progress = MutableStateFlow(0)
}

data class WebViewFragmentArgs(val url: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = WebViewFragmentArgs(bundle.getString("url")!!)
    }
}

typealias FragmentWebViewBinding = FragmentWebviewBinding
