/*
 * Read on every access, so a property set later takes effect immediately.
 */
package define

/** The camera's address, the one setting for it: system property "secam.address", else the camera's own. */
object SeCamAddress {
    val IP: String get() = System.getProperty("secam.address") ?: "http://192.168.2.1"
}
