/*
 * Extension-style static helpers on AppWidgetProvider that ask AppWidgetManager which widget
 * instances of the provider's own class are currently placed.
 */
package com.teldelio.accountbook.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class BaseAppWidgetProviderKt {
    public static final int[] getInstalledAppWidgetIds(AppWidgetProvider provider, Context context) {
        int[] appWidgetIds;
        Intrinsics.checkNotNullParameter(provider, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Ids are looked up by a ComponentName built from the provider's runtime class; a null
        // manager and a null id array both become an empty array, so callers never receive null.
        return (appWidgetManager == null || (appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, provider.getClass()))) == null) ? new int[0] : appWidgetIds;
    }

    public static final boolean hasInstalledInstances(AppWidgetProvider provider, Context context) {
        Intrinsics.checkNotNullParameter(provider, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        // True when at least one instance is placed; zero ids gives false.
        return !(getInstalledAppWidgetIds(provider, context).length == 0);
    }
}
