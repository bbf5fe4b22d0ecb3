/*
 * Shows a statistics page with expenditure, income and balance amounts and a list of charts, all
 * taken from the view model's statDetails flow. Loading always goes through handleLoadStat, which
 * runs when the fragment is shown, on pull-to-refresh, and whenever the selected time type or
 * member index emits. A custom time range is kept in the view model as start, end and display
 * mode, and the time-type label turns it into a formatted range. Dialogs in ActionHandler only
 * write view-model state, and the collectors react to those writes.
 */
package com.teldelio.accountbook.ui.page.home.statistics

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import com.teldelio.accountbook.ui.view.StatCustomTimeSelectorView
import com.teldelio.accountbook.ui.view.StatisticsAnimOption
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.launch
import androidx.core.os.bundleOf
import com.teldelio.accountbook.base.ui.dialog.SelectorDialog
import com.teldelio.accountbook.data.repository.remote.response.StatChartTimeTypeOption
import unnamed.AppConfig
import unnamed.AppHolder
import unnamed.format
import unnamed.shownPeriod
import unnamed.showCommonDialog
import unnamed.showSelectorDialog
import unnamed.ChartAdapter
import unnamed.ContextColorUtils
import unnamed.DividerItemDecoration
import unnamed.RefreshTimer
import unnamed.SpaceItemDecoration
import unnamed.StatisticBinding
import unnamed.dp

class StatisticFragment : Hilt_StatisticFragment<StatisticsViewModel, StatisticBinding>() {
    override val layoutResId: Int get() {
        return R.layout.fragment_statistics
    }

    override val viewModelId: Int get() {
        return BR.viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.actionHandler = ActionHandler()
        binding.chartStyles = ChartStyles()

        binding.refreshLayout.apply {
            setOnRefreshListener {
                RefreshTimer.reset(0L)
                handleLoadStat()
                // handleLoadStat only launches a coroutine, so the refresh indicator closes on its
                // own timer, not when loading ends.
                finishRefresh(500)
            }
        }

        binding.chartList.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            addItemDecoration(SpaceItemDecoration(2))
        }

