/*
 * Builds the navigation binding, wrapping the included toolbar view in its own toolbar binding,
 * and routes view and contract by BR id to setters that act at once instead of waiting for
 * executeBindings, which does nothing.
 */
package com.peldano.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.peldano.BR;
import com.peldano.R;
import com.peldano.iterface.FileToolbarContract;

import ui.fragment.FileListNavigationFragment;

public class FragmentFileListNavBindingImpl extends FragmentFileListNavBinding {
  public FragmentFileListNavBindingImpl(DataBindingComponent component, View root) {
    super(component, root, root.findViewById(R.id.fab),
        root.findViewById(R.id.file_list_nav_tab_layout),
        root.findViewById(R.id.file_list_nav_viewpager),
        new LayoutToolbarFileBindingImpl(component, root.findViewById(R.id.tool_bar)));
    setRootTag(root);
  }

  @Override
  public void setView(FileListNavigationFragment view) {
    mView = view;
    // The listener calls the fragment passed in, so each setView replaces the earlier listener
    // with one for the new fragment.
    fab.setOnClickListener(v -> view.share());
  }

  @Override
  public void setContract(FileToolbarContract contract) {
    mContract = contract;
    toolBar.setContract(contract);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true only for the view and contract ids; a value of the wrong type for a matched id
    // throws ClassCastException.
    if (BR.view == variableId) {
      setView((FileListNavigationFragment) variable);
    } else if (BR.contract == variableId) {
      setContract((FileToolbarContract) variable);
    } else {
      return false;
    }
    return true;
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
