package com.teldelio.accountbook;

/**
 * XML resource ids. The fields are not final, so they are not compile-time constants.
 */
public final class R$xml {
    public static int account_book_income_and_expenditure_appwidget_4x2_provider = 2131886080;
    public static int backup_rules = 2131886081;
    public static int data_extraction_rules = 2131886082;
    public static int file_provider_paths = 2131886083;
    public static int network_security_config = 2131886087;

    private R$xml() {
    }
}
