/*
 * Reads resultStatus and result from the map; a null map or absent key gives an empty string.
 */
package com.teldelio.accountbook.data

/** Alipay's payment result, read from the map that PayTask.payV2 answers. */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String = rawResult?.get("resultStatus") ?: ""
    val result: String = rawResult?.get("result") ?: ""
}
