package com.teldelio.accountbook.ui;

import androidx.lifecycle.n;

import com.teldelio.accountbook.base.ui.page.BaseActivity;

import java.util.Objects;

import unnamed.ActivityComponentManager;
import unnamed.ComponentUtils;
import unnamed.ContextAvailableCallback;
import unnamed.GeneratedComponentManager;
import unnamed.HiltViewModelFactories;

public abstract class Hilt_MainActivity extends BaseActivity implements GeneratedComponentManager {
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public  Hilt_MainActivity() {
    this.i(new ContextAvailableCallback(this));
  }

  @Override
  public final Object generatedComponent() {
    // Double-checked locking: the volatile field makes the unlocked read safe, and the second
    // check inside the lock stops two threads from building two managers.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public n.b getDefaultViewModelProviderFactory() {
    n.b defaultViewModelProviderFactory = super.getDefaultViewModelProviderFactory();
    HiltViewModelFactories.InternalFactoryFactory factoryFactory =
        ComponentUtils.getEntryPoint(this, HiltViewModelFactories.ActivityEntryPoint.class).getInternalFactoryFactory();
    // Fails at once with NullPointerException if no factory factory is supplied.
    Objects.requireNonNull(factoryFactory);
    // The intent may be null, so null extras are passed rather than calling getExtras on it.
    return factoryFactory.fromActivity(this, getIntent() != null ? getIntent().getExtras() : null, defaultViewModelProviderFactory);
  }

}
