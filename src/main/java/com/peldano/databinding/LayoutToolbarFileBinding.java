/*
 * Base binding for the file toolbar: it exposes the cancel, back, select and select-all buttons
 * and declares contract, whose setter the subclass implements to fill the header and hook all four
 * buttons.
 */
package com.peldano.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.peldano.iterface.FileToolbarContract;

/**
 * Binding of layout/layout_toolbar_file: header text and the back, select, select all and cancel
 * buttons of the variable {@code contract}.
 */
public abstract class LayoutToolbarFileBinding extends ViewDataBinding {
  public final TextView btnCancel;

  public final TextView btnNavBack;

  public final TextView btnSelect;

  public final TextView btnSelectAll;

  /**
   * Null until setContract runs; the header text view has no field, so the subclass finds it from
   * the root.
   */
  protected FileToolbarContract mContract;

  protected LayoutToolbarFileBinding(DataBindingComponent component, View root, TextView btnCancel,
      TextView btnNavBack, TextView btnSelect, TextView btnSelectAll) {
    super(component, root, 0);
    this.btnCancel = btnCancel;
    this.btnNavBack = btnNavBack;
    this.btnSelect = btnSelect;
    this.btnSelectAll = btnSelectAll;
  }

  public abstract void setContract(FileToolbarContract contract);

  public FileToolbarContract getContract() {
    return mContract;
  }
}
