package com.teldelio.accountbook;

/**
 * Dimension ids. The fields are not final, so they are read at run time rather than inlined into
 * callers.
 */
public final class R$dimen {
    public static int font_size_dialog_button = 2131165336;
    public static int font_size_dialog_content = 2131165337;
    public static int font_size_dialog_title = 2131165338;
    public static int font_size_large = 2131165339;
    public static int font_size_medium = 2131165340;
    public static int font_size_page_title = 2131165341;
    public static int font_size_small = 2131165342;
    public static int font_size_x_large = 2131165343;
    public static int font_size_x_small = 2131165344;
    public static int font_size_xx_large = 2131165345;
    public static int font_size_xx_small = 2131165346;
    public static int font_size_xxx_small = 2131165347;

    private R$dimen() {
    }
}
