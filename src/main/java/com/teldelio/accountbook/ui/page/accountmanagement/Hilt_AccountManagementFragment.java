/*
 * Connects AccountManagementFragment to Hilt across attach and context lookups. Each onAttach
 * overload first sets up the component context wrapper and then runs inject, and the injected flag
 * keeps injection to a single run. The Activity overload also rejects a repeated attach from a
 * different activity. Context and layout inflater requests get wrappers bound to this fragment, so
 * inflated views can reach its component. A single FragmentComponentManager, created lazily under
 * double-checked locking, serves both injection and the default view-model factory.
 */
package com.teldelio.accountbook.ui.page.accountmanagement;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.teldelio.accountbook.base.ui.page.BasePageFragment;


import unnamed.AccountManagementFragment_GeneratedInjector;
import unnamed.BasePageViewModel;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_AccountManagementFragment<VM extends BasePageViewModel, V extends ViewDataBinding> extends BasePageFragment<VM, V> implements GeneratedComponentManager {
  /**
   * Set on the first attach or getContext call and never replaced; if it is already non-null at
   * attach time, this is a repeated attach.
   */
  private ContextWrapper componentContext;

  /**
   * Taken from the base context when the wrapper is built; when true, getContext hands out the
   * wrapper even while the base context is null.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile so a thread that reads a non-null manager without the lock sees it fully constructed.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public  Hilt_AccountManagementFragment() {
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.initializeComponentContext();
    this.inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.componentContext;
    // A different activity on a repeated attach trips this check, which throws the given message.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    this.initializeComponentContext();
    this.inject();
  }

  @Override
  public Context getContext() {
    // Mirrors the base Fragment by returning null while detached, unless the fix flag is disabled.
    if (super.getContext() == null && !this.disableGetContextFix) {
      return null;
    }
    this.initializeComponentContext();
    return this.componentContext;
  }

  private void initializeComponentContext() {
    if (this.componentContext == null) {
      Context context = super.getContext();
      // Calls super.getContext() so that building the wrapper never goes through the getContext
      // override.
      this.componentContext = FragmentComponentManager.createContextWrapper(context, this);
      this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a context wrapper bound to this fragment, not the plain inflater's
    // context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  /**
   * @return The component managing the generated Hilt entry point.
   */
  public final FragmentComponentManager componentManager() {
    if (this.componentManager == null) {
      synchronized (this.componentManagerLock) {
        if (this.componentManager == null) {
          this.componentManager = this.createComponentManager();
        }
      }
    }
    return this.componentManager;
  }

  /**
   * Public and not final, so a subclass can return another manager; componentManager calls it at
   * most once.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((AccountManagementFragment_GeneratedInjector) this.generatedComponent()).injectAccountManagementFragment(((AccountManagementFragment) this));
    }
  }
}
