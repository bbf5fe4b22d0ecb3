package com.teldelio.accountbook;

/**
 * Mipmap ids. The fields are not final, so they are not compile-time constants.
 */
public final class R$mipmap {
    public static int ic_launcher = 2131558400;
    public static int ic_launcher_round = 2131558401;

    private R$mipmap() {
    }
}
