/*
 * Sets up Hilt injection for MainActivity once the activity's context becomes available. The
 * constructor registers a context listener that calls inject, and the injected flag keeps
 * injection to a single run. inject gets the activity component through generatedComponent, which
 * creates one ActivityComponentManager lazily under double-checked locking. The default view-model
 * factory is wrapped so that Hilt view models are built from the activity component.
 */
package com.teldelio.accountbook.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.teldelio.accountbook.base.ui.page.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import unnamed.MainActivity_GeneratedInjector;

public abstract class Hilt_MainActivity extends BaseActivity implements GeneratedComponentManager<Object> {
  /**
   * Volatile so the double-checked creation in generatedComponent hands a fully built manager to
   * any thread that reads it.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public  Hilt_MainActivity() {
    // Context availability is dispatched during onCreate, so injected fields are set before code
    // after super.onCreate runs.
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((MainActivity_GeneratedInjector) generatedComponent()).injectMainActivity((MainActivity) this);
    }
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          // The second null check inside the lock stops two threads that both saw null from
          // creating two managers.
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory defaultViewModelProviderFactory = super.getDefaultViewModelProviderFactory();
    // The activity component's factory factory builds the Hilt view models and hands the others to the default factory.
    return DefaultViewModelFactories.getActivityFactory(this, defaultViewModelProviderFactory);
  }

}
