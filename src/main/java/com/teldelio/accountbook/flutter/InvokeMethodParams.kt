package com.teldelio.accountbook.flutter

import unnamed.InvokeCallback

/**
 * Bundles a method name with its arguments; callback may be null when no reply is wanted.
 */
data class InvokeMethodParams(val method: String, val arguments: Any?, val callback: InvokeCallback?)
