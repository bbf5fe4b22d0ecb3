/*
 * Holds one remote category record tied to a book; only name and description may be null.
 */
package com.teldelio.accountbook.data.repository.remote.response

data class Category(
    val categoryId: String,
    val bookId: String,
    val billType: Int,
    val name: String?,
    val description: String?,
    val iconId: Int,
    val order: Int
)
