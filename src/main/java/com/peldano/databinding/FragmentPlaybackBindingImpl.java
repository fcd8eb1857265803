/*
 * Builds the playback binding, wrapping the header view in a common toolbar binding inside the
 * super call so the base can keep it as a final field, and accepts only the commonToolbarContract
 * id.
 */
package com.peldano.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.peldano.BR;
import com.peldano.R;

import iterface.CommonToolbarContract;

public class FragmentPlaybackBindingImpl extends FragmentPlaybackBinding {
  public FragmentPlaybackBindingImpl(DataBindingComponent component, View root) {
    super(component, root,
        new LayoutToolbarCommonBindingImpl(component, root.findViewById(R.id.playback_header)),
        root.findViewById(R.id.tv_error), root.findViewById(R.id.video_view));
    setRootTag(root);
  }

  @Override
  public void setCommonToolbarContract(CommonToolbarContract commonToolbarContract) {
    mCommonToolbarContract = commonToolbarContract;
    // Forwarding sets the header text and back button on the nested binding, which reads the
    // contract at once, so a null contract throws there.
    playbackHeader.setCommonToolbarContract(commonToolbarContract);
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
