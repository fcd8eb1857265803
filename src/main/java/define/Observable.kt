/*
 * Holds app-wide LiveData, each created lazily on first access and then shared across the whole
 * process.
 */
package define

import androidx.lifecycle.MutableLiveData

object Observable {
    val loadingDialogDescriptionChange by lazy { MutableLiveData<String>() }
    val isEnableSeCamRecording: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }
}
