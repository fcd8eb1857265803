/*
 * Shows and edits the device settings held in the shared SettingViewModel. On view creation it
 * requests the config, and the success callback fills the form through setupView. The layout binds
 * to this fragment both as view and as toolbar contract, so its buttons can call save, turnOffWifi
 * and uploadFirmware, and the toolbar calls getHeader and navigateBefore. save writes the form
 * back into viewModel.settingConfig before asking the view model to upload it, and uploadFirmware
 * opens a file picker whose result is read into firmware data and sent on. The view model reports
 * back through the contract callbacks, which show snackbars, and drives a loading dialog through
 * isShowLoading.
 */
package ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import com.peldano.R
import com.peldano.databinding.FragmentSettingConfigurationBinding
import define.Observable
import iterface.CommonToolbarContract
import iterface.SettingConfigurationContract
import java.io.IOException
import ui.activity.CameraIPActivity
import ui.fragment.dialog.LoadingDialog
import utils.FileUtil
import utils.Utils
import viewmodel.SettingViewModel

class SettingConfigurationFragment : BaseFragment<FragmentSettingConfigurationBinding>(),
    SettingConfigurationContract, CommonToolbarContract {

    /**
     * The view model is scoped to the activity, so fragments of the same activity that ask for
     * SettingViewModel share this instance and its settingConfig.
     */
    private val viewModel: SettingViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SettingViewModel::class.java)
    }

    override fun getLayoutRes() = R.layout.fragment_setting_configuration

    /**
     * Request code matched in onActivityResult to recognise the result of the firmware file
     * picker.
     */
    private val requestFilePickerCode = 0
    /**
     * Set only when the view model signals loading; the isInitialized check guards against a
     * dismiss that arrives before any dialog was shown.
     */
    private lateinit var loadingDialog: LoadingDialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.view = this
        binding.commonToolbarContract = this

        // Bound to the view lifecycle, so system back goes through backPress only while this
        // fragment's view exists.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    backPress()
                }
            })

        // Null values are ignored. True creates and shows a fresh dialog and sets its text, and
        // false dismisses the last dialog created.
        viewModel.isShowLoading().observe(viewLifecycleOwner, { isShowLoading ->
            isShowLoading ?: return@observe
            if (isShowLoading) {
                loadingDialog = LoadingDialog()
                loadingDialog.show(childFragmentManager, "")
                Observable.loadingDialogDescriptionChange.value = "Loading..."
            } else if (::loadingDialog.isInitialized) {
                loadingDialog.dismiss()
            }
        })

        // Passes this fragment as the callback, so onGetSettingConfigSuccess runs setupView once
        // the config arrives.
        viewModel.getSettingConfig(this)
    }

    /**
     * Only a successful pick for requestFilePickerCode is handled, and a cancelled pick does
     * nothing. Both read exceptions end in the same snackbar used for API failures.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == requestFilePickerCode) {
            if (resultCode == Activity.RESULT_OK) {
                intent!!
                val uri = intent.data!!
                try {
                    val firmware = FileUtil.getFirmware(requireContext(), uri)
                    viewModel.uploadFirmware(firmware, this)
                } catch (e: IllegalArgumentException) {
                    Log.e("Se_Cam_Error", "", e)
                    onCallingApiFailed("Failed to read the firmware file")
                } catch (e: IOException) {
                    Log.e("Se_Cam_Error", "", e)
                    onCallingApiFailed("Failed to read the firmware file")
                }
            }
        }
    }

    override fun getHeader(): String {
        return getString(R.string.setting)
    }

    override fun navigateBefore() {
        backPress()
    }

    override fun onGetSettingConfigSuccess() {
        setupView()
    }

    override fun onUploadSettingConfigSuccess() {
        Utils.showSnackBar(requireContext(), binding.root, "Modify Setting Succeeded", false)
    }

    override fun onUploadFirmwareSuccess() {
        Utils.showSnackBar(requireContext(), binding.root, "The firmware is upgraded successfully", false)
    }

    override fun onCallingApiFailed(error: String) {
        Utils.showSnackBar(requireContext(), binding.root, error)
    }

    /**
     * Position 1 of the authentication spinner needs a password of exactly 10 characters. The
     * length is counted, not whether they are digits, so 9 characters stop the save with a
     * snackbar.
     */
    fun save() {
        // check authentication is 10 digi or not
        if (binding.spAuthentication.selectedItemPosition == 1) {
            if (binding.edtPassword.text.length != 10) {
                Utils.showSnackBar(
                    requireContext(),
                    binding.root,
                    "Password must be exactly 10 digits"
                )
                return
            }
        }
        // Changes the shared config in place before uploading, so the view model sends whatever is
        // set here.
        viewModel.settingConfig.apply {
            ssid = binding.edtSsid.text.toString()
            // Only two modes come out: position 0 stores "0" and any other position stores "2".
            // The key is kept only for "2" and is otherwise cleared to an empty string.
            if (binding.spAuthentication.selectedItemPosition == 0) {
                authMode = binding.spAuthentication.selectedItemPosition.toString()
            } else {
                authMode = "2"
            }
            if (authMode != "2") {
                strKey = ""
            } else {
                strKey = binding.edtPassword.text.toString()
            }
            channelAdhoc = binding.edtWifiChannel.text.toString()
        }
        // Passes this fragment so the view model can report through onUploadSettingConfigSuccess
        // or onCallingApiFailed.
        viewModel.uploadSettingConfig(this)
    }

    fun turnOffWifi() {
        viewModel.turnOffWifi(this)
    }

    /**
     * Opens a chooser for any binary file; the picked Uri comes back to onActivityResult under
     * requestFilePickerCode.
     */
    fun uploadFirmware() {
        val type = "application/octet-stream"
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType(type)
        val chooser = Intent.createChooser(intent, "")

        startActivityForResult(
            chooser,
            requestFilePickerCode
        )
    }

    private fun setupView() {
        val config = viewModel.settingConfig
        binding.apply {
            // Enables the password field only when an authentication entry other than the first is
            // selected.
            spAuthentication.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    when (position) {
                        0 -> edtPassword.isEnabled = false
                        else -> edtPassword.isEnabled = true
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

            val fwVersion = getString(R.string.firmware_version) +
                    " ${config.fwVersion}"
            val appVersion = getString(R.string.app_version) +
                    " 1.7.5"
            tvFwVersion.text = fwVersion
            tvAppVersion.text = appVersion
            edtSsid.setText(config.ssid)

            // authMode must parse as an integer. Values below 2 map to the first spinner entry and
            // 2 or more to the second, so a stored "1" shows as position 0 and is saved back as
            // "0".
            if (config.authMode.toInt() < 2) {
                spAuthentication.setSelection(0)
                // Disabled here as well, since setSelection(0) on a spinner already at position 0
                // may not fire onItemSelected.
                edtPassword.isEnabled = false
            } else {
                spAuthentication.setSelection(1)
            }

            // The stored key is shown even when the field is disabled; save clears it unless the
            // second mode is chosen.
            edtPassword.setText(config.strKey)
            edtWifiChannel.setText(config.channelAdhoc)
        }
    }

    /**
     * Both toolbar back and system back end here. It starts CameraIPActivity and finishes the host
     * activity rather than popping this fragment.
     */
    private fun backPress() {
        val intent = Intent(requireActivity(), CameraIPActivity::class.java)

        startActivity(intent)
        requireActivity().finish()
    }
}
