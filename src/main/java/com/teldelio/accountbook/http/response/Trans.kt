/*
 * Serializable translation entry for a word.
 */
package com.teldelio.accountbook.http.response

import kotlinx.serialization.Serializable

/**
 * All fields default to null, so missing keys decode as null.
 */
@Serializable
data class Trans(val pos: String? = null, val tranCn: String? = null, val descCn: String? = null,
                 val tranOther: String? = null, val descOther: String? = null
)
