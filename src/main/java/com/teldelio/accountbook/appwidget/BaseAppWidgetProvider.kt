/*
 * Gives Kotlin callers hasInstalledInstances on any AppWidgetProvider by passing the provider and
 * context on to BaseAppWidgetProviderKt.
 */
@file:JvmName("BaseAppWidgetProviderExtensions")

package com.teldelio.accountbook.appwidget

import android.appwidget.AppWidgetProvider
import android.content.Context

fun AppWidgetProvider.hasInstalledInstances(context: Context): Boolean =
    BaseAppWidgetProviderKt.hasInstalledInstances(this, context)
