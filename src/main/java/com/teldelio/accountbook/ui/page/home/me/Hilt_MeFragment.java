/*
 * Ties MeFragment, a BaseHomeChildFragment, to its own dependency component. onAttach wraps the
 * host context once and then injects the fragment through a component that the manager creates on
 * first use. The inflater, getContext and the view-model factory all reach the same component.
 */
package com.teldelio.accountbook.ui.page.home.me;

public abstract class Hilt_MeFragment<VM extends unnamed.BasePageViewModel, V extends androidx.databinding.ViewDataBinding> extends com.teldelio.accountbook.ui.page.home.BaseHomeChildFragment<VM, V>
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_MeFragment() {
    super();
  }

  private android.content.ContextWrapper componentContext;

  /**
   * False until the first attach reads the real flag, which makes getContext return null before
   * then.
   */
  private boolean disableGetContextFix;

  private void initializeComponentContext() {
    if (componentContext == null) {
      android.content.Context context = super.getContext();
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(context, this);
      // The flag comes from the host context rather than the wrapper, and it is read once
      // alongside building the wrapper.
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public android.view.LayoutInflater onGetLayoutInflater(android.os.Bundle savedInstanceState) {
    android.view.LayoutInflater parent = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through the returned inflater get a context linked to this fragment, so they
    // can resolve its bindings.
    return android.view.LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(parent, this));
  }

  @Override
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    // Lazy creation behind a volatile field and a lock means at most one manager is built, even if
    // several threads ask at the same time.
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
    // Once detached this yields null, unless the flag is set, in which case the stale wrapper from
    // the earlier attach comes back.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
        .getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Guarded so repeated attaches inject only once, and the cast requires the runtime class to be
   * MeFragment.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((unnamed.MeFragment_GeneratedInjector) generatedComponent())
          .injectMeFragment((com.teldelio.accountbook.ui.page.home.me.MeFragment) this);
    }
  }

  @Override
  public void onAttach(android.app.Activity activity) {
    // Throws with the message below when the wrapper cached from an earlier attach points to
    // another activity.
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
    // Safe to run after the other overload in the same attach, since both helpers return early on
    // a second pass.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }
}
