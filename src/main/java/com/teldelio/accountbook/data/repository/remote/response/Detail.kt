/*
 * Holds an optional list of title strings and optional nested lists of untyped values.
 */
package com.teldelio.accountbook.data.repository.remote.response

data class Detail(
    val title: List<String>?,
    val list: List<List<Any>>?,
)
