/*
 * Maps each group key to a Long amount; the map itself is non-null.
 */
package com.teldelio.accountbook.data.repository.remote.response

data class QueryStatResult(
    val amountGroup: Map<String, Long>,
)
