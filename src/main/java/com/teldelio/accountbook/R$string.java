package com.teldelio.accountbook;

/**
 * String ids. The fields are not final, so they are read at run time and cannot be switch case
 * labels. The private constructor blocks instances, and only the static fields are meant to be
 * used.
 */
public final class R$string {
    public static int account_book_app_widget_title = 2131689499;
    public static int account_book_app_widget_title_default = 2131689500;
    public static int account_book_biz_not_inited = 2131689501;
    public static int add_success = 2131689502;
    public static int agree = 2131689503;
    public static int app_name = 2131689508;
    public static int cancel = 2131689519;
    public static int canceled = 2131689520;
    public static int choose = 2131689525;
    public static int click_login = 2131689527;
    public static int confirm = 2131689546;
    public static int day_expenditure = 2131689550;
    public static int day_income = 2131689551;
    public static int day_left = 2131689552;
    public static int dialog_content_after_add_app_widget = 2131689554;
    public static int dialog_content_need_permission_before_add_app_widget = 2131689555;
    public static int disagree = 2131689556;
    public static int go_to_write = 2131689575;
    public static int goto_setting = 2131689576;
    public static int i_know = 2131689578;
    public static int invite_share_title = 2131689582;
    public static int keep_accounts = 2131689584;
    public static int latest_bill = 2131689585;
    public static int loading_dialog_title_default = 2131689586;
    public static int login_by_other_phone = 2131689587;
    public static int login_by_phone = 2131689588;
    public static int manual_add_app_widget_hint = 2131689614;
    public static int month_expenditure = 2131689635;
    public static int month_income = 2131689636;
    public static int month_left = 2131689637;
    public static int network_err = 2131689674;
    public static int network_err_and_try_again = 2131689675;
    public static int no_app_market = 2131689676;
    public static int no_data = 2131689677;
    public static int no_wechat_installed = 2131689678;
    public static int not_login = 2131689679;
    public static int not_login_no_data = 2131689680;
    public static int one_key_login = 2131689682;
    public static int os_version_too_low_not_support = 2131689683;
    public static int pay_canceled = 2131689689;
    public static int pay_failed = 2131689690;
    public static int pay_result_waiting = 2131689691;
    public static int privacyPolicy = 2131689693;
    public static int purchase_vip_and_use = 2131689694;
    public static int recommend_title = 2131689695;
    public static int search = 2131689696;
    public static int share_to = 2131689698;
    public static int userServiceAgreement = 2131689701;
    public static int warm_prompt = 2131689704;
    public static int your_phone_does_not_support = 2131689705;

    private R$string() {
    }
}
