/*
 * Declares one Hilt injection method that takes a SplashActivity instance.
 */
package ui.activity;

public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
