/*
 * Builds the header toolbar binding and applies commonToolbarContract as soon as it is set: the
 * header text is copied once and the back button calls the contract. It is used on its own and
 * nested inside the playback and settings bindings.
 */
package com.peldano.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.peldano.BR;
import com.peldano.R;

import iterface.CommonToolbarContract;

public class LayoutToolbarCommonBindingImpl extends LayoutToolbarCommonBinding {
  public LayoutToolbarCommonBindingImpl(DataBindingComponent component, View root) {
    super(component, root, root.findViewById(R.id.tv_header));
    setRootTag(root);
  }

  @Override
  public void setCommonToolbarContract(CommonToolbarContract commonToolbarContract) {
    mCommonToolbarContract = commonToolbarContract;
    // The header is read only here, so it updates only when the setter runs again.
    tvHeader.setText(commonToolbarContract.getHeader());
    getRoot().findViewById(R.id.btn_nav_back)
        .setOnClickListener(v -> commonToolbarContract.navigateBefore());
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (BR.commonToolbarContract == variableId) {
      setCommonToolbarContract((CommonToolbarContract) variable);
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
