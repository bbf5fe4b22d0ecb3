package com.teldelio.accountbook;

/**
 * Layout ids. The fields are not final, so they are not compile-time constants.
 */
public final class R$layout {
    public static int activity_main = 2131492892;
    public static int appwidget_account_book_income_and_expenditure_4x2 = 2131492893;
    public static int appwidget_loading = 2131492894;
    public static int layout_common_app_widget_refresh_with_anim_once = 2131492919;

    private R$layout() {
    }
}
