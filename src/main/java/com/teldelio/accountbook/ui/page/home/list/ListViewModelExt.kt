/*
 * Reloads ListViewModel's three sums from repository.queryStat for the month that holds
 * timeMillis.value.
 */
package com.teldelio.accountbook.ui.page.home.list

import com.teldelio.accountbook.ui.view.StatisticsAnimOption.StatAmount
import unnamed.BillType
import unnamed.RefreshTime
import unnamed.TimeUtils
import unnamed.toast
import java.util.Calendar

/** Fetches the sums of timeMillis's month: left (stats), income and expenditure, each rolling the way it moved. */
suspend fun ListViewModel.loadData(force: Boolean) {
    val (start, end) = TimeUtils.periodOf(timeMillis.value, Calendar.MONTH)
    loadingState.value = true
    val response = repository.queryStat(start, end)
    // Cleared as soon as the response comes back, before it is checked, so a failed response also
    // ends the loading state.
    loadingState.value = false
    val group = response.data?.amountGroup
    if (!response.success || group == null) {
        toast(response.msg)
        return
    }
    RefreshTime.update(System.currentTimeMillis())
    // A missing key counts as 0; for example, income 5000 and expenditure 3200 give a left of
    // 1800.
    val income = group[BillType.INCOME.value.toString()] ?: 0L
    val expenditure = group[BillType.EXPENDITURE.value.toString()] ?: 0L
    // With force, the flag says whether the new amount is above the shown one: shown 1000 with new
    // 1800 gives true, and new 800 or 1000 gives false; without force it is null.
    fun StatAmount.next(amount: Long) = StatAmount(amount, if (force) amount > this.amount else null)
    statsState.value = statsState.value.next(income - expenditure)
    incomeStatsState.value = incomeStatsState.value.next(income)
    expenseStatsState.value = expenseStatsState.value.next(expenditure)
}
