/*
 * Register page view model holding the account repository and two boolean state flows, for
 * agreement and for submission, both starting false.
 */
package com.teldelio.accountbook.ui.page.register;

import unnamed.AccountRepository;
import unnamed.BasePageViewModel;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class RegisterViewModel extends BasePageViewModel {

    public final AccountRepository repository;

    public RegisterViewModel(AccountRepository repository) {
        this.repository = repository;
    }

    public final MutableStateFlow<Boolean> agreed = StateFlowKt.MutableStateFlow(false);
    /**
     * Read-only view of the same flow as agreed, so values set through setAgreed are seen here.
     */
    public final StateFlow<Boolean> agreedFlow = agreed;

    public final void setAgreed(boolean value) {
        agreed.setValue(value);
    }

    public final MutableStateFlow<Boolean> submitting = StateFlowKt.MutableStateFlow(false);
}
