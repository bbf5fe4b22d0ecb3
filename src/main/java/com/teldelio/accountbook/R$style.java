package com.teldelio.accountbook;

/**
 * Style id. The field is not final, so it is not a compile-time constant.
 */
public final class R$style {
    public static int Theme_AccountBookAndroid = 2131755513;

    private R$style() {
    }
}
