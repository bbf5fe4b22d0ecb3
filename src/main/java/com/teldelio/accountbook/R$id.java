package com.teldelio.accountbook;

/**
 * View ids. The fields are not final, so code that branches on a view id must use if/else rather
 * than switch case labels. The private constructor keeps this a holder of static fields only.
 */
public final class R$id {
    public static int container = 2131296395;
    public static int content = 2131296396;
    public static int day_expenditure = 2131296409;
    public static int day_expenditure_point = 2131296410;
    public static int day_income = 2131296411;
    public static int day_income_point = 2131296412;
    public static int day_left = 2131296413;
    public static int day_left_point = 2131296414;
    public static int eyes = 2131296457;
    public static int flutter_fragment_container = 2131296472;
    public static int go_to_write = 2131296479;
    public static int icon = 2131296494;
    public static int icon_eyes = 2131296495;
    public static int latestTv = 2131296520;
    public static int month_expenditure = 2131296558;
    public static int month_expenditure_point = 2131296559;
    public static int month_income = 2131296561;
    public static int month_income_point = 2131296562;
    public static int month_left = 2131296563;
    public static int month_left_point = 2131296564;
    public static int need_vip = 2131296602;
    public static int need_vip_bg = 2131296603;
    public static int refresh_container = 2131296644;
    public static int refresh_time = 2131296645;
    public static int root_container = 2131296652;
    public static int title = 2131296758;

    private R$id() {
    }
}
