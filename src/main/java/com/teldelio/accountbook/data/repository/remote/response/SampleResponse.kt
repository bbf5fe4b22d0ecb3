/*
 * Generic envelope that pairs an optional payload of type T with an integer error code and a
 * message.
 */
package com.teldelio.accountbook.data.repository.remote.response

data class SampleResponse<T>(
    val data: T?,
    val errorCode: Int,
    val errorMsg: String,
) {
    /**
     * Success depends only on errorCode being 0, so data can still be null when this is true.
     */
    val isSuccess: Boolean
        get() = errorCode == 0
}
