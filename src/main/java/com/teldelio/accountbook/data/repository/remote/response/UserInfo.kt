/*
 * User data from a remote response: an id, an optional nickname and an avatar URL.
 */
package com.teldelio.accountbook.data.repository.remote.response

data class UserInfo(
    val userId: String,
    val nick: String?,
    val avatarUrl: String
)
