/*
 * Holds the statistics page state and turns it into one repository query. Two coroutines started
 * in init fill that state from shared stores: the first non-empty time-type list from AppConfig
 * sets the default time type, and every current-book emission from BookStore rebuilds the member
 * filter list and resets the selection to its first entry. buildCustomDateParams widens the custom
 * start and end timestamps to whole years, months or days in the device time zone. loadStat reads
 * the selected time type, the selected member and those bounds, calls the repository, and
 * publishes the result and the empty flag.
 */
package com.teldelio.accountbook.ui.page.home.statistics

import androidx.lifecycle.viewModelScope
import com.teldelio.accountbook.R
import com.teldelio.accountbook.data.repository.remote.response.QueryStatDetailsResult
import com.teldelio.accountbook.data.repository.remote.response.StatChartTimeTypeOption
import com.teldelio.accountbook.ui.view.StatCustomTimeSelectorView
import java.util.Calendar
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import unnamed.AppConfig
import unnamed.AppHolder
import unnamed.BasePageViewModel
import unnamed.BookStore
import unnamed.MemberOption
import unnamed.StatRepository
import unnamed.toast

/**
 * 统计页 ViewModel。
 *
 * 持有统计查询相关状态（时间类型、成员过滤、自定义时间参数等），
 * 从 AppConfig 读取全局配置，从 BookStore 读取当前账本成员。
 */
