/*
 * Links StatisticFragment, a BaseHomeChildFragment, to a per-fragment dependency component. During
 * attach it first builds a context wrapper and then injects the fragment through the component
 * that a lazily made manager supplies. getContext, the inflater and the view-model factory all
 * depend on that component, so they work fully only after attach.
 */
package com.teldelio.accountbook.ui.page.home.statistics;

public abstract class Hilt_StatisticFragment<VM extends unnamed.BasePageViewModel, V extends androidx.databinding.ViewDataBinding> extends com.teldelio.accountbook.ui.page.home.BaseHomeChildFragment<VM, V>
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_StatisticFragment() {
    super();
  }

  private android.content.ContextWrapper componentContext;

  /**
   * Left false until initializeComponentContext runs, so any getContext call before the first
   * attach returns null.
   */
  private boolean disableGetContextFix;

  private void initializeComponentContext() {
    // Later calls do nothing, so the wrapper and flag from the first attach stay for the
    // fragment's lifetime.
    if (componentContext == null) {
      android.content.Context context = super.getContext();
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(context, this);
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public android.view.LayoutInflater onGetLayoutInflater(android.os.Bundle savedInstanceState) {
    android.view.LayoutInflater parent = super.onGetLayoutInflater(savedInstanceState);
    // Rewraps the parent inflater's context with this fragment so that inflated views can find the
    // fragment's component.
    return android.view.LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(parent, this));
  }

  @Override
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    // The unlocked check avoids locking after creation, and the locked recheck ensures that two
    // racing callers still share one manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public android.content.Context getContext() {
    // While detached the host context is null, so this returns null unless the flag is set, in
    // which case it returns the wrapper kept from before.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands the framework default to the fragment-level factory, which falls back on it for view
    // models it does not create.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
        .getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Injection happens at most once per instance, and the cast throws ClassCastException if the
   * runtime class is not StatisticFragment.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((unnamed.StatisticFragment_GeneratedInjector) generatedComponent())
          .injectStatisticFragment((com.teldelio.accountbook.ui.page.home.statistics.StatisticFragment) this);
    }
  }

  @Override
  public void onAttach(android.app.Activity activity) {
    // Stops with the message below when a cached wrapper exists and its activity is not the one
    // passed in.
    super.onAttach(activity);
    // Check if the activity is associated with this Hilt fragment.
    dagger.hilt.internal.Preconditions.checkState(
      componentContext == null
        || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
        + " retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(android.content.Context context) {
    // A second pass in the same attach does nothing, because the wrapper already exists and
    // injected is already true.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }
}
