package com.teldelio.accountbook.data.repository.remote.response

/**
 * 流水统计数据
 */
data class Summary(
    val income: Long?,        // 收入
    val expenditure: Long?,   // 支出
    val left: Long?        // 结余
)
