/*
 * Holds only a nullable username, with the same shape as SampleLoginResult.
 */
package com.teldelio.accountbook.data.repository.remote.response

data class SampleRegisterResult(
    val username: String?,
)
