package com.teldelio.accountbook.ui.page.register;

import unnamed.AccountRepository;
import unnamed.BasePageViewModel;
import unnamed.MutableValueFlow;
import unnamed.ValueFlow;
import unnamed.ValueFlows;

public final class RegisterViewModel extends BasePageViewModel {

    public final AccountRepository repository;

    public RegisterViewModel(AccountRepository repository) {
        this.repository = repository;
    }

    public final MutableValueFlow<Boolean> agreed = ValueFlows.mutableOf(false);
    /**
     * This is the same object as agreed, exposed through the read-only type.
     */
    public final ValueFlow<Boolean> agreedFlow = agreed;

    public final void setAgreed(boolean value) {
        agreed.setValue(value);
    }

    /**
     * Starts false, and nothing in this class changes it.
     */
    public final MutableValueFlow<Boolean> submitting = ValueFlows.mutableOf(false);
}
