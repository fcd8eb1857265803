/*
 * Sends camera control commands (brightness, contrast, light, strobe and turning off wifi) as URLs
 * built from SeCamAddress.IP to SeCamRepo, each in a coroutine that ends with the ViewModel. The
 * light and strobe URLs read isLightOn and isStrobeOn when the call runs, so callers set the flag
 * first. Results reach the UI through a contract callback or through the strobe LiveData.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peldano.data.remote.NetworkState
import define.SeCamAddress
import iterface.CameraIpContract
import javax.inject.Inject
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import repository.SeCamRepo

class CameraIpViewModel @Inject constructor(
    private val seCamRepo: SeCamRepo
) : ViewModel() {

    /**
     * Read by setSeCamLight when it builds its URL, e.g. true sends setup=on.
     */
    var isLightOn = false
    var isStrobeOn = true

    /**
     * Holds the latest strobe result of any kind, including errors, and is set on the main thread
     * by viewModelScope.
     */
    private val _seCamStrobeNetworkState = MutableLiveData<NetworkState<ResponseBody>>()
    val seCamStrobeNetworkState: LiveData<NetworkState<ResponseBody>>
        get() = _seCamStrobeNetworkState

    fun setBrightness(isIncrease: Boolean) {
        viewModelScope.launch {
            // Passing true gives command=brightness_plus and false gives brightness_minus; the
            // result is not used.
            val url = "${SeCamAddress.IP}/?action=command&command=brightness_${if (isIncrease) "plus" else "minus"}"
            seCamRepo.setBrightness(url)
        }
    }

    fun setContrast(isIncrease: Boolean) {
        viewModelScope.launch {
            val url = "${SeCamAddress.IP}/?action=command&command=contrast_${if (isIncrease) "plus" else "minus"}"
            seCamRepo.setContrast(url)
        }
    }

    fun setSeCamLight(contract: CameraIpContract?) {
        viewModelScope.launch {
            val url = "${SeCamAddress.IP}/?action=command&command=set_light_on_off&setup=${if (isLightOn) "on" else "off"}"
            val state = seCamRepo.setSeCamLight(url)
            // Only a success reaches the contract, and a null contract gets no callback.
            if (state is NetworkState.Success) {
                contract?.onSetLightSuccess()
            }
        }
    }

    fun setSeCamStrobe() {
        viewModelScope.launch {
            val url = "${SeCamAddress.IP}/?action=command&command=set_strobe_on_off&setup=${if (isStrobeOn) "on" else "off"}"
            _seCamStrobeNetworkState.value = seCamRepo.setSeCamStrobe(url)
        }
    }

    fun turnOffWifi(contract: CameraIpContract?) {
        viewModelScope.launch {
            val state = seCamRepo.turnOffWifi("${SeCamAddress.IP}/turnoffwifi")
            if (state is NetworkState.Success) {
                contract?.onSetTurnOffWifiSuccess()
            } else if (state is NetworkState.Error) {
                contract?.onSetTurnOffWifiFailed("Failed to turn off Se-CAM wifi")
            }
        }
    }
}