        listenQueryStatDetailsResult()
        listenStatChartTimeTypeOption()
        listenBillCreatorOptionsIdx()
    }

    /**
     * Does nothing while the fragment is hidden; onShow calls it again, so changes made while
     * hidden load when the page is next shown.
     */
    private fun handleLoadStat() {
        if (!this.isShow) {
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            binding.titleBar.setTitleBarShowLoading(true)
            viewModel.loadStat()
            binding.titleBar.setTitleBarShowLoading(false)
        }
    }

    private fun listenBillCreatorOptionsIdx() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The emitted index is ignored here, because the selection stays in the view model and
            // each emission just triggers a reload.
            viewModel.selectedMemberIndex.collect {
                handleLoadStat()
            }
        }
    }

    private fun listenQueryStatDetailsResult() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission resets all three amounts, so a null result shows zeros; the chart list
            // changes only when charts is non-null, otherwise the previous adapter stays.
            viewModel.statDetails.collect {
                // Missing summary values are shown as zero
                val summary = it?.summary
                val expenditure = summary?.expenditure ?: 0L
                val income = summary?.income ?: 0L
                val left = summary?.left ?: 0L
                binding.expenditureView.setAmount(StatisticsAnimOption.StatAmount(expenditure, true))
                binding.incomeView.setAmount(StatisticsAnimOption.StatAmount(income, true))
                binding.leftView.setAmount(StatisticsAnimOption.StatAmount(left, true))

                it?.charts?.apply {
                    // Each map entry becomes one item in the map's iteration order, and a fresh
                    // adapter replaces the old one on every emission.
                    binding.chartList.adapter = ChartAdapter(this.map {
                        ChartAdapter.Item(it.key, it.value)
                    })
                }
            }
        }
    }

    private fun listenStatChartTimeTypeOption() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectedTimeType.collect {
                handleLoadStat()
                refreshCurrStatTimeTypeTv()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshCurrStatTimeTypeTv() {
        // With no selected type the text is left as it was.
        viewModel.selectedTimeType.value?.let {
            var label = it.label

            if (it.value == "CUSTOM") {
                label = getStatChartTimeTypeOptionCustomLabel(label)
            }

            binding.timeTypeText.apply {
                text = label
                // Long labels use the smaller text size
                setTextSize(TypedValue.COMPLEX_UNIT_PX, AppHolder.app.resources.getDimension(if (label.length > 17) R.dimen.text_size_small else R.dimen.text_size_default))
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun getStatChartTimeTypeOptionCustomLabel(label: String): String {
        val customStartTime = viewModel.customStartTime.value
        val customEndTime = viewModel.customEndTime.value
        val curTimeType = viewModel.selectedTimeType.value
        return if (curTimeType?.value == "CUSTOM") {
            if (customStartTime == null || customEndTime == null) {
                label
            } else {
                "${
                    SimpleDateFormat(getStatCustomTimeFormatPattern()).format(
                        Date(
                            customStartTime
                        )
                    )
                } ~ ${
                    SimpleDateFormat(getStatCustomTimeFormatPattern()).format(
                        Date(
                            customEndTime
                        )
                    )
                }"
            }
        } else {
            label
        }
    }

    private fun getStatCustomTimeFormatPattern(): String {
        // A null or unlisted mode falls back to the day pattern.
        return when (viewModel.customTimeDim.value) {
            StatCustomTimeSelectorView.DisplayMode.YEAR -> {
                "yyyy"
            }
            StatCustomTimeSelectorView.DisplayMode.MONTH -> {
                "yyyy-MM"
            }
            else -> {
                "yyyy-MM-dd"
            }
        }
    }

    /**
     * Catches up on any reload that was skipped while the page was hidden.
     */
    override fun onShow() {
        super.onShow()
        handleLoadStat()
    }

    inner class ActionHandler {
        fun onTimeTypeClick() = showSelectorDialog(childFragmentManager) {
            // Missing config gives an empty option list; the current type is marked by equality.
            val types = AppConfig.overallConfig.value?.statChartTimeTypeOptions.orEmpty()
            options = types.map { SelectorDialog.Option(it.label, it == viewModel.selectedTimeType.value) }.toTypedArray()
            onSelected = { i ->
                if (types[i].value == StatChartTimeTypeOption.VALUE_CUSTOM) chooseCustomTime(types[i]) else viewModel.selectedTimeType.value = types[i]
            }
        }

        fun onMemberClick() = showSelectorDialog(childFragmentManager) {
            options = viewModel.memberOptions.value.mapIndexed { i, member ->
                SelectorDialog.Option(member.nick.orEmpty(), i == viewModel.selectedMemberIndex.value)
            }.toTypedArray()
            onSelected = { viewModel.selectedMemberIndex.value = it }
        }

        fun onDetailClick() {
            // Without a shown period nothing happens. The end is treated as exclusive, so the
            // displayed endDate is one unit before end, while the raw start and end are passed
            // through unchanged.
            val (start, end) = viewModel.shownPeriod() ?: return
            navigate(R.id.action_home_to_statistics_detail, bundleOf(
                "startDate" to start.format("yyyy-MM-dd"), "endDate" to (end - 1).format("yyyy-MM-dd"), "startTime" to start, "endTime" to end,
            ))
        }

        /** The custom range and display mode chosen in StatCustomTimeSelectorView; the same type again reloads. */
        private fun chooseCustomTime(custom: StatChartTimeTypeOption) {
            val selector = StatCustomTimeSelectorView(requireContext(), null)
            showCommonDialog(childFragmentManager) {
                customView = selector
                // Cancelling leaves the range, mode and type untouched.
                setNegativeButton(getString(R.string.cancel)) {}
                setPositiveButton(getString(R.string.confirm)) {
                    // The range and mode are written before the type, so the collector fired by
                    // the type change already sees the new values when it builds the label.
                    viewModel.customStartTime.value = selector.timeFrom
                    viewModel.customEndTime.value = selector.timeEnd
                    viewModel.customTimeDim.value = selector.mode
                    // Writing an equal value again would not make the collector fire, so
                    // re-confirming the same custom type reloads and relabels directly.
                    if (viewModel.selectedTimeType.value != custom) viewModel.selectedTimeType.value = custom else {
                        handleLoadStat()
                        refreshCurrStatTimeTypeTv()
                    }
                }
            }
        }
    }

    inner class ChartStyles {
        @Suppress("unused")
        val chartStyle = DividerItemDecoration(
            ContextColorUtils.getColor(requireContext(), R.color.divider),
            1f.dp(),
            ContextColorUtils.getColor(requireContext(), R.color.divier_LowAlpha),
            0.5f.dp()
        )
    }
}
