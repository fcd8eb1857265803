/*
 * Gives the application dependency injection: a component manager builds the application-wide
 * component from a supplier, with the application itself as its context, and onCreate injects the
 * application's fields from that component. Both componentManager and generatedComponent are
 * final, so every caller shares the one manager and the one component it holds.
 */
package com.peldano;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base for SeCamApplication, as Hilt's processor writes it: holds the root component that
 * dagger-compiler builds from SeCamApplication_HiltComponents, and injects the application in onCreate.
 */
public abstract class Hilt_SeCamApplication extends Application implements GeneratedComponentManagerHolder {
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerSeCamApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_SeCamApplication.this)).build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  /**
   * Injection runs before super.onCreate(), so a subclass that calls super first finds its fields
   * already set.
   */
  @CallSuper
  @Override
  public void onCreate() {
    ((SeCamApplication_GeneratedInjector) generatedComponent()).injectSeCamApplication(UnsafeCasts.<SeCamApplication>unsafeCast(this));
    super.onCreate();
  }
}
