/*
 * Base binding for the shared header toolbar: it exposes the header text and declares
 * commonToolbarContract, whose setter the subclass implements to fill the text and hook the back
 * button.
 */
package com.peldano.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import iterface.CommonToolbarContract;

/**
 * Binding of layout/layout_toolbar_common: header text and back button of the variable
 * {@code commonToolbarContract}.
 */
public abstract class LayoutToolbarCommonBinding extends ViewDataBinding {
  public final TextView tvHeader;

  /**
   * Null until the setter runs; the getter returns the last value set.
   */
  protected CommonToolbarContract mCommonToolbarContract;

  protected LayoutToolbarCommonBinding(DataBindingComponent component, View root,
      TextView tvHeader) {
    super(component, root, 0);
    this.tvHeader = tvHeader;
  }

  public abstract void setCommonToolbarContract(CommonToolbarContract commonToolbarContract);

  public CommonToolbarContract getCommonToolbarContract() {
    return mCommonToolbarContract;
  }
}
