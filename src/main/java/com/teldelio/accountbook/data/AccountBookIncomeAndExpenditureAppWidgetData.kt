/*
 * Holds the preformatted text an income-and-expenditure widget shows for one account book: month
 * and day totals plus the latest bill, each field nullable and defaulting to null.
 */
package com.teldelio.accountbook.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional and decodes
 * input that lacks any of them, leaving those fields null.
 */
@Serializable
data class AccountBookIncomeAndExpenditureAppWidgetData(
    val code: Int? = null,

    val bookName: String? = null,

    val monthStatExpenditureDesc: String? = null,
    val monthStatIncomeDesc: String? = null,
    val monthStatLeftDesc: String? = null,

    val dayStatExpenditureDesc: String? = null,
    val dayStatIncomeDesc: String? = null,
    val dayStatLeftDesc: String? = null,

    val latestBillCategoryName: String? = null,
    val latestBillTypeDesc: String? = null,
    val latestBillAmountDesc: String? = null,
    val latestBillIsExpenditure: Boolean? = null,
    val latestBillComment: String? = null,
)
