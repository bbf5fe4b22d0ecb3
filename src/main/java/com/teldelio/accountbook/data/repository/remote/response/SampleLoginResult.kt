/*
 * Holds only a nullable username.
 */
package com.teldelio.accountbook.data.repository.remote.response

data class SampleLoginResult(
    val username: String?,
)
