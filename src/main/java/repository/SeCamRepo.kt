/*
 * Runs each camera request from SeCamClient on the IO dispatcher and turns the outcome into a
 * NetworkState: a returned value becomes Success and any thrown Exception becomes Error. Most
 * methods pass the URL straight through and hand back the raw ResponseBody. downloadFile also
 * streams the body into a file in an app-named folder under the app's external files directory.
 */
package repository

import android.content.Context
import com.peldano.R
import com.peldano.data.remote.NetworkState
import dagger.hilt.android.qualifiers.ApplicationContext
import data.remote.SeCamClient
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.ResponseBody

class SeCamRepo @Inject constructor(
	@ApplicationContext private val context: Context,
	private val seCamClient: SeCamClient
) {
	/**
	 * Shared wrapper for every public method, so callers never see an exception, including the
	 * IOException that downloadFile throws on purpose.
	 */
	private suspend fun <T> safeCall(
		dispatcher: CoroutineDispatcher,
		apiCall: suspend () -> T
	): NetworkState<T> {
		return withContext(dispatcher) {
			try {
				NetworkState.Success(apiCall.invoke())
			} catch (e: Exception) {
				NetworkState.Error(e)
			}
		}
	}

	suspend fun getFileList(url: String): NetworkState<ResponseBody> = safeCall(Dispatchers.IO) {
		seCamClient.getFileList(url)
	}

	/**
	 * Returns Success(Unit) only after the whole body has been written to disk.
	 */
	suspend fun downloadFile(url: String, fileName: String): NetworkState<Unit> {
		return safeCall(Dispatchers.IO) {
			val body = seCamClient.downloadFile(url)
			body.byteStream().use { input ->
				val file = File(
					context.getExternalFilesDir(null),
					context.getString(R.string.app_name)
				)
				// mkdir creates only this last folder level; if the folder still doesn't exist,
				// the FileOutputStream below throws and the result is Error.
				if (!file.exists()) {
					file.mkdir()
				}

				val target = File(file, fileName)
				// Rejects names that resolve outside the folder, such as "../x" or "a/../../x".
				// Adding the separator also stops a sibling folder whose name merely starts with
				// this folder's name, and an empty name, which resolves to the folder itself.
				if (!target.canonicalPath.startsWith(file.canonicalPath + File.separator)) {
					throw IOException("Invalid file name: $fileName")
				}

				FileOutputStream(target).use { output ->
					val buffer = ByteArray(4 * 1024)
					var read: Int = -1
					// read is -1 at end of stream; writing only read bytes keeps stale buffer
					// bytes out of the file when the last chunk is short.
					while (input.read(buffer).also { read = it } != -1) {
						output.write(buffer, 0, read)
					}
					output.flush()
				}
			}
		}
	}

	suspend fun deleteAllFileList(url: String): NetworkState<ResponseBody> =
		safeCall(Dispatchers.IO) { seCamClient.deleteAllFileList(url) }

	suspend fun getSettingConfig(url: String): NetworkState<ResponseBody> =
		safeCall(Dispatchers.IO) { seCamClient.getSettingConfig(url) }

	suspend fun uploadSettingConfig(url: String): NetworkState<ResponseBody> =
		safeCall(Dispatchers.IO) { seCamClient.uploadSettingConfig(url) }

	suspend fun setBrightness(url: String): NetworkState<ResponseBody> =
		safeCall(Dispatchers.IO) { seCamClient.setBrightness(url) }

	suspend fun setContrast(url: String): NetworkState<ResponseBody> =
		safeCall(Dispatchers.IO) { seCamClient.setContrast(url) }

	suspend fun setSeCamLight(url: String): NetworkState<ResponseBody> =
		safeCall(Dispatchers.IO) { seCamClient.setSeCamLight(url) }

	suspend fun setSeCamStrobe(url: String): NetworkState<ResponseBody> =
		safeCall(Dispatchers.IO) { seCamClient.setSeCamStrobe(url) }

	suspend fun syncTimeSeCam(url: String): NetworkState<ResponseBody> =
		safeCall(Dispatchers.IO) { seCamClient.syncTimeSeCam(url) }

	suspend fun turnOffWifi(url: String): NetworkState<ResponseBody> =
		safeCall(Dispatchers.IO) { seCamClient.turnOffWifi(url) }

	suspend fun uploadFirmware(
		url: String,
		firmwareBody: RequestBody
	): NetworkState<ResponseBody> =
		safeCall(Dispatchers.IO) { seCamClient.uploadFirmware(url, firmwareBody) }
}
