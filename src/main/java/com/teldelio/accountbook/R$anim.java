package com.teldelio.accountbook;

/**
 * Animation ids. The fields are not final, so they are not compile-time constants.
 */
public final class R$anim {
    public static int common_app_widget_refresh_icon_anim_once = 2130771992;
    public static int common_app_widget_refresh_icon_anim_once_layout_animation = 2130771993;

    private R$anim() {
    }
}
