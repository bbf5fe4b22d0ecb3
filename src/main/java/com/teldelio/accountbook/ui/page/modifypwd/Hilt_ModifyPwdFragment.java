package com.teldelio.accountbook.ui.page.modifypwd;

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
import unnamed.ModifyPwdFragmentInjector;
import dagger.hilt.android.flags.FragmentGetContextFix;

/** Hilt_ModifyPwdFragment sets up Hilt in Fragments. */
public abstract class Hilt_ModifyPwdFragment<
                VM extends BasePageViewModel,
                V extends ViewDataBinding>
        extends BasePageFragment<VM, V>
        implements GeneratedComponentManager {

  // ContextWrapper 用于拦截 getContext() 等调用
  private ContextWrapper componentContext;
  /**
   * Stays false until the wrapper exists. Until then, a null host context always makes
   * getContext() return null.
   */
  private boolean disableGetContextFix;

  /**
   * Kept volatile so the double-checked read outside the lock sees only a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject(), which both onAttach overloads call, so fields are injected at most once.
   */
  private boolean injected = false;

  public Hilt_ModifyPwdFragment() {}

  /** Returns an inflater whose context is wrapped in a FragmentContextWrapper bound to this fragment. */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedState);
    // The inflater's context is wrapped so that inflated views can reach this fragment.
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
        // This is evaluated once, together with the wrapper, and never refreshed on later
        // attaches.
        disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
  }

  /**
   * Returns the component context, or {@code null} when the fragment has no context and the
   * get-context fix is not disabled.
   */
  @Override
  public Context getContext() {
    // Ordering matters here: initializing first would wrap a null host context even when the fix
    // is on.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // 断言：如果 ContextWrapper 已存在，其底层的 Activity 必须与当前附着的 Activity 一致。
    ContextWrapper wrapperContext = componentContext;
    // A reused wrapper from an earlier attach would keep the previous activity, so a mismatch
    // throws.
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
      // Marked before the call, so a nested call or an exception during injection does not trigger
      // a second attempt.
      injected = true;
      ((ModifyPwdFragmentInjector) generatedComponent())
          .injectModifyPwdFragment((ModifyPwdFragment) this);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
