/*
 * Base binding for a layout with no variables and no exposed views; the zero passed to the base
 * constructor means no observable fields are tracked.
 */
package com.peldano.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/activity_setting, which only hosts SettingConfigurationFragment.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
  protected ActivitySettingBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
