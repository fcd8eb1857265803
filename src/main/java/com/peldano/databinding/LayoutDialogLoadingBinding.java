/*
 * Base binding for the loading dialog, exposing only its description text; no variables are
 * declared, so the dialog's owner sets the text.
 */
package com.peldano.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/layout_dialog_loading; its root is the description view.
 */
public abstract class LayoutDialogLoadingBinding extends ViewDataBinding {
  public final TextView loadingDescription;

  protected LayoutDialogLoadingBinding(DataBindingComponent component, View root,
      TextView loadingDescription) {
    super(component, root, 0);
    this.loadingDescription = loadingDescription;
  }
}
