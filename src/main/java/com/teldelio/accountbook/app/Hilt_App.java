/*
 * Holds the app-wide dependency component and injects the concrete App from it at startup. The
 * component is a SingletonC built around this application. It comes through one shared
 * ApplicationComponentManager, which both generatedComponent and onCreate read.
 */
package com.teldelio.accountbook.app;

import com.teldelio.accountbook.base.app.BaseApplication;

import com.teldelio.accountbook.App;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.internal.GeneratedComponentManager;
import unnamed.App_GeneratedInjector;
import unnamed.SingletonC;

public abstract class Hilt_App extends BaseApplication implements GeneratedComponentManager<Object> {
  /**
   * Because the manager caches what the supplier returns, every call here and in onCreate gets the
   * same component instance.
   */
  public final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return new SingletonC(Hilt_App.this);
        }
      });

  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  @Override
  public void onCreate() {
    // Inject the application's dependencies before the rest of startup runs.
    ((App_GeneratedInjector) (componentManager.generatedComponent())).inject((App) this);
    super.onCreate();
  }
}
