/*
 * Callbacks for the results of fetching settings, uploading settings and uploading firmware, with
 * one shared failure callback.
 */
package iterface

interface SettingConfigurationContract {
    fun onGetSettingConfigSuccess()
    fun onCallingApiFailed(error: String)
    fun onUploadSettingConfigSuccess()
    fun onUploadFirmwareSuccess()
}
