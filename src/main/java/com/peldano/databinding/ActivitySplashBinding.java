/*
 * Base binding that exposes the splash layout's two image views as final fields; with no
 * variables, subclasses only supply the views found in the root.
 */
package com.peldano.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/activity_splash: the two logos.
 */
public abstract class ActivitySplashBinding extends ViewDataBinding {
  public final ImageView ivSeCamLogo;

  public final ImageView ivTrekLogo;

  protected ActivitySplashBinding(DataBindingComponent component, View root, ImageView ivSeCamLogo,
      ImageView ivTrekLogo) {
    super(component, root, 0);
    this.ivSeCamLogo = ivSeCamLogo;
    this.ivTrekLogo = ivTrekLogo;
  }
}
