/*
 * Gives the search fragment Hilt dependency injection. On either onAttach overload it wraps the
 * host context in a Hilt component context, then injects the concrete SearchFragment once through
 * the generated component. That component comes from a component manager created lazily under a
 * lock. getContext hands out the wrapped context, and the layout inflater and default ViewModel
 * factory are also routed through Hilt. The Activity form of onAttach also checks that a repeated
 * attach targets the same activity.
 */
package com.teldelio.accountbook.ui.page.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.teldelio.accountbook.base.ui.page.BasePageFragment;


import unnamed.BasePageViewModel;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import unnamed.SearchFragmentInjector;

/**
 * Base class that wires Hilt injection into the search fragment.
 */
public abstract class Hilt_SearchFragment<VM extends BasePageViewModel, V extends ViewDataBinding>
    extends BasePageFragment<VM, V> implements GeneratedComponentManager {
  /**
   * Created on the first attach and kept afterwards; getContext returns it, and onAttach(Activity)
   * compares its activity with the one now attaching.
   */
  private ContextWrapper componentContext;

  /**
   * Read once from the host context, together with the creation of componentContext.
   */
  private boolean disableGetContextFix;

  /**
   * volatile so the double-checked locking in componentManager() publishes only a fully
   * constructed manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Makes inject() a one-time action even when both onAttach overloads run for the same attach.
   */
  private boolean injected = false;

  /**
   * Acts only while componentContext is null, so later calls keep the first wrapper even if the
   * base context changes.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated for this fragment get a context that can reach the fragment's Hilt component.
    return  LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Gets the component managing injection for this fragment, creating a new one if needed.
   */
  public final FragmentComponentManager componentManager() {
    // The unlocked read skips locking once the manager exists; the second check inside the lock
    // stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager that handles injection for this Fragment.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before attach, returns null unless the get-context fix is disabled.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt-injectable ViewModels are built by Hilt; any others fall back to the superclass factory
    // passed in here.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // The flag is set before injecting, and the cast below requires the runtime instance to be a
      // SearchFragment.
      injected = true;
      ((SearchFragmentInjector) generatedComponent()).injectSearchFragment((SearchFragment) this);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = componentContext;
    // Passes on the first attach; on a later attach, the activity behind the existing wrapper must
    // be the new one, so a retained fragment moved to another activity fails here.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }
}
