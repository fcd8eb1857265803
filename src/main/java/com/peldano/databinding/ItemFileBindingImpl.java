/*
 * Finds the name view and binds nothing else, so every hook is a no-op.
 */
package com.peldano.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.peldano.R;

public class ItemFileBindingImpl extends ItemFileBinding {
  public ItemFileBindingImpl(DataBindingComponent component, View root) {
    // findViewById also checks the view itself, so this works when the row's root is the name
    // view.
    super(component, root, root.findViewById(R.id.tv_file_name));
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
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
