/*
 * Holds the search page's state as two public state flows: the query text, which starts empty, and
 * an active flag, which starts false.
 */
package com.teldelio.accountbook.ui.page.search;

import androidx.lifecycle.SavedStateHandle;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import unnamed.BasePageViewModel;

public final class SearchViewModel extends BasePageViewModel {
    public SearchViewModel(SavedStateHandle handle) {
    }

    /**
     * Mutable and public, so any holder of this view model can write the query as well as collect
     * it.
     */
    public final MutableStateFlow<String> query = StateFlowKt.MutableStateFlow("");

    public final MutableStateFlow<Boolean> active = StateFlowKt.MutableStateFlow(Boolean.FALSE);
}
