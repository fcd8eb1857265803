/*
 * Looks up the list, refresh layout and description by id in the inflated root; these are the same
 * ids the camera file list binding looks up.
 */
package com.peldano.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.peldano.R;

public class FragmentFileListLocalBindingImpl extends FragmentFileListLocalBinding {
  public FragmentFileListLocalBindingImpl(DataBindingComponent component, View root) {
    super(component, root, root.findViewById(R.id.rv_se_cam_file),
        root.findViewById(R.id.swipe_refresh_layout), root.findViewById(R.id.tv_list_description));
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
    // No variables exist, so every id is refused and the caller learns the variable was not set.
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
