/*
 * Combines charts keyed by string, a Summary and a Detail, each of them nullable.
 */
package com.teldelio.accountbook.data.repository.remote.response

data class QueryStatDetailsResult(
    val charts: Map<String, Chart>?,
    val summary: Summary?,
    val detail: Detail?,
)
