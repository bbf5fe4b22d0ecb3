/*
 * Generic page wrapper: a nullable payload of type T plus nullable paging counters.
 */
package com.teldelio.accountbook.data.repository.remote.response

data class PageResult<T>(
    val data: T?,
    val pageIndex: Int?,
    val pageSize: Int?,
    val total: Int?,
    val totalPageCount: Int?,
)
