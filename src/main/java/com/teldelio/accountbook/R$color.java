package com.teldelio.accountbook;

/**
 * Color ids. The fields are not final, so they cannot be used as switch case labels. The private
 * constructor blocks instances.
 */
public final class R$color {
    public static int accountBookIncomeCategoryColor = 2131099675;
    public static int black = 2131099683;
    public static int divider = 2131099757;
    public static int link = 2131099765;
    public static int page_bg_color = 2131100234;
    public static int primary = 2131100236;
    public static int primary_text = 2131100241;
    public static int secondary_text = 2131100249;
    public static int stress_red = 2131100254;
    public static int theme_color_light_purple = 2131100264;
    public static int third_text = 2131100265;
    public static int transparent = 2131100268;
    public static int vip = 2131100269;
    public static int white = 2131100270;

    private R$color() {
    }
}
