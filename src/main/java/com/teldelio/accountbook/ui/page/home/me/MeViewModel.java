/*
 * Keeps the profile page's state as paired mutable and read-only StateFlows fed from an
 * AccountRepository. Once every flow exists it starts two viewModelScope coroutines, both
 * cancelled when the view model is cleared.
 */
package com.teldelio.accountbook.ui.page.home.me;

import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import unnamed.AccountRepository;
import unnamed.BasePageViewModel;
import unnamed.MeViewModelFirstLaunchBlock;
import unnamed.MeViewModelSecondLaunchBlock;

public final class MeViewModel extends BasePageViewModel {
   public final AccountRepository repository;
   public final MutableStateFlow<String> titleState;
   public final StateFlow<String> title;
   public final MutableStateFlow<String> subtitleState;
   public final StateFlow<String> subtitle;
   public final MutableStateFlow<Boolean> enabledState;
   public final StateFlow<Boolean> enabled;
   public final MutableStateFlow<Boolean> visibleState;
   public final StateFlow<Boolean> visible;
   public final MutableStateFlow<String> emailState;
   public final StateFlow<String> email;
   public final MutableStateFlow<String[]> itemsState;
   public final StateFlow<String[]> items;

   public MeViewModel(AccountRepository repository) {
      this.repository = repository;
      // title and subtitle start null, so collectors must handle null until a coroutine writes
      // them. enabled and visible start false, and email and items start empty.
      this.titleState = StateFlowKt.MutableStateFlow(null);
      this.title = this.titleState;
      this.subtitleState = StateFlowKt.MutableStateFlow(null);
      this.subtitle = this.subtitleState;
      this.enabledState = StateFlowKt.MutableStateFlow(false);
      this.enabled = this.enabledState;
      this.visibleState = StateFlowKt.MutableStateFlow(false);
      this.visible = this.visibleState;
      this.emailState = StateFlowKt.MutableStateFlow("");
      this.email = this.emailState;
      // The initial value is an empty array, not null, and any newly assigned array counts as a
      // change even if its contents are equal.
      this.itemsState = StateFlowKt.MutableStateFlow(new String[0]);
      this.items = this.itemsState;
      // Both launches come after every assignment, so each block, which receives this, sees all
      // flows set. Because they are separate coroutines, one suspending does not hold back the
      // other.
      BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MeViewModelFirstLaunchBlock(this, null));
      BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MeViewModelSecondLaunchBlock(this, null));
   }
}
