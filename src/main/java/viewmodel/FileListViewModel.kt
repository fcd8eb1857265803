/*
 * Backs a screen that lists video files on a SeCam device reached over HTTP and in the app's
 * external files folder. Network calls run in viewModelScope and publish their outcomes through
 * NetworkState LiveData. The two file lists are changed by copying items with a toggled isSelected
 * flag. filterSelectedSeCamVideos must run before downloadVideos, which reads its result by index.
 */
package viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.peldano.R
import com.peldano.data.local.FileListTabState
import com.peldano.data.remote.NetworkState
import com.peldano.utils.addNewItem
import com.peldano.utils.modifyItem
import com.peldano.utils.removeItem
import dagger.hilt.android.qualifiers.ApplicationContext
import data.local.FileInfoLocalObj
import data.remote.response.FileInfoSeCamObj
import define.SeCamAddress
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import repository.SeCamRepo

class FileListViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val seCamRepo: SeCamRepo
) : ViewModel() {

    private val _fileListTabState = MutableLiveData<FileListTabState>(FileListTabState.SeCamTab)
    private val _seCamFileRetrieveNetworkState =
        MutableLiveData<NetworkState<ResponseBody>>(NetworkState.Empty)
    private val _seCamFileDeleteNetworkState =
        MutableLiveData<NetworkState<ResponseBody>>(NetworkState.Empty)
    private val _seCamDownloadNetworkState = MutableLiveData<NetworkState<Unit>>(NetworkState.Empty)
    private val _seCamVideoData = MutableLiveData<MutableList<FileInfoSeCamObj>>()
    private val _localVideoData = MutableLiveData<MutableList<FileInfoLocalObj>>()
    /**
     * Reading it before any assignment throws UninitializedPropertyAccessException, and nothing in
     * this class assigns it.
     */
    lateinit var selectedWatchingLocalVideo: FileInfoLocalObj
    var selectedWatchingSeCamVideos = mutableListOf<FileInfoSeCamObj>()
    val gson = Gson()

    val fileListTabState: LiveData<FileListTabState>
        get() = _fileListTabState

    val seCamFileRetrieveNetworkState: LiveData<NetworkState<ResponseBody>>
        get() = _seCamFileRetrieveNetworkState

    val seCamFileDeleteNetworkState: LiveData<NetworkState<ResponseBody>>
        get() = _seCamFileDeleteNetworkState

    val seCamDownloadNetworkState: LiveData<NetworkState<Unit>>
        get() = _seCamDownloadNetworkState

    val seCamVideoData: LiveData<MutableList<FileInfoSeCamObj>>
        get() = _seCamVideoData

    val localVideoData: LiveData<MutableList<FileInfoLocalObj>>
        get() = _localVideoData

    fun getSeCamVideos() {
        viewModelScope.launch {
            // Loading is posted before the suspend call so observers can show progress, then the
            // repository result replaces it.
            _seCamFileRetrieveNetworkState.value = NetworkState.Loading
            _seCamFileRetrieveNetworkState.value = seCamRepo.getFileList("${SeCamAddress.IP}/listfile")
        }
    }

    /**
     * downloadProgress is an index into selectedWatchingSeCamVideos, not a percentage: with three
     * selected videos, valid values are 0, 1 and 2, and anything else throws
     * IndexOutOfBoundsException.
     */
    fun downloadVideos(downloadProgress: Int) {
        viewModelScope.launch {
            val fileName = selectedWatchingSeCamVideos[downloadProgress].fileName
            val result = seCamRepo.downloadFile(
                "${SeCamAddress.IP}/download=" + fileName,
                fileName = fileName
            )

            // Every non-Success result is reported as Error, and the success payload is dropped,
            // so observers get only the outcome.
            if (result is NetworkState.Success) {
                _seCamDownloadNetworkState.value = NetworkState.Success(Unit)
            } else {
                _seCamDownloadNetworkState.value = NetworkState.Error()
            }
        }
    }

    fun addSeCamVideos(videos: List<FileInfoSeCamObj>) {
        _seCamVideoData.value = videos.toMutableList()
    }

    /**
     * index must be the item's position in seCamVideoData, because the toggled copy is written at
     * that position and not looked up by value.
     */
    fun checkOrUnCheckSeCamVideo(item: FileInfoSeCamObj, index: Int) {
        val newItem = item.copy(isSelected = !item.isSelected)
        _seCamVideoData.modifyItem(newItem, index)
    }

    fun uncheckSeCamVideos() {
        // Items are swapped inside the existing list, so nothing is emitted until the reassignment
        // below. If the list is null, the loop is skipped and null is emitted again.
        _seCamVideoData.value?.forEachIndexed { index, item ->
            if (item.isSelected) {
                _seCamVideoData.value!![index] = item.copy(isSelected = false)
            }
        }
        // Re-emit the same list so observers see the in-place changes
        _seCamVideoData.value = _seCamVideoData.value
    }

    fun deleteSeCamVideos() {
        viewModelScope.launch {
            _seCamFileDeleteNetworkState.value = NetworkState.Loading
            _seCamFileDeleteNetworkState.value = seCamRepo.deleteAllFileList("${SeCamAddress.IP}/deleteavi")
        }
    }

    fun filterSelectedSeCamVideos() {
        // On null or empty data the current list is cleared in place. Otherwise the field gets a
        // fresh list, so a reference taken earlier keeps its old contents.
        if (_seCamVideoData.value.isNullOrEmpty()) {
            selectedWatchingSeCamVideos.clear()
            return
        }
        // For example, five videos with the second and fourth checked give a two-item list, so
        // downloadVideos then takes indexes 0 and 1.
        selectedWatchingSeCamVideos = _seCamVideoData.value?.filter { it.isSelected }?.toMutableList()!!
    }

    /**
     * LiveData replays its last value to new observers, so resetting to Empty stops a returning
     * screen from handling an old Loading, Success or Error again.
     */
    fun resetNetworkState() {
        _seCamFileRetrieveNetworkState.value = NetworkState.Empty
        _seCamFileDeleteNetworkState.value = NetworkState.Empty
        _seCamDownloadNetworkState.value = NetworkState.Empty
    }

    fun getAllLocalVideos() {
        // Clearing in place does not notify observers. If the external files folder is
        // unavailable, the method returns here and the emptied list is never emitted.
        _localVideoData.value?.clear()
        val externalPath = context.getExternalFilesDir(null)?.path ?: return
        val videos = externalPath + File.separator + context.getString(R.string.se_cam)
        // listFiles gives null when the folder is missing, which ends as an empty list below. Each
        // entry, subfolders included, becomes one item.
        val fileList = File(videos).listFiles()?.map {
            FileInfoLocalObj(
                it.name,
                it.absolutePath
            )
        }?.toMutableList()

        _localVideoData.value = if (fileList.isNullOrEmpty())
            mutableListOf<FileInfoLocalObj>()
        else fileList
    }

    fun checkOrUncheckLocalVideo(item: FileInfoLocalObj, index: Int) {
        val newItem = item.copy(isSelected = !item.isSelected)
        _localVideoData.modifyItem(newItem, index)
    }

    fun checkOrUnCheckAllLocalVideos(isCheck: Boolean) {
        // Throws if local data was never loaded. A new list of copies is built, so observers
        // receive a fresh instance.
        _localVideoData.value = _localVideoData.value!!.map { it.copy(isSelected = isCheck) }.toMutableList()
    }

    fun addLocalVideo(item: FileInfoLocalObj, index: Int) {
        val newItem = item.copy()
        _localVideoData.addNewItem(newItem, index)
    }

    fun removeLocalVideo(index: Int) {
        _localVideoData.removeItem(index)
    }

    /**
     * Deletes only the file on disk. The entry stays in localVideoData until removeLocalVideo is
     * called.
     */
    fun removeLocalVideoFile(video: FileInfoLocalObj) {
        val fileVideo = File(video.path)
        if (fileVideo.exists()) fileVideo.delete()
    }

    fun setTabState(value: FileListTabState) {
        _fileListTabState.value = value
    }
}
