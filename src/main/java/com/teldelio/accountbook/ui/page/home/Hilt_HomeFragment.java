/*
 * Binds HomeFragment to its own dependency component and gives it a wrapped context once a host
 * attaches. Each onAttach builds the wrapping context and then calls inject, which fetches the
 * component from the lazily created manager and injects the fragment through it. getContext, the
 * layout inflater and the default view-model factory all go through that same component, so they
 * depend on onAttach having run first.
 */
package com.teldelio.accountbook.ui.page.home;

public abstract class Hilt_HomeFragment<VM extends unnamed.BasePageViewModel, V extends androidx.databinding.ViewDataBinding> extends com.teldelio.accountbook.base.ui.page.BasePageFragment<VM, V>
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_HomeFragment() {
    super();
  }

  private android.content.ContextWrapper componentContext;

  /**
   * Stays false until initializeComponentContext reads it, so before the first attach getContext
   * returns null.
   */
  private boolean disableGetContextFix;

  private void initializeComponentContext() {
    if (componentContext == null) {
      android.content.Context context = super.getContext();
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(context, this);
      // Read from the raw host context, not the wrapper, and only on the first call, because later
      // calls skip the whole block.
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Views inflated through the returned inflater see a context tied to this fragment, so they can
   * reach its component.
   */
  @Override
  public android.view.LayoutInflater onGetLayoutInflater(android.os.Bundle savedInstanceState) {
    android.view.LayoutInflater parent = super.onGetLayoutInflater(savedInstanceState);
    return android.view.LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(parent, this));
  }

  /**
   * Double-checked locking on a volatile field: concurrent first callers wait on the lock, and
   * only the first to enter builds the manager.
   */
  @Override
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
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
    // After detach the host context is null, so this returns null unless the flag is set, in which
    // case it returns the wrapper cached at attach.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  /**
   * Wraps the default factory so view models resolved through this fragment can get injected
   * dependencies, while other view models fall back to the factory from super.
   */
  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
        .getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * The cast fails unless the runtime class is HomeFragment, and the flag keeps a later attach
   * from injecting again.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((unnamed.HomeFragment_GeneratedInjector) generatedComponent())
          .injectHomeFragment((com.teldelio.accountbook.ui.page.home.HomeFragment) this);
    }
  }

  /**
   * Reattaching to a different activity throws with the message below, because the cached wrapper
   * is built once and never reset.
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
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }
}
