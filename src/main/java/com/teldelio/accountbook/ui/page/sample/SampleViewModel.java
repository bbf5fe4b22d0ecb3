package com.teldelio.accountbook.ui.page.sample;

import unnamed.BasePageViewModel;
import unnamed.MutableValueFlow;
import unnamed.SampleRepository;
import unnamed.ValueFlow;
import unnamed.ValueFlows;

public final class SampleViewModel extends BasePageViewModel {

    public final SampleRepository repository;

    public SampleViewModel(SampleRepository repository) {
        this.repository = repository;
    }

    /**
     * All six text fields start from the same literal. Each is its own mutable flow, so setting
     * one leaves the others unchanged.
     */
    public final MutableValueFlow<String> title = ValueFlows.mutableOf("zhoumeng");

    public final MutableValueFlow<String> subtitle = ValueFlows.mutableOf("zhoumeng");

    public final MutableValueFlow<String> hint = ValueFlows.mutableOf("zhoumeng");

    public final MutableValueFlow<String> caption = ValueFlows.mutableOf("zhoumeng");

    public final MutableValueFlow<String> placeholder = ValueFlows.mutableOf("zhoumeng");

    public final MutableValueFlow<String> description = ValueFlows.mutableOf("zhoumeng");

    /**
     * Because count is not final, reassigning it leaves countFlow holding the flow it was given at
     * construction.
     */
    public MutableValueFlow<Integer> count = ValueFlows.mutableOf(1);

    public final ValueFlow<Integer> countFlow = count;

}
