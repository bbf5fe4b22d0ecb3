/*
 * Pairs a display label with a chart time type value, and VALUE_CUSTOM names the custom choice.
 */
package com.teldelio.accountbook.data.repository.remote.response

data class StatChartTimeTypeOption(
    val label: String,
    val value: String
) {
    companion object {
        const val VALUE_CUSTOM = "CUSTOM"
    }
}
