package ui.activity

import android.content.Context
import com.peldano.AppRun
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start syncs the camera clock and opens the camera screen, whether the camera answers or not. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun syncsTheCameraClockThenOpensTheCameraScreen() = AppRun().use { run ->
        val today = SimpleDateFormat("yyyy.MM.dd-", Locale.US).format(Date())
        val splash = run.launch()
        assertTrue(splash is SplashActivity)
        run.waitUntil("the camera screen") { splash.isFinishing }
        // The clock is passed as the failure message, so a wrong date shows what was sent.
        assertTrue(run.camera.clock, run.camera.clock.startsWith(today))
        assertEquals(CameraIPActivity::class.java.name, shadowOf(run.app).nextStartedActivity.component!!.className)
        val prefs = run.app.getSharedPreferences("Se_Cam", Context.MODE_PRIVATE)
        assertEquals("http://127.0.0.1:${run.camera.port()}", prefs.getString("IP", null))
        // The splash stores a record size cap of 50.
        assertEquals(50, prefs.getInt("MAX_RECORD_SIZE", 0))
    }

    @Test
    fun opensTheCameraScreenWhenTheCameraDoesNotAnswer() = AppRun().use { run ->
        run.camera.stop()
        val splash = run.launch()
        run.waitUntil("the camera screen") { splash.isFinishing }
        // The camera screen opens even though the clock call failed.
        assertEquals(CameraIPActivity::class.java.name, shadowOf(run.app).nextStartedActivity.component!!.className)
    }
}
