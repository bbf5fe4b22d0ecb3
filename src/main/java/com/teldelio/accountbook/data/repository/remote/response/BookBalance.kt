/*
 * Balance of an account book.
 */
package com.teldelio.accountbook.data.repository.remote.response

/**
 * The balance arrives as text, not a number.
 */
data class BookBalance(
    val balance: String
)
