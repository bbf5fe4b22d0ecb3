package com.teldelio.accountbook.ui.page.accountmanagement;

import unnamed.AccountManagementRepository;
import unnamed.BasePageViewModel;

/**
 * Holds the repository passed in at construction and has no other state.
 */
public final class AccountManagementViewModel extends BasePageViewModel {
    public final AccountManagementRepository repository;

    public AccountManagementViewModel(AccountManagementRepository repository) {
        this.repository = repository;
    }
}