class StatisticsViewModel(
    val repository: StatRepository,
) : BasePageViewModel() {

    // ── 统计数据 UI 状态 ─────────────────────────────

    /** 统计查询结果 */
    val statDetails = MutableStateFlow<QueryStatDetailsResult?>(null)

    /** 是否为空状态（图表数据为空） */
    val isEmptyState = MutableStateFlow(false)

    // ── 从 AppConfig 读取的配置 ──────────────────────────────────────────

    /** 当前选中的时间类型（默认第一个） */
    val selectedTimeType = MutableStateFlow<StatChartTimeTypeOption?>(null)

    // ── 从 BookStore 读取的成员过滤选项 ──────────────────────────────────

    /** 成员过滤选项列表（首项 userId 为 null，其余来自当前选中账本的成员） */
    val memberOptions = MutableStateFlow<List<MemberOption>>(
        listOf(MemberOption(null, AppHolder.app.getString(R.string.stat_filter_all_members)))
    )

    /** 成员过滤选项列表的只读视图 */
    val memberOptionsState: StateFlow<List<MemberOption>> = memberOptions

    /** 当前选中的成员索引（默认0） */
    val selectedMemberIndex = MutableStateFlow(0)

    /** 自定义时间参数（仅 timeType=CUSTOM 时有值） */
    val customStartTime = MutableStateFlow<Long?>(null)
    /**
     * buildCustomDateParams yields bounds only when the start time, this end time and the
     * dimension are all non-null; if any one is missing it returns nulls for all three keys.
     */
    val customEndTime = MutableStateFlow<Long?>(null)
    val customTimeDim = MutableStateFlow<StatCustomTimeSelectorView.DisplayMode?>(null)

    init {
        // 从 AppConfig 初始化时间类型选项，取到非空选项后停止收集
        viewModelScope.launch {
            AppConfig.overallConfig.collect { config ->
                if (config != null) {
                    val options = config.statChartTimeTypeOptions ?: emptyList()
                    if (options.isNotEmpty()) {
                        // Only the first non-empty list sets the default, so later config updates
                        // never change the selected time type. A null config or a null or empty
                        // list leaves it null and keeps collecting.
                        selectedTimeType.value = options[0]
                        // `this` is the CoroutineScope of the enclosing launch, so this cancels
                        // that coroutine and ends the collect.
                        this.cancel()
                    }
                }
            }
        }


        // 从 BookStore 初始化成员选项
        viewModelScope.launch {
            // Runs for every book emission, including null, which leaves only the default
            // all-members entry.
            BookStore.currentBook.collect { book ->
                val defaultOption = MemberOption(null, AppHolder.app.getString(R.string.stat_filter_all_members))
                val options = book?.members?.map { MemberOption(it.userId, it.nick) } ?: emptyList()
                memberOptions.value = listOf(defaultOption) + options
                // The index is reset on each book change so it always points into the freshly
                // built list that loadStat indexes.
                selectedMemberIndex.value = 0
            }
        }
    }

    /**
     * 构建自定义时间参数（Map形式）。
     *
     * 时间戳基于设备本地时间（Calendar.getInstance 默认时区）。
     */
    fun buildCustomDateParams(): Map<String, Any?> {
        val timeType = selectedTimeType.value
        // Any time type other than the one whose value is "CUSTOM" falls through to the all-null
        // map.
        if (timeType?.value == "CUSTOM") {
            val start = customStartTime.value
            val end = customEndTime.value
            val dim = customTimeDim.value
            if (start != null && end != null && dim != null) {
                val calStart = Calendar.getInstance()
                val calEnd = Calendar.getInstance()
                when (dim) {
                    StatCustomTimeSelectorView.DisplayMode.YEAR -> {
                        // The start is moved back to the start of its year, e.g. 2023-07-14 10:30
                        // becomes 2023-01-01 00:00 local time.
                        calStart.timeInMillis = start
                        calStart.set(Calendar.MONTH, Calendar.JANUARY)
                        calStart.set(Calendar.DAY_OF_MONTH, 1)
                        calStart.set(Calendar.HOUR_OF_DAY, 0)
                        calStart.set(Calendar.MINUTE, 0)
                        calStart.set(Calendar.SECOND, 0)
                        calStart.set(Calendar.MILLISECOND, 0)

                        calEnd.timeInMillis = end
                        // The end becomes the first instant of the following year, e.g. 2024-03-05
                        // gives 2025-01-01 00:00.
                        calEnd.set(Calendar.YEAR, calEnd.get(Calendar.YEAR) + 1)
                        calEnd.set(Calendar.MONTH, Calendar.JANUARY)
                        calEnd.set(Calendar.DAY_OF_MONTH, 1)
                        calEnd.set(Calendar.HOUR_OF_DAY, 0)
                        calEnd.set(Calendar.MINUTE, 0)
                        calEnd.set(Calendar.SECOND, 0)
                        calEnd.set(Calendar.MILLISECOND, 0)

                        // These keys are the ones loadStat reads back and casts to Long and
                        // String.
                        return mapOf(
                            "customDateStart" to calStart.timeInMillis,
                            "customDateEnd" to calEnd.timeInMillis,
                            "customStatTimeDim" to "year",
                        )
                    }

                    StatCustomTimeSelectorView.DisplayMode.MONTH -> {
                        calStart.timeInMillis = start
                        calStart.set(Calendar.DAY_OF_MONTH, 1)
                        calStart.set(Calendar.HOUR_OF_DAY, 0)
                        calStart.set(Calendar.MINUTE, 0)
                        calStart.set(Calendar.SECOND, 0)
                        calStart.set(Calendar.MILLISECOND, 0)

                        calEnd.timeInMillis = end
                        // The lenient Calendar normalises month overflow, so an end of 2024-12-20
                        // gives MONTH 12 and resolves to 2025-01-01 00:00.
                        calEnd.set(Calendar.MONTH, calEnd.get(Calendar.MONTH) + 1)
                        calEnd.set(Calendar.DAY_OF_MONTH, 1)
                        calEnd.set(Calendar.HOUR_OF_DAY, 0)
                        calEnd.set(Calendar.MINUTE, 0)
                        calEnd.set(Calendar.SECOND, 0)
                        calEnd.set(Calendar.MILLISECOND, 0)

                        return mapOf(
                            "customDateStart" to calStart.timeInMillis,
                            "customDateEnd" to calEnd.timeInMillis,
                            "customStatTimeDim" to "month",
                        )
                    }

                    StatCustomTimeSelectorView.DisplayMode.DAY -> {
                        // Only the time of day is cleared, so the start keeps its own date at
                        // 00:00.
                        calStart.timeInMillis = start
                        calStart.set(Calendar.HOUR_OF_DAY, 0)
                        calStart.set(Calendar.MINUTE, 0)
                        calStart.set(Calendar.SECOND, 0)
                        calStart.set(Calendar.MILLISECOND, 0)

                        calEnd.timeInMillis = end
                        // Day overflow also rolls over, e.g. an end of 2024-01-31 gives 2024-02-01
                        // 00:00.
                        calEnd.set(Calendar.DAY_OF_MONTH, calEnd.get(Calendar.DAY_OF_MONTH) + 1)
                        calEnd.set(Calendar.HOUR_OF_DAY, 0)
                        calEnd.set(Calendar.MINUTE, 0)
                        calEnd.set(Calendar.SECOND, 0)
                        calEnd.set(Calendar.MILLISECOND, 0)

                        return mapOf(
                            "customDateStart" to calStart.timeInMillis,
                            "customDateEnd" to calEnd.timeInMillis,
                            "customStatTimeDim" to "day",
                        )
                    }
                }
            }
        }
        // Returning explicit null entries lets the `as? Long` and `as? String` casts in loadStat
        // resolve to null with no special case.
        return mapOf(
            "customDateStart" to null,
            "customDateEnd" to null,
            "customStatTimeDim" to null,
        )
    }

    /**
     * 统一加载统计数据。
     *
     * 从当前选中的统计类型、成员、自定义时间参数组装查询条件，
     * 调用仓储层查询。请求失败时以 Toast 提示。
     */
    suspend fun loadStat() {
        val timeType = selectedTimeType.value
        // The first entry carries a null userId, which is passed through unchanged as
        // accountBookUserId.
        val memberOption = memberOptionsState.value[selectedMemberIndex.value]

        val customParams = buildCustomDateParams()

        // When no time type has been chosen yet, the `?: return` below exits before any request is
        // made.
        val response =  repository.queryStatDetails(
            accountBookUserId = memberOption.userId,
            timeType = timeType?.value ?:return,
            customDateStart = customParams["customDateStart"] as? Long,
            customDateEnd = customParams["customDateEnd"] as? Long,
            customDateTimeDim = customParams["customStatTimeDim"] as? String,
            queryDifference = true,
            queryFirstYearData = false,
            queryHomePageData = false,
        )
        val data = response.data
        // The result is published even when the request failed, so a failed call can replace
        // earlier data with null.
        statDetails.value = data
        // True both when data is null and when its chart list is null or empty.
        isEmptyState.value = data?.charts.isNullOrEmpty()

        if (!response.success) {
            // The message is shown after the state has been updated, so the page reflects the
            // failed result while the toast appears.
            toast(response.msg)
        }
    }
}
