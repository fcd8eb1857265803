/*
 * Base binding for one file row, exposing only the name text and declaring no variables, so
 * whoever holds the binding sets the text itself.
 */
package com.peldano.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/item_file, a row of the file lists; its root is the name view.
 */
public abstract class ItemFileBinding extends ViewDataBinding {
  public final TextView tvFileName;

  protected ItemFileBinding(DataBindingComponent component, View root, TextView tvFileName) {
    super(component, root, 0);
    this.tvFileName = tvFileName;
  }
}
