package start

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.peldano.AppRun
import com.peldano.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's start, not a test (surefire's default names leave it out): the camera stand-in from stubs/ runs on
 * 127.0.0.1, the app is launched under Robolectric from the manifest's launcher intent, and each screen that opens is
 * printed with what it shows. Run with the README's start command; -Dstart.seconds sets how long the live view runs.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() = AppRun(listOf("20261215_120000.avi")).use { run ->
        println("Camera stand-in on http://127.0.0.1:${run.camera.port()}; application ${RuntimeEnvironment.getApplication().javaClass.name}")
        // launch starts the launcher activity, which is the splash screen.
        val splash = run.launch()
        println("Screen: ${splash.javaClass.simpleName}, logos shown: " +
            listOf(R.id.iv_se_cam_logo, R.id.iv_trek_logo).all { splash.findViewById<ImageView>(it).drawable != null })
        // The splash finishes only after it has started the camera screen.
        run.waitUntil("the camera screen") { splash.isFinishing }
        println("Camera clock set to ${run.camera.clock}")
        val camera = run.next()
        // The "IP" preference holds the address the camera screen streams from.
        println("Screen: ${camera.javaClass.simpleName}, streaming ${camera.getSharedPreferences("Se_Cam", 0).getString("IP", "")}")
        val video = camera.findViewById<ImageView>(R.id.iv_load_video_area)
        val shown = mutableSetOf<Any>()
        // Five seconds is the default, so "-Dstart.seconds=12" gives end = now + 12000 ms.
        val end = System.currentTimeMillis() + (System.getProperty("start.seconds") ?: "5").toLong() * 1000
        // The timeout is the time left until end plus 10 s, so the wait can only stop through the
        // condition below.
        run.waitUntil("the end of the run", end - System.currentTimeMillis() + 10_000) {
            (video.drawable as? BitmapDrawable)?.bitmap?.let { if (shown.add(it) && shown.size <= 3) println("  frame ${shown.size}: ${it.width}x${it.height}") }
            // The poll ends once the clock passes end. Each distinct Bitmap object is counted once
            // in shown, and only the first three are printed.
            System.currentTimeMillis() > end
        }
        // Frames shown can be fewer than frames sent when several frames arrive between two polls.
        println("Frames shown: ${shown.size}; frames the camera sent: ${run.camera.framesSent}")
    }
}
