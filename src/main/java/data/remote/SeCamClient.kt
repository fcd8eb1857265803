/*
 * Declares a Retrofit interface for talking to the camera over HTTP. Each call takes a complete
 * URL through @Url, so callers build the endpoint and any query values themselves. Each call
 * suspends until the raw ResponseBody arrives. Firmware upload is the one POST with a body; every
 * other call is a GET whose URL carries the command.
 */
package data.remote

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface SeCamClient {
    @GET
    suspend fun getFileList(@Url fileListUrl: String): ResponseBody

    @Streaming
    @GET
    suspend fun downloadFile(@Url downloadFileUrl: String): ResponseBody

    @GET
    suspend fun setSeCamLight(@Url setLightUrl: String): ResponseBody

    @GET
    suspend fun setSeCamStrobe(@Url setStrobeUrl: String): ResponseBody

    @POST
    suspend fun uploadFirmware(
        @Url firmwareUrl: String,
        @Body firmwareBody: RequestBody
    ): ResponseBody

    @GET
    suspend fun deleteAllFileList(@Url deleteAllFileListUrl: String): ResponseBody

    @GET
    suspend fun turnOffWifi(@Url turnOffWifiUrl: String): ResponseBody

    @GET
    suspend fun getSettingConfig(@Url settingConfigUrl: String): ResponseBody

    @GET
    suspend fun uploadSettingConfig(@Url uploadSettingConfigUrl: String): ResponseBody

    @GET
    suspend fun setBrightness(@Url setBrightnessUrl: String): ResponseBody

    @GET
    suspend fun setContrast(@Url setContrastUrl: String): ResponseBody

    @GET
    suspend fun syncTimeSeCam(@Url date: String): ResponseBody
}
