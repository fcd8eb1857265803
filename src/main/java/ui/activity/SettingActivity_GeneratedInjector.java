/*
 * Declares one Hilt injection method that takes a SettingActivity instance.
 */
package ui.activity;

public interface SettingActivity_GeneratedInjector {
  void injectSettingActivity(SettingActivity settingActivity);
}
