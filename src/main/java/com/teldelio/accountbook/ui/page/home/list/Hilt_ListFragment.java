/*
 * Connects ListFragment, a BaseHomeChildFragment, to a per-fragment dependency component.
 * Attaching first creates the context wrapper and then injects the fragment through the component
 * that the manager builds on first request. Calls to getContext, the inflater or the view-model
 * factory made before any attach return no wrapper or no component state.
 */
package com.teldelio.accountbook.ui.page.home.list;

public abstract class Hilt_ListFragment<VM extends unnamed.BasePageViewModel, V extends androidx.databinding.ViewDataBinding> extends com.teldelio.accountbook.ui.page.home.BaseHomeChildFragment<VM, V>
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_ListFragment() {
    super();
  }

  private android.content.ContextWrapper componentContext;

  /**
   * Defaults to false, which makes getContext answer null until the first attach has run
   * initializeComponentContext.
   */
  private boolean disableGetContextFix;

  private void initializeComponentContext() {
    // Only the first call builds the wrapper and reads the flag, so reattaching keeps the original
    // wrapper.
    if (componentContext == null) {
      android.content.Context context = super.getContext();
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(context, this);
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public android.view.LayoutInflater onGetLayoutInflater(android.os.Bundle savedInstanceState) {
    android.view.LayoutInflater parent = super.onGetLayoutInflater(savedInstanceState);
    // Wraps the parent inflater's context with this fragment so views inflated through it can look
    // up the fragment's component.
    return android.view.LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(parent, this));
  }

  @Override
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    // The volatile read skips locking once the manager exists, and the second null check inside
    // the lock stops two threads from each building one.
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
    // Returns null while detached unless the flag is set, in which case it keeps returning the
    // wrapper from the last attach.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands the default factory to the fragment-level factory, which uses it for any view model it
    // does not build itself.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
        .getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * A second attach finds injected true and skips the call, and the cast throws if the runtime
   * class is not ListFragment.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((unnamed.ListFragment_GeneratedInjector) generatedComponent())
          .injectListFragment((com.teldelio.accountbook.ui.page.home.list.ListFragment) this);
    }
  }

  /**
   * Fails with the message below if the cached wrapper belongs to an activity other than the one
   * now attaching.
   */
  @Override
  public void onAttach(android.app.Activity activity) {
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
    // If both overloads run during one attach, the repeat finds the wrapper already set and
    // injected true, so it changes nothing.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }
}
