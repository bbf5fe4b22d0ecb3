package com.teldelio.accountbook.ui.page.home.list;

import com.teldelio.accountbook.ui.view.StatisticsAnimOption;

import unnamed.AccountRepository;
import unnamed.BasePageViewModel;
import unnamed.ListViewModelLaunchBlock;
import unnamed.c51;
import unnamed.oz0;
import unnamed.ph0;
import unnamed.qz0;
import unnamed.z10;

/**
 * Each ...State field and its unsuffixed partner hold the same object, so writes through the State
 * field are seen by readers of the other.
 */
public final class ListViewModel extends BasePageViewModel {
   public Long selectedId;
   public final AccountRepository repository;
   public final ph0<Boolean> loadingState;
   public final oz0<Boolean> loading;
   public final ph0<String> queryState;
   public final oz0<String> query;
   public final ph0<String> selectedMonthState;
   public final oz0<String> selectedMonth;
   public final ph0<String[]> categoriesState;
   public final oz0<String[]> categories;
   public final ph0<Long> timeMillisState;
   public final oz0<Long> timeMillis;
   public final ph0<String> keywordState;
   public final oz0<String> keyword;
   public final ph0<StatisticsAnimOption.StatAmount> statsState;
   public final oz0<StatisticsAnimOption.StatAmount> stats;
   public final ph0<StatisticsAnimOption.StatAmount> incomeStatsState;
   public final oz0<StatisticsAnimOption.StatAmount> incomeStats;
   public final ph0<StatisticsAnimOption.StatAmount> expenseStatsState;
   public final oz0<StatisticsAnimOption.StatAmount> expenseStats;

   public ListViewModel(AccountRepository repository) {
      this.repository = repository;
      this.loadingState = qz0.a(Boolean.FALSE);
      this.loading = this.loadingState;
      this.queryState = qz0.a("");
      this.query = this.queryState;
      // selectedMonth starts null, while query and keyword start empty, so readers must handle
      // null here.
      this.selectedMonthState = qz0.a(null);
      this.selectedMonth = this.selectedMonthState;
      this.categoriesState = qz0.a(new String[0]);
      this.categories = this.categoriesState;
      this.timeMillisState = qz0.a(System.currentTimeMillis());
      this.timeMillis = this.timeMillisState;
      this.keywordState = qz0.a("");
      this.keyword = this.keywordState;
      this.statsState = qz0.a(new StatisticsAnimOption.StatAmount(0L, null));
      this.stats = this.statsState;
      this.incomeStatsState = qz0.a(new StatisticsAnimOption.StatAmount(0L, null));
      this.incomeStats = this.incomeStatsState;
      this.expenseStatsState = qz0.a(new StatisticsAnimOption.StatAmount(0L, null));
      this.expenseStats = this.expenseStatsState;
      // Placed after every field is assigned, because the block receives this and could otherwise
      // read unset fields.
      c51.p(z10.o(this), null, 0, new ListViewModelLaunchBlock(this, null), 3, null);
   }

   /**
    * Overwrites the current value; the constructor seeds it with the creation time in epoch
    * milliseconds.
    */
   public final void setTimeMillis(long value) {
      this.timeMillisState.setValue(value);
   }
}
