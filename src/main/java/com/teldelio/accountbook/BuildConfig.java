package com.teldelio.accountbook;

/** What the build sets for the app: its id, version, and the addresses of its policies. */
public final class BuildConfig {
    /** 隐私政策 */
    public static final String YINSI = "https://app.example/privacy-policy.html";
    /** 用户服务协议 */
    public static final String FUWU = "https://app.example/user-agreement.html";
    /** 第三方SDK目录 */
    public static final String THIRD_SDK = "https://app.example/third-party-sdks.html";
}
