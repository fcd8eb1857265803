/*
 * Callbacks for light and Wi-Fi-off requests; the failure callback carries an error message.
 */
package iterface

interface CameraIpContract {
    fun onSetLightSuccess()
    fun onSetTurnOffWifiSuccess()
    fun onSetTurnOffWifiFailed(error: String)
}
