/*
 * Bill record as delivered by the server.
 */
package com.teldelio.accountbook.data.repository.remote.response

/**
 * Only billId and billDate are non-null. Every other field may be absent, so readers must handle
 * null, such as a bill with no amount or category.
 */
data class Bill(
    val billId: String,
    val bookId: String?,
    val categoryId: String?,
    val categoryName: String?,
    val categoryIconId: Int?,
    val billType: Int?,
    val billTypeDesc: String?,
    val amount: Long?,
    val comment: String?,
    val creatorId: String?,
    val creatorNick: String?,
    val creatorAvatarUrl: String?,
    val payerId: String?,
    val payerNick: String?,
    val payerAvatarUrl: String?,
    val tags: String?,
    val tagNames: String?,
    val billDate: Long,
    val gmtCreate: Long?
)
