/*
 * Generic envelope for server replies, carrying a success flag, message, error code and typed
 * payload. Its helper shows a toast only for the network error code.
 */
package com.teldelio.accountbook.data.repository.remote.response

import com.teldelio.accountbook.R

import unnamed.showToast

/**
 * 统一的 API 响应包装类
 */
data class AccountBookResponse<T>(
    /**
     * 请求是否成功
     */
    val success: Boolean,
    
    /**
     * 消息描述
     */
    val msg: String,
    
    /**
     * 错误码
     */
    val errorCode: String,
    
    /**
     * 响应数据
     */
    val data: T
) {
    /**
     * 如果是网络错误，显示网络错误提示
     */
    fun checkAndShowNetworkErrToast() {
        // Any other code, including a success, shows nothing.
        if (errorCode == "ERR_NETWORK") {
            R.string.tip_network_err.showToast()
        }
    }
}
