/*
 * A page view model for account management that only holds the AccountRepository passed to its
 * constructor.
 */
package com.teldelio.accountbook.ui.page.accountmanagement;

import unnamed.AccountRepository;
import unnamed.BasePageViewModel;

public final class AccountManagementViewModel extends BasePageViewModel {
    public final AccountRepository repository;

    public AccountManagementViewModel(AccountRepository repository) {
        this.repository = repository;
    }
}
