/*
 * Bundles a Flutter channel method name, its arguments and an optional result callback.
 */
package com.teldelio.accountbook.flutter

import io.flutter.plugin.common.MethodChannel.Result as InvokeCallback

data class InvokeMethodParams(val method: String, val arguments: Any?, val callback: InvokeCallback?)
