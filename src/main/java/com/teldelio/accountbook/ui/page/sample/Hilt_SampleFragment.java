/*
 * Gives the sample page fragment Hilt field injection and a Hilt-aware context. Either onAttach
 * overload builds the wrapped context once and then injects through a lazily created component
 * manager. getContext and layout inflation hand out that wrapped context. Repeated attaches
 * neither inject twice nor build a second wrapper, and a re-attach to a different activity is
 * rejected.
 */
package com.teldelio.accountbook.ui.page.sample;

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
import unnamed.SampleFragmentInjector;

/** Hilt_SampleFragment sets up Hilt in Fragments. */
public abstract class Hilt_SampleFragment<
                VM extends BasePageViewModel,
                V extends ViewDataBinding>
        extends BasePageFragment<VM, V>
        implements GeneratedComponentManager {

  /**
   * Built once by initializeComponentContext and never cleared, so later reads return the wrapper
   * around the first attached context.
   */
  private ContextWrapper componentContext;

  /**
   * Volatile so the unlocked null check in componentManager sees a manager fully built by another
   * thread.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before the injector call, so inject does its work at most once however many times onAttach
   * runs.
   */
  private boolean injected = false;

  /**
   * Stays false until the wrapper is built, so getContext returns null before the first attach.
   */
  private boolean disableGetContextFix;

  public Hilt_SampleFragment() {}

  /** Returns an inflater whose context is wrapped in a FragmentContextWrapper bound to this fragment. */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedState);
    return LayoutInflater.from(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /** Returns the component manager, creating it once under a lock. */
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Rechecked under the lock so two racing threads create only one manager.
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
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Returns the component context, or {@code null} when the fragment has no context and the
   * get-context fix is not disabled.
   */
  @Override
  public Context getContext() {
    // After detach the superclass context is null; with the flag false this returns null, with it
    // true the old wrapper is still returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapperContext = componentContext;
    // A wrapper left from an earlier attach must belong to this same activity, otherwise the check
    // fails with the message below.
    Preconditions.checkState(
        wrapperContext == null || (FragmentComponentManager.findActivity(wrapperContext) == activity),
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    // Context setup runs before inject on both attach paths.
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
    // Hilt's fragment factory is returned, with the superclass factory passed in as its delegate.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * The cast needs the concrete class to be SampleFragment; any other subclass fails with
   * ClassCastException.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((SampleFragmentInjector) generatedComponent()).injectSampleFragment((SampleFragment) this);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
