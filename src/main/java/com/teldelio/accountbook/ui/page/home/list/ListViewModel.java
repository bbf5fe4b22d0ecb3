/*
 * Holds the list page's UI state as StateFlows over an AccountRepository and starts one
 * viewModelScope coroutine when created. Each mutable flow and its read-only twin are the same
 * object typed two ways, so a setValue on the mutable one reaches every collector of the other.
 * Only timeMillis has a setter here, and every other flow is written directly through its mutable
 * field.
 */
package com.teldelio.accountbook.ui.page.home.list;

import com.teldelio.accountbook.ui.view.StatisticsAnimOption;

import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import unnamed.AccountRepository;
import unnamed.BasePageViewModel;
import unnamed.ListViewModelLaunchBlock;

public final class ListViewModel extends BasePageViewModel {
   /**
    * Starts null and is never assigned inside this class.
    */
   public Long selectedId;
   public final AccountRepository repository;
   public final MutableStateFlow<Boolean> loadingState;
   public final StateFlow<Boolean> loading;
   public final MutableStateFlow<String> queryState;
   public final StateFlow<String> query;
   public final MutableStateFlow<String> selectedMonthState;
   public final StateFlow<String> selectedMonth;
   /**
    * Arrays compare by identity, so a new array with the same entries still counts as a change and
    * emits again.
    */
   public final MutableStateFlow<String[]> categoriesState;
   public final StateFlow<String[]> categories;
   public final MutableStateFlow<Long> timeMillisState;
   public final StateFlow<Long> timeMillis;
   public final MutableStateFlow<String> keywordState;
   public final StateFlow<String> keyword;
   /**
    * Each of the three stat flows starts with its own StatAmount of 0 and null rather than one
    * shared instance.
    */
   public final MutableStateFlow<StatisticsAnimOption.StatAmount> statsState;
   public final StateFlow<StatisticsAnimOption.StatAmount> stats;
   public final MutableStateFlow<StatisticsAnimOption.StatAmount> incomeStatsState;
   public final StateFlow<StatisticsAnimOption.StatAmount> incomeStats;
   public final MutableStateFlow<StatisticsAnimOption.StatAmount> expenseStatsState;
   public final StateFlow<StatisticsAnimOption.StatAmount> expenseStats;

   public ListViewModel(AccountRepository repository) {
      this.repository = repository;
      this.loadingState = StateFlowKt.MutableStateFlow(Boolean.FALSE);
      this.loading = this.loadingState;
      this.queryState = StateFlowKt.MutableStateFlow("");
      this.query = this.queryState;
      this.selectedMonthState = StateFlowKt.MutableStateFlow(null);
      this.selectedMonth = this.selectedMonthState;
      this.categoriesState = StateFlowKt.MutableStateFlow(new String[0]);
      this.categories = this.categoriesState;
      // Reads the clock separately from monthMillis, so the two start values can differ by a few
      // milliseconds.
      this.timeMillisState = StateFlowKt.MutableStateFlow(System.currentTimeMillis());
      this.timeMillis = this.timeMillisState;
      this.keywordState = StateFlowKt.MutableStateFlow("");
      this.keyword = this.keywordState;
      this.statsState = StateFlowKt.MutableStateFlow(new StatisticsAnimOption.StatAmount(0L, null));
      this.stats = this.statsState;
      this.incomeStatsState = StateFlowKt.MutableStateFlow(new StatisticsAnimOption.StatAmount(0L, null));
      this.incomeStats = this.incomeStatsState;
      this.expenseStatsState = StateFlowKt.MutableStateFlow(new StatisticsAnimOption.StatAmount(0L, null));
      this.expenseStats = this.expenseStatsState;
      // Kept last so the block, which receives this, sees every field assigned, and monthMillis is
      // already set because field initializers run before the constructor body. The coroutine is
      // cancelled when the view model is cleared.
      BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ListViewModelLaunchBlock(this, null));
   }

   /** The month that the bills pager shows. */
   public final MutableStateFlow<Long> monthMillis = StateFlowKt.MutableStateFlow(System.currentTimeMillis());

   /**
    * StateFlow drops a value equal to the current one, so calling setTimeMillis(5000) twice in a
    * row emits once.
    */
   public final void setTimeMillis(long value) {
      this.timeMillisState.setValue(value);
   }
}
