/*
 * Checks that SettingConfigObj can read a settings string and write it back. The string is a
 * firmware version, a MAC address and then a packed run of fixed-width fields and length-prefixed
 * text. The test parses the string and compares the fields. It then serialises the fields again,
 * lengthens ssid, and checks that the zero-padded length in front of ssid follows the new length.
 */
package data.local

import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules of the settings string: field order, zero-padded lengths, "@" sent as "%40". */
class SettingConfigObjTest {

    @Test
    fun readsAndWritesTheSettingsString() {
        val wire = "0" + "11" + "2" + "1" + "0" + "004" + "10" + "08" + "13" + "08" + "4" + "05" + "00" + "c@m1" +
            "0123456789" + "10.0.0.1" + "255.255.255.0" + "10.0.0.9" + "8080" + "admin" + "03" + "02" + "00" + "02" +
            "a@b" + "pw" + "30"
        // parseData gets the five-character version "1.0.5" and the 12-character MAC in front of
        // the wire part.
        val config = SettingConfigObj().apply { parseData("1.0.5" + "0050C2A1B2C3" + wire) }
        assertEquals(listOf("1.0.5", "0050C2A1B2C3", "0", "11", "2", "1", "0", "c@m1", "0123456789", "10.0.0.9", "8080",
            "admin", "", "a@b", "pw", "", "30"), config.run { listOf(fwVersion, macAddress, wirelessMode, channelAdhoc,
            authMode, keyIndex, ipMode, ssid, strKey, ipDefaultGateway, port, username, password, dynUsername,
            dynPassword, dynHostName, aviDuration) })
        // The version and MAC are left out of the output, and every "@" comes back as "%40".
        assertEquals(wire.replace("@", "%40"), config.prepareData())
        config.ssid = "x".repeat(12)
        // A 12-character ssid changes both the length prefix, "004" to "012", and the text itself.
        // The "@" in the other text fields is still sent as "%40".
        assertEquals(wire.replace("004", "012").replace("c@m1", config.ssid).replace("@", "%40"), config.prepareData())
    }
}
