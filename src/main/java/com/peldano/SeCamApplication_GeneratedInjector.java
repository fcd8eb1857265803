/*
 * Injector interface through which SingletonC injects a SeCamApplication instance.
 */
package com.peldano;

public interface SeCamApplication_GeneratedInjector {
  void injectSeCamApplication(SeCamApplication seCamApplication);
}
