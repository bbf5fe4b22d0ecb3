/*
 * Adds Hilt injection to the statistics detail fragment. Each onAttach overload first wraps the
 * host's base context in a Hilt component context, then injects the StatisticsDetailFragment a
 * single time through the generated component. That component is obtained from a lazily created,
 * lock-guarded component manager. getContext, the layout inflater and the default ViewModel
 * factory all go through Hilt's wrappers. Attaching again through onAttach(Activity) is allowed
 * only for the activity already behind the stored wrapper.
 */
package com.teldelio.accountbook.ui.page.statisticsdetail;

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
import unnamed.StatisticsDetailFragmentInjector;

/**
 * Base class that wires Hilt injection into the statistics detail fragment.
 */
public abstract class Hilt_StatisticsDetailFragment<VM extends BasePageViewModel, V extends ViewDataBinding>
    extends BasePageFragment<VM, V> implements GeneratedComponentManager {
  /**
   * Built on first attach and reused for the fragment's lifetime; it is the context returned by
   * getContext.
   */
  private ContextWrapper componentContext;

  /**
   * Captured from the base context at the same moment componentContext is first created.
   */
  private boolean disableGetContextFix;

  /**
   * volatile pairs with the synchronized block in componentManager() so other threads never see a
   * half-built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Keeps field injection to a single run even if both onAttach variants are invoked.
   */
  private boolean injected = false;

  /**
   * Does nothing once componentContext is set, so the first wrapper stays in use.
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
    // Wrapping the inflater's context lets views inflated for this fragment resolve the fragment's
    // Hilt component.
    return  LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Gets the component managing injection for this fragment, creating a new one if needed.
   */
  public final FragmentComponentManager componentManager() {
    // Fast path without the lock once created; the repeated check under the lock ensures only one
    // manager is ever assigned.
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
    // Hilt-annotated ViewModels are created through Hilt; any others use the superclass's default
    // factory given here.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // Flag set first; the cast below requires the concrete instance to be a
      // StatisticsDetailFragment.
      injected = true;
      ((StatisticsDetailFragmentInjector) generatedComponent()).injectStatisticsDetailFragment((StatisticsDetailFragment) this);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = componentContext;
    // A first attach passes since no wrapper exists yet; after that, the wrapper's activity must
    // equal the attaching one, otherwise the state check throws with the message below.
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
