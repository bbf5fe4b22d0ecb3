package com.teldelio.accountbook.ui.page.login;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.teldelio.accountbook.base.ui.page.BasePageFragment;


import unnamed.BasePageViewModel;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import unnamed.LoginFragmentInjector;
import dagger.hilt.android.flags.FragmentGetContextFix;

/** Hilt_LoginFragment sets up Hilt in Fragments. */
public abstract class Hilt_LoginFragment<
                VM extends BasePageViewModel,
                V extends ViewDataBinding>
        extends BasePageFragment<VM, V>
        implements GeneratedComponentManager {

  // ContextWrapper で getContext() を上書きするためのコンテキスト（遅延初期化）
  private ContextWrapper componentContext;
  /**
   * Stays false until componentContext is first built, so getContext() returns null whenever the
   * host context is null before that.
   */
  private boolean disableGetContextFix;

  /**
   * Kept volatile so the unlocked read in componentManager() never sees a manager that is only
   * partly constructed.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Both onAttach overloads call inject(), and this flag limits injection to once per instance.
   */
  private boolean injected = false;

  public Hilt_LoginFragment() {}

  /** Returns an inflater whose context is wrapped in a FragmentContextWrapper bound to this fragment. */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedState);
    // Views inflated through this inflater get a context that is tied to this fragment.
    return LayoutInflater.from(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /** Returns the component manager, creating it once under a lock. */
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public GeneratedComponentManager generatedComponentManager() {
    return componentManager();
  }

  /** Creates the component manager. This method can be overridden to change the creation logic. */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  private void initializeComponentContext() {
      if (componentContext == null) {
        Context ctx = super.getContext();
        componentContext = FragmentComponentManager.createContextWrapper(ctx, this);
        // This runs only when the wrapper is first built, and later attaches reuse both the
        // wrapper and this flag.
        disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
  }

  /**
   * Returns the component context, or {@code null} when the fragment has no context and the
   * get-context fix is not disabled.
   */
  @Override
  public Context getContext() {
    // The check runs before initializing, so a missing host context is never wrapped unless the
    // fix is disabled.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // 检查在 ContextWrapper 中初始化的 Activity 是否与此处传入的相同
    ContextWrapper wrapperContext = componentContext;
    // The wrapper outlives a detach. Reattaching to another activity would leave it bound to the
    // old one, so this fails instead.
    Preconditions.checkState(wrapperContext == null || (FragmentComponentManager.findActivity(wrapperContext) == activity),
      "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  /** Returns the default Fragment ViewModelProvider's Factory. */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // The flag is set before the injector runs, so a reentrant call or a failed injection is
      // never repeated.
      injected = true;
      ((LoginFragmentInjector) generatedComponent())
          .injectLoginFragment((LoginFragment) this);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
