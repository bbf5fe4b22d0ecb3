/*
 * View model for the modify-password page that only keeps the account repository it is given.
 */
package com.teldelio.accountbook.ui.page.modifypwd;

import unnamed.AccountRepository;
import unnamed.BasePageViewModel;

public final class ModifyPwdViewModel extends BasePageViewModel {

    public final AccountRepository repository;

    public ModifyPwdViewModel(AccountRepository repository) {
        this.repository = repository;
    }
}
