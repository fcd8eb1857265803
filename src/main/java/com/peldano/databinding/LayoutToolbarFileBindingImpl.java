/*
 * Builds the file toolbar binding; setting contract copies its header into the text view and
 * points the back, select, select-all and cancel buttons at that contract. It is also nested
 * inside the file navigation binding.
 */
package com.peldano.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.peldano.BR;
import com.peldano.R;
import com.peldano.iterface.FileToolbarContract;

public class LayoutToolbarFileBindingImpl extends LayoutToolbarFileBinding {
  public LayoutToolbarFileBindingImpl(DataBindingComponent component, View root) {
    super(component, root, root.findViewById(R.id.btn_cancel), root.findViewById(R.id.btn_nav_back),
        root.findViewById(R.id.btn_select), root.findViewById(R.id.btn_select_all));
    setRootTag(root);
  }

  @Override
  public void setContract(FileToolbarContract contract) {
    // The header view is found from the root because the base exposes no field for it; its text is
    // copied once per set.
    mContract = contract;
    ((TextView) getRoot().findViewById(R.id.tv_header)).setText(contract.getHeader());
    btnNavBack.setOnClickListener(v -> contract.navigateBefore());
    btnSelect.setOnClickListener(v -> contract.select());
    btnSelectAll.setOnClickListener(v -> contract.selectAll());
    btnCancel.setOnClickListener(v -> contract.cancel());
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only the contract id is accepted; other ids return false.
    if (BR.contract == variableId) {
      setContract((FileToolbarContract) variable);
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
