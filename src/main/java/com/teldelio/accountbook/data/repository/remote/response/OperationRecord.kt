/*
 * Holds one operation entry: ids, operator nickname, description and a Long creation time, all of
 * them nullable.
 */
package com.teldelio.accountbook.data.repository.remote.response

data class OperationRecord(
    val operationRecordId: String?,
    val bookId: String?,
    val operatorId: String?,
    val operatorNick: String?,
    val description: String?,
    val gmtCreate: Long?,
)
