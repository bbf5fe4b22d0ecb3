package com.teldelio.accountbook.ui.page.register;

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
import dagger.hilt.android.flags.FragmentGetContextFix;
import unnamed.RegisterFragmentInjector;

/** Hilt_RegisterFragment sets up Hilt in Fragments. */
public abstract class Hilt_RegisterFragment<
                VM extends BasePageViewModel,
                V extends ViewDataBinding>
        extends BasePageFragment<VM, V>
        implements GeneratedComponentManager {

  // 持有 ContextWrapper 以便在 getContext() 中进行干预或获取 component 的入口
  private ContextWrapper componentContext;
  // 是否禁用了 getContext() 的修复逻辑
  private boolean disableGetContextFix;

  /**
   * Kept volatile because componentManager() reads it without holding the lock.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  /**
   * Both onAttach overloads reach inject(), and this flag stops a second injection.
   */
  private boolean injected = false;

  public Hilt_RegisterFragment() {}

  /** Returns an inflater whose context is wrapped in a FragmentContextWrapper bound to this fragment. */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedState);
    // Inflated views receive a context wrapper bound to this fragment.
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

  /** 延迟初始化 Hilt 所需的 Context */
  private void initializeComponentContext() {
      if (componentContext == null) {
        Context ctx = super.getContext();
        componentContext = FragmentComponentManager.createContextWrapper(ctx, this);
        // This is read only on the first build of the wrapper, and later attaches keep the value
        // found then.
        disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
  }

  /**
   * Returns the component context, or {@code null} when the fragment has no context and the
   * get-context fix is not disabled.
   */
  @Override
  public Context getContext() {
    // 如果 super.getContext() 为空且未禁用修复逻辑，直接返回 null
    if (super.getContext() == null && !disableGetContextFix) {
      // The flag is false until the wrapper is first built, so any early call with no host context
      // lands here.
      return null;
    }
    // 确保 ContextWrapper 已初始化并返回它
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // 验证 ContextWrapper 持有的是否是同一个 Activity (防止引用错误)
    ContextWrapper wrapperContext = componentContext;
    // The wrapper survives detach, so attaching to a different activity would leave it stale.
    // Failing here avoids that.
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
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /** 执行字段注入 (将依赖注入到 RegisterFragment 的成员变量中) */
  public void inject() {
    if (!injected) {
      // Set first, so recursion or a thrown injection does not inject again.
      injected = true;
      ((RegisterFragmentInjector) generatedComponent())
          .injectRegisterFragment((RegisterFragment) this);
    }
  }

  @Override
  public final Object generatedComponent() {
    // Calling this builds the component manager lazily if it does not exist yet.
    return componentManager().generatedComponent();
  }
}
