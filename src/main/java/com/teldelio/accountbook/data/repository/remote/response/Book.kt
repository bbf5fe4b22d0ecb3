/*
 * Account book record together with its member list.
 */
package com.teldelio.accountbook.data.repository.remote.response

/**
 * Description, creator nick and creator avatar may be null.
 */
data class Book(
    val bookId: String,
    val name: String,
    val description: String?,
    val creatorId: String,
    val creatorNick: String?,
    val creatorAvatarUrl: String?,
    val members: List<UserInfo>
)
