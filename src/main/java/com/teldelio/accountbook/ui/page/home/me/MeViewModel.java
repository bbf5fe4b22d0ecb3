package com.teldelio.accountbook.ui.page.home.me;

import unnamed.AccountRepository;
import unnamed.BasePageViewModel;
import unnamed.MeViewModelFirstLaunchBlock;
import unnamed.MeViewModelSecondLaunchBlock;
import unnamed.c51;
import unnamed.oz0;
import unnamed.ph0;
import unnamed.qz0;
import unnamed.z10;

/**
 * Each ...State field shares its object with the field without the suffix, so either name sees the
 * same value.
 */
public final class MeViewModel extends BasePageViewModel {
   public final AccountRepository repository;
   public final ph0<String> titleState;
   public final oz0<String> title;
   public final ph0<String> subtitleState;
   public final oz0<String> subtitle;
   public final ph0<Boolean> enabledState;
   public final oz0<Boolean> enabled;
   public final ph0<Boolean> visibleState;
   public final oz0<Boolean> visible;
   public final ph0<String> emailState;
   public final oz0<String> email;
   public final ph0<String[]> itemsState;
   public final oz0<String[]> items;

   public MeViewModel(AccountRepository repository) {
      this.repository = repository;
      this.titleState = qz0.a(null);
      this.title = this.titleState;
      this.subtitleState = qz0.a(null);
      this.subtitle = this.subtitleState;
      this.enabledState = qz0.a(false);
      this.enabled = this.enabledState;
      this.visibleState = qz0.a(false);
      this.visible = this.visibleState;
      this.emailState = qz0.a("");
      this.email = this.emailState;
      this.itemsState = qz0.a(new String[0]);
      this.items = this.itemsState;
      // Both blocks start only after all fields are set, since each receives this. They are
      // started in this order, but nothing here makes the second wait for the first.
      c51.p(z10.o(this), null, 0, new MeViewModelFirstLaunchBlock(this, null), 3, null);
      c51.p(z10.o(this), null, 0, new MeViewModelSecondLaunchBlock(this, null), 3, null);
   }
}
