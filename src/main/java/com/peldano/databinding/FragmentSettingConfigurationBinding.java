/*
 * Base binding for the settings screen: it exposes the SSID, password, channel and authentication
 * inputs plus the app and firmware version labels, and declares two variables, view and
 * commonToolbarContract. The header toolbar is not exposed here; the subclass keeps it, and its
 * setters wire the buttons and pass the contract on.
 */
package com.peldano.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import iterface.CommonToolbarContract;

import ui.fragment.SettingConfigurationFragment;

/**
 * Binding of layout/fragment_setting_configuration: the camera's settings, the save, turn off
 * Wi-Fi and upload firmware buttons (calling {@code view}) and the header toolbar (given
 * {@code commonToolbarContract}).
 */
public abstract class FragmentSettingConfigurationBinding extends ViewDataBinding {
  /**
   * The binding never writes these views; whatever they show is set by whoever holds the binding.
   */
  public final EditText edtPassword;

  public final EditText edtSsid;

  public final EditText edtWifiChannel;

  public final Spinner spAuthentication;

  public final TextView tvAppVersion;

  public final TextView tvFwVersion;

  /**
   * Both variables start null and hold the last value set.
   */
  protected SettingConfigurationFragment mView;

  protected CommonToolbarContract mCommonToolbarContract;

  protected FragmentSettingConfigurationBinding(DataBindingComponent component, View root,
      EditText edtPassword, EditText edtSsid, EditText edtWifiChannel, Spinner spAuthentication,
      TextView tvAppVersion, TextView tvFwVersion) {
    super(component, root, 0);
    this.edtPassword = edtPassword;
    this.edtSsid = edtSsid;
    this.edtWifiChannel = edtWifiChannel;
    this.spAuthentication = spAuthentication;
    this.tvAppVersion = tvAppVersion;
    this.tvFwVersion = tvFwVersion;
  }

  public abstract void setView(SettingConfigurationFragment view);

  public SettingConfigurationFragment getView() {
    return mView;
  }

  public abstract void setCommonToolbarContract(CommonToolbarContract commonToolbarContract);

  public CommonToolbarContract getCommonToolbarContract() {
    return mCommonToolbarContract;
  }
}
