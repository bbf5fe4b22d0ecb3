/*
 * Shows a statistics detail table: navigation arguments fill the view model's date, time and
 * keyword filters, and a detail collector rebuilds the column titles and row list from each
 * emitted Detail. A second collector reloads the data whenever the include-subtotal flag emits,
 * showing the title bar's loading state during the load. The subtotal button toggles that flag, so
 * each click triggers a reload.
 */
package com.teldelio.accountbook.ui.page.statisticsdetail

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.teldelio.accountbook.BR
import com.teldelio.accountbook.R
import com.teldelio.accountbook.data.repository.remote.response.Detail
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import unnamed.FragmentStatisticsDetailBinding
import unnamed.StatisticsDetailAdapter
import unnamed.StatisticsDetailFragmentArgs

@AndroidEntryPoint
class StatisticsDetailFragment : Hilt_StatisticsDetailFragment<StatisticsDetailViewModel, FragmentStatisticsDetailBinding>() {
    override val layoutResId: Int = R.layout.fragment_statistics_detail
    override val viewModelId: Int = BR.viewModel

    // 参数
    private val args by navArgs<StatisticsDetailFragmentArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setClick(StatisticsDetailHandler())
        // The filters are copied before either collector starts, so the first load already sees
        // them.
        viewModel.startDate.value = args.startDate
        viewModel.endDate.value = args.endDate
        viewModel.startTime.value = args.startTime
        viewModel.endTime.value = args.endTime
        viewModel.keyword.value = args.keyword
        // 初始化列表
        binding.recyclerView.apply {
            this.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        // 监听详情
        listenDetail()
        // 监听是否包含零值
        listenExcludeZeroAmount()
    }

    /**
     * 监听是否包含零值
     */
    private class IncludeSubtotalCollector(private val fragment: StatisticsDetailFragment) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // The emitted value itself is unused, so loadData has to read the flag from the view
            // model; the loading state is switched on before the call and off after it returns.
            fragment.binding.titleBar.setTitleBarShowLoading(true)
            fragment.viewModel.loadData()
            fragment.binding.titleBar.setTitleBarShowLoading(false)
        }
    }

    private fun listenExcludeZeroAmount() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.includeSubtotal.collect(IncludeSubtotalCollector(this@StatisticsDetailFragment))
        }
    }

    /**
     * 构建列表
     */
    fun buildList(list: List<List<Any?>>) {
        // A fresh adapter replaces the previous one, so each emission redraws the whole table
        // rather than updating rows.
        binding.recyclerView.adapter = StatisticsDetailAdapter(list)
    }

    /**
     * 构建标题
     */
    fun buildListTitle(list: List<String>) {
        binding.titleLayout.apply {
            // Old title views are removed first; otherwise each new Detail would append another
            // row of columns.
            this.removeAllViews()
            list.forEach {
                val tv = TextView(context)
                // Zero width with weight 1 gives every title an equal share of the row; with four
                // titles, each gets a quarter.
                tv.layoutParams = LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    this.weight = 1f
                }
                tv.text = it
                // getDimension already returns pixels, so the size is set in px to avoid scaling
                // it a second time.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.context.resources.getDimension(R.dimen.font_size_medium))
                tv.setTextColor(Color.WHITE)
                tv.gravity = Gravity.CENTER
                this.addView(tv)
            }
        }
    }

    /**
     * 处理详情
     */
    private class DetailListCollector(private val fragment: StatisticsDetailFragment) : FlowCollector<Detail?> {
        override suspend fun emit(value: Detail?) {
            // Title and list are applied separately; a null Detail or a null field leaves that
            // part of the screen as it was.
            value?.title?.let {
                fragment.buildListTitle(it)
            }
            value?.list?.let {
                fragment.buildList(it)
            }
        }
    }

    private fun listenDetail() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.detail.collect(DetailListCollector(this@StatisticsDetailFragment))
        }
    }

    inner class StatisticsDetailHandler {
        fun onSubtotalClick() {
            viewModel.includeSubtotal.value = !viewModel.includeSubtotal.value
        }
    }
}
