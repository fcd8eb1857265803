/*
 * Drives the settings screen's network calls: each public method hands call a request to seCamRepo
 * and a success action, and call runs it in viewModelScope, raising and lowering _isShowLoading
 * around it and reporting to the contract. settingConfig is filled from getSettingConfig's
 * response and read by uploadSettingConfig, so edits made to it between the two are what gets
 * sent.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peldano.data.remote.NetworkState
import data.local.SettingConfigObj
import define.SeCamAddress
import iterface.SettingConfigurationContract
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import repository.SeCamRepo

class SettingViewModel @Inject constructor(
    private val seCamRepo: SeCamRepo
) : ViewModel() {

    val settingConfig = SettingConfigObj()

    /**
     * Holds no value until the first call, then true while a call runs and false after it.
     */
    private val _isShowLoading = MutableLiveData<Boolean>()

    fun isShowLoading(): LiveData<Boolean> = _isShowLoading

    fun getSettingConfig(contract: SettingConfigurationContract) =
        call(contract, "Failed to get Se-CAM setting", { seCamRepo.getSettingConfig("${SeCamAddress.IP}/getsetting") }) {
            // string() reads the whole body, which can be consumed only once.
            settingConfig.parseData(it.string())
            contract.onGetSettingConfigSuccess()
        }

    fun uploadSettingConfig(contract: SettingConfigurationContract) =
        call(contract, "Failed to modify Se-CAM setting", {
            // The settings travel in the URL after '=', as prepareData renders them, not in a
            // request body.
            seCamRepo.uploadSettingConfig("${SeCamAddress.IP}/setsetting=" + settingConfig.prepareData())
        }) { contract.onUploadSettingConfigSuccess() }

    fun uploadFirmware(file: File, contract: SettingConfigurationContract) =
        call(contract, "Failed to upgrade Se-CAM firmware", {
            seCamRepo.uploadFirmware(
                "${SeCamAddress.IP}/upgradefirmware",
                file.asRequestBody("application/octet-stream".toMediaType())
            )
        }) { contract.onUploadFirmwareSuccess() }

    /**
     * The contract has no callback for this success, so only a failure is reported.
     */
    fun turnOffWifi(contract: SettingConfigurationContract) =
        call(contract, "Failed to turn off Se-CAM wifi", { seCamRepo.turnOffWifi("${SeCamAddress.IP}/turnoffwifi") }) {}

    // Runs one request with the loading flag up, then hands the body to onSuccess or the error to the contract
    private fun call(
        contract: SettingConfigurationContract,
        error: String,
        request: suspend () -> NetworkState<ResponseBody>,
        onSuccess: (ResponseBody) -> Unit
    ) {
        viewModelScope.launch {
            // viewModelScope runs on the main thread, where LiveData's value setter has to be
            // called.
            _isShowLoading.value = true
            val state = request()
            // Lowered before the callbacks run; with two calls at once, the first to end lowers it
            // while the other still runs.
            _isShowLoading.value = false
            // Every state other than Success gets the fixed message, with nothing taken from the
            // state itself.
            if (state is NetworkState.Success) onSuccess(state.value) else contract.onCallingApiFailed(error)
        }
    }
}
