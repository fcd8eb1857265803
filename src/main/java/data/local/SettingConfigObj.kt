/*
 * Holds one device settings record as strings and converts it to and from a packed text format.
 * parseData reads the input front to back through the private field data, so fields must be read
 * in exactly the order the format lays them out. prepareData writes the same layout of fixed
 * fields, zero-padded lengths and values, but leaves out fwVersion and macAddress and turns "@"
 * into "%40". The length widths must match in both directions: 3 for ssid, 1 for port and 2 for
 * the others.
 */
package data.local

import java.util.Locale

data class SettingConfigObj(
    var fwVersion: String = "",
    var macAddress: String = "",
    var wirelessMode: String = "",
    var channelAdhoc: String = "",
    var authMode: String = "",
    var keyIndex: String = "",
    var ipMode: String = "",
    var ssid: String = "",
    var strKey: String = "",
    var ipAddressStatic: String = "",
    var ipSubnetMask: String = "",
    var ipDefaultGateway: String = "",
    var port: String = "",
    var username: String = "",
    var password: String = "",
    var dynUsername: String = "",
    var dynPassword: String = "",
    var dynHostName: String = "",
    var aviDuration: String = "",
) {
    /**
     * The part of the input not yet read; each substring call removes what it returns from the
     * front.
     */
    private var data = ""

    // Reads fixed-width fields, then the zero-padded lengths of the variable fields, then the fields themselves
    fun parseData(data: String) {
        this.data = data
        fwVersion = substring(5)
        macAddress = substring(12)
        wirelessMode = substring(1)
        channelAdhoc = substring(2)
        authMode = substring(1)
        keyIndex = substring(1)
        ipMode = substring(1)
        // Lengths arrive as zero-padded decimals, so "008" gives 8 and ssid later takes the next 8
        // characters; non-digit text makes toInt throw NumberFormatException.
        val ssidLen = substring(3).toInt()
        val strKeyLen = substring(2).toInt()
        val ipAddressStaticLen = substring(2).toInt()
        val ipSubnetMaskLen = substring(2).toInt()
        val ipDefaultGatewayLen = substring(2).toInt()
        // A one-digit width, so port can be at most 9 characters.
        val portLen = substring(1).toInt()
        val usernameLen = substring(2).toInt()
        val passwordLen = substring(2).toInt()
        ssid = substring(ssidLen)
        strKey = substring(strKeyLen)
        ipAddressStatic = substring(ipAddressStaticLen)
        ipSubnetMask = substring(ipSubnetMaskLen)
        ipDefaultGateway = substring(ipDefaultGatewayLen)
        this.port = substring(portLen)
        username = substring(usernameLen)
        this.password = substring(passwordLen)
        // The second group repeats the pattern: four two-digit lengths, then their four values.
        val dynUsernameLen = substring(2).toInt()
        val dynPasswordLen = substring(2).toInt()
        val dynHostNameLen = substring(2).toInt()
        val aviDurationLen = substring(2).toInt()
        dynUsername = substring(dynUsernameLen)
        dynPassword = substring(dynPasswordLen)
        dynHostName = substring(dynHostNameLen)
        aviDuration = substring(aviDurationLen)
    }

    fun prepareData(): String {
        // The output starts at wirelessMode, so the firmware and MAC fields read by parseData are
        // not sent back.
        val cmd = wirelessMode + channelAdhoc + authMode + keyIndex + ipMode
        val packDataLen = (getLengthFormat(3, ssid) + getLengthFormat(2, strKey)
                + getLengthFormat(2, ipAddressStatic) + getLengthFormat(2, ipSubnetMask)
                + getLengthFormat(2, ipDefaultGateway) + getLengthFormat(1, port)
                + getLengthFormat(2, username) + getLengthFormat(2, password))
        val packData = (ssid + strKey
                + ipAddressStatic + ipSubnetMask
                + ipDefaultGateway + port
                + username + password)
        val dynDataLen = (getLengthFormat(2, dynUsername)
                + getLengthFormat(2, dynPassword) + getLengthFormat(2, dynHostName) + getLengthFormat(2, aviDuration))
        val dynData = dynUsername + dynPassword + dynHostName + aviDuration
        val params: String = cmd + packDataLen + packData + dynDataLen + dynData

        // Replacement happens after the lengths are counted, so "a@b" keeps the prefix 03 but is
        // sent as "a%40b".
        return params.replace("@", "%40")
    }

    // Takes the next `length` characters off the front of the remaining data
    private fun substring(length: Int): String {
        if (length == 0)
            return ""
        // If fewer than length characters remain, String.substring throws
        // StringIndexOutOfBoundsException.
        val str = data.substring(0, length)
        data = data.substring(length, data.length)
        return str
    }

    /**
     * Width 3 and "home" give "004"; a longer count still prints all its digits, so width 1 with a
     * 12-character port gives "12".
     */
    private fun getLengthFormat(length: Int, str: String) = String.format(Locale.US, "%0${length}d", str.length)

}
