/*
 * Sample page view model with the account repository, six text state flows that all start with the
 * same fixed string, and an integer count starting at 1.
 */
package com.teldelio.accountbook.ui.page.sample;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import unnamed.AccountRepository;
import unnamed.BasePageViewModel;

public final class SampleViewModel extends BasePageViewModel {

    public final AccountRepository repository;

    public SampleViewModel(AccountRepository repository) {
        this.repository = repository;
    }

    public final MutableStateFlow<String> title = StateFlowKt.MutableStateFlow("zhoumeng");

    public final MutableStateFlow<String> subtitle = StateFlowKt.MutableStateFlow("zhoumeng");

    public final MutableStateFlow<String> hint = StateFlowKt.MutableStateFlow("zhoumeng");

    public final MutableStateFlow<String> caption = StateFlowKt.MutableStateFlow("zhoumeng");

    public final MutableStateFlow<String> placeholder = StateFlowKt.MutableStateFlow("zhoumeng");

    public final MutableStateFlow<String> description = StateFlowKt.MutableStateFlow("zhoumeng");

    public MutableStateFlow<Integer> count = StateFlowKt.MutableStateFlow(1);

    /**
     * Bound to the flow count holds at construction; count is not final, so assigning it a new
     * flow later leaves countFlow on the old one.
     */
    public final StateFlow<Integer> countFlow = count;

}
