/*
 * Builds the settings binding, keeping the header toolbar's binding private, and routes view and
 * commonToolbarContract by BR id. Setting view hooks the save, turn-off-Wi-Fi and upload-firmware
 * buttons to the fragment; setting the contract passes it to the header.
 */
package com.peldano.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.peldano.BR;
import com.peldano.R;

import iterface.CommonToolbarContract;

import ui.fragment.SettingConfigurationFragment;

public class FragmentSettingConfigurationBindingImpl extends FragmentSettingConfigurationBinding {
  private final LayoutToolbarCommonBinding settingHeader;

  public FragmentSettingConfigurationBindingImpl(DataBindingComponent component, View root) {
    super(component, root, root.findViewById(R.id.edt_password), root.findViewById(R.id.edt_ssid),
        root.findViewById(R.id.edt_wifi_channel), root.findViewById(R.id.sp_authentication),
        root.findViewById(R.id.tv_app_version), root.findViewById(R.id.tv_fw_version));
    // Assigned after super returns because the field belongs to this class; it must exist before
    // setCommonToolbarContract is called.
    settingHeader = new LayoutToolbarCommonBindingImpl(component, root.findViewById(R.id.setting_header));
    setRootTag(root);
  }

  @Override
  public void setView(SettingConfigurationFragment view) {
    mView = view;
    // Each setView replaces all three listeners with ones bound to the new fragment; the buttons
    // are found from the root each time.
    getRoot().findViewById(R.id.btn_save).setOnClickListener(v -> view.save());
    getRoot().findViewById(R.id.btn_turn_off_wifi).setOnClickListener(v -> view.turnOffWifi());
    getRoot().findViewById(R.id.btn_upload_firmware).setOnClickListener(v -> view.uploadFirmware());
  }

  @Override
  public void setCommonToolbarContract(CommonToolbarContract commonToolbarContract) {
    mCommonToolbarContract = commonToolbarContract;
    settingHeader.setCommonToolbarContract(commonToolbarContract);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true only for the two known ids; a wrongly typed value for one of them throws
    // ClassCastException.
    if (BR.view == variableId) {
      setView((SettingConfigurationFragment) variable);
    } else if (BR.commonToolbarContract == variableId) {
      setCommonToolbarContract((CommonToolbarContract) variable);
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
