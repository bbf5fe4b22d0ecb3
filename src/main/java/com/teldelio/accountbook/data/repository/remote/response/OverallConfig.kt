/*
 * Groups non-null lists of bill type options and stat chart time type options.
 */
package com.teldelio.accountbook.data.repository.remote.response

data class OverallConfig(
    val billTypeOptions: List<BillTypeOption>,
    val statChartTimeTypeOptions: List<StatChartTimeTypeOption>,
)
