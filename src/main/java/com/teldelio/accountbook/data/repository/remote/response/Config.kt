/*
 * Wraps an OverallConfig, exposed under the accountConfig property.
 */
package com.teldelio.accountbook.data.repository.remote.response

data class Config(
    val accountConfig: OverallConfig,
)
