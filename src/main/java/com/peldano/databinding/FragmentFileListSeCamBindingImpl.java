/*
 * Finds the list views by id and, when the view variable is set, hooks the play, download and
 * delete buttons to that fragment. Only the view id is accepted; other ids return false.
 */
package com.peldano.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.peldano.BR;
import com.peldano.R;

import ui.fragment.FileListSeCamFragment;

public class FragmentFileListSeCamBindingImpl extends FragmentFileListSeCamBinding {
  public FragmentFileListSeCamBindingImpl(DataBindingComponent component, View root) {
    super(component, root, root.findViewById(R.id.rv_se_cam_file),
        root.findViewById(R.id.swipe_refresh_layout), root.findViewById(R.id.tv_list_description));
    setRootTag(root);
  }

  @Override
  public void setView(FileListSeCamFragment view) {
    mView = view;
    // The buttons are found from the root on every call, and each call replaces the earlier
    // listeners with ones bound to the new fragment.
    getRoot().findViewById(R.id.btn_play).setOnClickListener(v -> view.play());
    getRoot().findViewById(R.id.btn_download).setOnClickListener(v -> view.download());
    getRoot().findViewById(R.id.btn_delete).setOnClickListener(v -> view.delete());
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (BR.view == variableId) {
      setView((FileListSeCamFragment) variable);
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
