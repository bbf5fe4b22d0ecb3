package com.teldelio.accountbook.ui.page.home.me;

/**
 * Adds injection on top of BaseHomeChildFragment. The manager, the context wrapper and the
 * injection are each created or run once per instance.
 */
public abstract class Hilt_MeFragment<VM extends unnamed.BasePageViewModel, V extends androidx.databinding.ViewDataBinding> extends com.teldelio.accountbook.ui.page.home.BaseHomeChildFragment<VM, V>
    implements unnamed.q00 {  private volatile unnamed.kx componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_MeFragment() {
    super();
  }

  private android.content.ContextWrapper componentContext;

  private boolean disableGetContextFix;

  /**
   * The first attached context wins; the wrapper is never rebuilt, which is why onAttach(Activity)
   * checks the activity on reattach.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      android.content.Context context = super.getContext();
      componentContext = new dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper(context, this);
      disableGetContextFix = unnamed.tx.a(super.getContext());
    }
  }

  @Override
  public android.view.LayoutInflater onGetLayoutInflater(android.os.Bundle savedInstanceState) {
    android.view.LayoutInflater parent = super.onGetLayoutInflater(savedInstanceState);
    return android.view.LayoutInflater.from(new dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper(parent, this));
  }

  @Override
  public final unnamed.kx componentManager() {
    // Only the first caller takes the lock; the recheck inside it keeps a racing caller from
    // replacing the manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public unnamed.kx createComponentManager() {
    return new unnamed.kx(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public android.content.Context getContext() {
    // With no base context and the flag false, null is returned rather than the wrapper built
    // earlier.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return unnamed.nn
        .a(this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    // Flagged first, so a second onAttach does not inject again, and a thrown injection is not
    // attempted twice.
    if (!injected) {
      injected = true;
      ((unnamed.MeFragment_GeneratedInjector) generatedComponent())
          .injectMeFragment((com.teldelio.accountbook.ui.page.home.me.MeFragment) this);
    }
  }

  @Override
  public void onAttach(android.app.Activity activity) {
    super.onAttach(activity);
    // Check if the activity is associated with this Hilt fragment.
    unnamed.pm.c(
      componentContext == null
        || unnamed.kx.b(componentContext) == activity,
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
