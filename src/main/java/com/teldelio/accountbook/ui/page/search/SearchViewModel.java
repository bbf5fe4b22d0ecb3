package com.teldelio.accountbook.ui.page.search;

import unnamed.BasePageViewModel;
import unnamed.MutableStateFlow;
import unnamed.StateFlowKt;
import unnamed.r0;

/**
 * Search starts with an empty query and in the inactive state.
 */
public final class SearchViewModel extends BasePageViewModel {
    public SearchViewModel(r0 handle) {
    }

    public final MutableStateFlow<String> query = StateFlowKt.MutableStateFlow("");

    public final MutableStateFlow<Boolean> active = StateFlowKt.MutableStateFlow(Boolean.FALSE);
}
