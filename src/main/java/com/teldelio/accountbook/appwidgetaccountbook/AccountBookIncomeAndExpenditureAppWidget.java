/*
 * Home-screen widget provider whose refresh work runs in coroutines. System updates and the custom
 * broadcasts all route through onReceive, and most of them reach updateWidget. updateWidget
 * launches AccountBookWidgetUpdater on GlobalScope with the widget, the context and two flags. An
 * eye-icon click instead launches WidgetEyeStateLoader. buildWidgetText assembles styled text by
 * running WidgetTextFunction over a fresh SpannableTextBuilder.
 */
package com.teldelio.accountbook.appwidgetaccountbook;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;

import unnamed.AccountBookWidgetUpdater;
import unnamed.CoroutineLauncher;
import kotlin.jvm.internal.Intrinsics;
import unnamed.SpannableTextBuilder;
import unnamed.WidgetCompanion;
import unnamed.WidgetEyeStateLoader;
import unnamed.WidgetTextFunction;
import kotlinx.coroutines.GlobalScope;

/**
 * Implementation of App Widget functionality.
 */
public final class AccountBookIncomeAndExpenditureAppWidget extends AppWidgetProvider {
    public static final WidgetCompanion Companion = new WidgetCompanion();

    public static final SpannableStringBuilder buildWidgetText(AccountBookIncomeAndExpenditureAppWidget accountBookIncomeAndExpenditureAppWidget, boolean showValues, String label, String firstValue, String secondValue, String thirdValue, boolean highlighted, String extra) {
        // Only forces a null check on the widget; the text depends solely on the other arguments.
        accountBookIncomeAndExpenditureAppWidget.getClass();
        SpannableTextBuilder spannableTextBuilder = new SpannableTextBuilder();
        // WidgetTextFunction writes its spans into the builder, whose accumulated text is then
        // returned.
        new WidgetTextFunction(firstValue, secondValue, showValues, label, thirdValue, extra, highlighted).invoke(spannableTextBuilder);
        return spannableTextBuilder.text;
    }

    public final void updateWidget(Context context, boolean byClick, boolean flag) {
        // GlobalScope keeps the work alive after onReceive returns; byClick is true only for the
        // click-update action, and every caller shown passes false for flag.
        CoroutineLauncher.launch(GlobalScope.INSTANCE, new AccountBookWidgetUpdater(this, context, flag, byClick, null));
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The superclass dispatches standard widget broadcasts such as APPWIDGET_UPDATE to
        // onUpdate, which also ends in updateWidget.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action != null) {
            // Branches on the action's hash and confirms each match with equals, so a colliding
            // hash cannot trigger the wrong branch. The three custom actions map to click update,
            // eye-icon handling and plain update; any other action is ignored.
            int hashCode = action.hashCode();
            if (hashCode != -1243403505) {
                if (hashCode != 427856747) {
                    if (hashCode == 1375166160 && action.equals("account_book_income_and_expenditure_app_widget_action_update_by_click")) {
                        updateWidget(context, true, false);
                        return;
                    }
                    return;
                } else if (action.equals("account_book_income_and_expenditure_app_widget_action_icon_eyes_click")) {
                    CoroutineLauncher.launch(GlobalScope.INSTANCE, new WidgetEyeStateLoader(this, context, null));
                    return;
                } else {
                    return;
                }
            }
            if (action.equals("account_book_income_and_expenditure_app_widget_action_update")) {
                updateWidget(context, false, false);
            }
        }
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // A system-requested refresh, so byClick is false; the given appWidgetIds are not passed
        // on, and the updater receives only this widget and the context.
        updateWidget(context, false, false);
    }
}
