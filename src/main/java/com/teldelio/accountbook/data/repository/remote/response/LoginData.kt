/*
 * Carries a single token string, declared non-null.
 */
package com.teldelio.accountbook.data.repository.remote.response

data class LoginData(
    val token: String,
)
