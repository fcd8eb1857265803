/*
 * Robolectric tests that drive the settings screen's fields and buttons and then check snackbar
 * texts together with the requests and state the camera keeps. Picked, registered under the
 * authority "picked", answers the firmware picker's query. snackbar waits for a message to show
 * and then to go, so messages are checked one after another. The failure test points secam.address
 * at a loopback socket that never answers and closes it once the loading dialog shows.
 */
package ui.fragment

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.peldano.AppRun
import com.peldano.R
import java.io.ByteArrayInputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubs.camera.SeCamStandIn.DEFAULT_SETTINGS
import stubs.camera.SeCamStandIn.FW_MAC
import ui.activity.CameraIPActivity

/** The settings screen: configuration, firmware, Wi-Fi off and back, opened with the camera screen's Settings button. */
@RunWith(RobolectricTestRunner::class)
class SettingConfigurationFragmentTest {

    /** Names the picked file "fw.bin"; for a uri ending in "nameless" it has no display name column. */
    class Picked : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query gives one row holding fw.bin, whatever the projection; only the column name
         * changes: _id for /nameless, the display name column otherwise.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(if (uri.path == "/nameless") "_id" else OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("fw.bin")) }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, v: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Waits until the Wi-Fi channel reads 06, the channel in DEFAULT_SETTINGS, so the fields are
     * filled before a test reads them.
     */
    private fun AppRun.openSettings(): Activity = clickThrough(openCameraScreen(), R.id.btn_settings)
        .also { waitUntil("the settings") { it.text(R.id.edt_wifi_channel) == "06" } }

    /**
     * Waits, with the main looper's clock running, until the newest snackbar shows the text, then until it has gone.
     * Material holds a snackbar that waits for a shown one only weakly, so the next one is let come only after this.
     */
    private fun AppRun.snackbar(activity: Activity, text: String) {
        // Walks the view tree depth first and collects each snackbar's text in tree order; the
        // last entry is taken as the newest.
        fun texts(v: View): List<String> = if (v is Snackbar.SnackbarLayout) listOf(v.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: listOf()
        // Each check moves the main looper's clock on by 100 ms, so the snackbar's animations and
        // its timeout advance while waiting.
        fun newest() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)).let { texts(activity.window.decorView).lastOrNull() }
        waitUntil(text) { newest() == text }
        // null means no snackbar is left anywhere in the window.
        waitUntil("$text to go") { newest() == null }
    }

    @Test
    fun showsTheConfigurationAndSavesIt() = AppRun().use { run ->
        run.camera.settings = FW_MAC + DEFAULT_SETTINGS.replaceRange(3, 4, "0")
        val s = run.openSettings()
        // The firmware version is the first five characters of FW_MAC, and the SSID and password
        // are the ones in DEFAULT_SETTINGS.
        assertEquals(listOf("Firmware version: 1.0.5", "App version: 1.7.5", "SE-CAM", "1234567890"),
            listOf(s.text(R.id.tv_fw_version), s.text(R.id.tv_app_version), s.text(R.id.edt_ssid), s.text(R.id.edt_password)))
        assertEquals(0, s.findViewById<Spinner>(R.id.sp_authentication).selectedItemPosition)
        assertFalse(s.findViewById<EditText>(R.id.edt_password).isEnabled)
        s.findViewById<Spinner>(R.id.sp_authentication).setSelection(1)
        s.findViewById<EditText>(R.id.edt_ssid).setText("My@Cam")
        s.findViewById<EditText>(R.id.edt_wifi_channel).setText("09")
        s.findViewById<EditText>(R.id.edt_password).setText("abc")
        s.findViewById<View>(R.id.btn_save).performClick()
        run.snackbar(s, "Password must be exactly 10 digits")
        // Checked after the snackbar has gone, so a refused save had time to send a request if it
        // were going to.
        assertFalse(run.camera.requests().any { it.startsWith("/setsetting") })
        s.findViewById<EditText>(R.id.edt_password).setText("abcdefghij")
        s.findViewById<View>(R.id.btn_save).performClick()
        run.snackbar(s, "Modify Setting Succeeded")
        // The @ in the SSID travels percent-encoded as %40.
        assertTrue(run.camera.requests().last().contains("My%40Cam"))
        // Plain replacements are enough: My@Cam has the six characters of SE-CAM and abcdefghij
        // the ten of 1234567890, so the lengths ahead of them stay the same; index 3 is the 2 of
        // DEFAULT_SETTINGS again after spinner position 1 is saved.
        assertEquals(FW_MAC + DEFAULT_SETTINGS.replaceRange(1, 3, "09").replace("SE-CAM", "My@Cam")
            .replace("1234567890", "abcdefghij"), run.camera.settings)
    }

    @Test
    fun showsLoadingThenTheFailure() = AppRun().use { run ->
        val camera = run.openCameraScreen()
        // Port 0 gives a free loopback port; nothing ever accepts or answers on it, and
        // secam.address is set to it before the settings screen opens.
        val s = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            System.setProperty("secam.address", "http://127.0.0.1:${silent.localPort}")
            run.clickThrough(camera, R.id.btn_settings).also { run.waitUntil("the loading dialog") {
                ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.loading_description)?.text == "Loading..." } }
        }
        // Leaving use has closed the socket by now; the test then expects the failure snackbar.
        run.snackbar(s, "Failed to get Se-CAM setting")
        // The loading dialog must have been dismissed, not just covered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun uploadsThePickedFirmware() = AppRun().use { run ->
        Robolectric.setupContentProvider(Picked::class.java, "picked")
        shadowOf(run.app.contentResolver).registerInputStream(Uri.parse("content://picked/fw.bin"), ByteArrayInputStream(ByteArray(1234)))
        val s = run.openSettings()
        // The nameless pick comes first, so its failure is checked before the successful upload.
        for (name in listOf("nameless", "fw.bin")) {
            s.findViewById<View>(R.id.btn_upload_firmware).performClick()
            // The upload button starts a chooser for a result; the test takes that intent so it
            // can answer it.
            val picker = shadowOf(s).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_CHOOSER, picker.action)
            @Suppress("DEPRECATION")
            assertEquals("application/octet-stream", picker.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
            shadowOf(s).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.parse("content://picked/$name")))
            if (name == "nameless") {
                // A missing display name column is expected to end in an IllegalArgumentException
                // logged under Se_Cam_Error.
                assertTrue(ShadowLog.getLogsForTag("Se_Cam_Error").any { it.throwable is IllegalArgumentException })
                // No upload may follow the failed read.
                assertFalse(run.camera.requests().contains("/upgradefirmware"))
                run.snackbar(s, "Failed to read the firmware file")
            }
        }
        // The second pass, fw.bin, is the one expected to succeed.
        run.snackbar(s, "The firmware is upgraded successfully")
        // 1234 bytes are expected both in fw.bin under external files and at the camera.
        assertEquals(1234L, File(run.app.getExternalFilesDir(null), "fw.bin").length())
        assertEquals(1234, run.camera.firmwareSize)
    }

    @Test
    fun turnsOffTheCameraWifi() = AppRun().use { run ->
        run.openSettings().findViewById<View>(R.id.btn_turn_off_wifi).performClick()
        // Polled until it turns false, so the request may finish after the click returns.
        run.waitUntil("wifi off") { !run.camera.wifiOn }
    }

    @Test
    fun backOpensTheCameraScreen() = AppRun().use { run ->
        val camera = run.openCameraScreen()
        // Each back route is tried on a fresh settings screen: the on-screen back button, then a
        // hardware back key sent as a down and up pair.
        for (back in listOf<(Activity) -> Unit>({ it.findViewById<View>(R.id.btn_nav_back).performClick() },
                { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)) })) {
            val s = run.clickThrough(camera, R.id.btn_settings)
            back(s)
            assertTrue(s.isFinishing)
            // nextStartedActivity takes the start off Robolectric's queue, so each pass checks
            // only its own start.
            assertEquals(CameraIPActivity::class.java.name, shadowOf(run.app).nextStartedActivity.component!!.className)
        }
    }
}
