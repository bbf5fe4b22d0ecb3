package com.teldelio.accountbook;

/**
 * Drawable ids. The fields are not final, so they are not compile-time constants and cannot be
 * switch case labels.
 */
public final class R$drawable {
    public static int account_book_income_and_expenditure_app_widget_4x2_preview_image = 2131230805;
    public static int appwidget_purchase_vip_button_bg = 2131230806;
    public static int ic_account_book_expenditure_point_light_purple = 2131230846;
    public static int ic_account_book_income_point = 2131230847;
    public static int ic_account_book_left_point = 2131230848;
    public static int ic_close_eyes = 2131230857;
    public static int ic_launcher_144 = 2131230859;
    public static int ic_open_eyes = 2131230867;
    public static int ic_refresh_grey = 2131230868;
    public static int ic_write2 = 2131230869;
    public static int icon_256 = 2131230870;
    public static int icon_foreground = 2131230871;
    public static int splash_bg = 2131230915;
    public static int splash_icon = 2131230916;
    public static int widget_bg = 2131230922;

    private R$drawable() {
    }
}
