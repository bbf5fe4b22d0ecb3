package com.teldelio.accountbook.data.repository.remote.response

/**
 * 账单类型选项
 */
data class BillTypeOption(
    val label: String,
    val value: Int
)
