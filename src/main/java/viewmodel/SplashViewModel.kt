/*
 * Asks the SeCam device to set its date and time and exposes the raw reply as a StateFlow, which
 * stays Empty until the request returns.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peldano.data.remote.NetworkState
import define.SeCamAddress
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import repository.SeCamRepo

class SplashViewModel @Inject constructor(
    private val seCamRepo: SeCamRepo
) : ViewModel() {

    private val _syncTimeState = MutableStateFlow<NetworkState<ResponseBody>>(NetworkState.Empty)
    val syncTimeState: StateFlow<NetworkState<ResponseBody>>
        get() = _syncTimeState

    fun syncTimeSeCam(dateFormat: String) {
        viewModelScope.launch {
            // dateFormat is appended to the query string as given, and no Loading state is emitted
            // while waiting.
            _syncTimeState.value =
                seCamRepo.syncTimeSeCam("${SeCamAddress.IP}/?action=command&command=set_date_time&setup=" + dateFormat)
        }
    }
}
