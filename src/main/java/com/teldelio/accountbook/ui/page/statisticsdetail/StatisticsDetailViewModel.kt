/*
 * Holds the parameters and result of a statistics detail query as state flows, and keeps two
 * emptiness flags in step with that result. loadData reads the current parameter values, asks the
 * repository for the list, the title and, if includeSubtotal is set, the subtotal, then stores the
 * returned detail. The collector started in init then recomputes listEmpty and titleEmpty from it.
 */
package com.teldelio.accountbook.ui.page.statisticsdetail

import androidx.lifecycle.viewModelScope
import com.teldelio.accountbook.data.repository.remote.response.Detail
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import unnamed.BasePageViewModel
import unnamed.StatisticsRepository

class StatisticsDetailViewModel(val repository: StatisticsRepository) : BasePageViewModel() {

    val includeSubtotal = MutableStateFlow(false)
    val detail = MutableStateFlow<Detail?>(null)
    val listEmpty = MutableStateFlow(false)
    val titleEmpty = MutableStateFlow(true)
    val startDate = MutableStateFlow<String?>(null)
    val endDate = MutableStateFlow<String?>(null)
    val startTime = MutableStateFlow<Long?>(null)
    val endTime = MutableStateFlow<Long?>(null)
    val keyword = MutableStateFlow<String?>(null)

    init {
        viewModelScope.launch {
            detail.collect {
                // A null detail counts as empty for both flags. The collector sees the initial
                // null, so listEmpty turns true before any load, even though it starts as false.
                listEmpty.value =
                    it?.list.isNullOrEmpty()
                titleEmpty.value =
                    it?.title.isNullOrEmpty()
            }
        }
    }


    suspend fun loadData() {
        val response = repository.queryStatDetails(
            startDate.value, endDate.value, startTime.value, endTime.value,
            keyword.value, needList = true, needTitle = true,
            needSubtotal = includeSubtotal.value
        )

        // A response with no data sets detail to null, which the collector then reports as an
        // empty list and an empty title.
        detail.value = response.data?.detail
    }

}
