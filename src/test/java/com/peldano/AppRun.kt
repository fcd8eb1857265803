/*
 * Drives the app under Robolectric for a test. Construction writes the requested video files to a
 * temporary folder, starts the camera on it and points the secam.address property at its port.
 * launch, next, clickThrough and openCameraScreen all go through start, which records each
 * controller, and waitUntil pumps the main looper while background threads work. close tears the
 * activities down, then stops the camera and clears the property.
 */
package com.peldano

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import java.io.File
import java.nio.file.Files
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.camera.SeCamStandIn
import ui.activity.CameraIPActivity

/**
 * Runs the app as it starts itself: the camera stand-in on 127.0.0.1 with the camera address pointed at it, the
 * manifest's launcher intent, then each activity that the app starts, in turn. close() stops them all.
 */
class AppRun(videos: List<String>? = listOf()) : AutoCloseable {
    /**
     * Null when videos is null, an empty folder for an empty list; each file holds "video "
     * followed by its name.
     */
    val videoFolder: File? = videos?.let { names ->
        Files.createTempDirectory("videos").toFile().also { dir -> names.forEach { File(dir, it).writeText("video $it") } }
    }
    val camera = SeCamStandIn(0, videoFolder).apply { start() }
    val app = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    init {
        // Set before any activity starts, since launch can only be called after construction.
        System.setProperty("secam.address", "http://127.0.0.1:${camera.port()}")
        // Material's snackbar queue lives as long as the process; a run starts without the snackbar an earlier run left.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }

    /** Starts the activity that the launcher intent names. */
    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Starts the activity that the app asked for last, as Android would. */
    fun next(): Activity = start(shadowOf(app).nextStartedActivity ?: error("no activity was started"))

    /** The start, through the splash, up to the camera screen. */
    fun openCameraScreen(): CameraIPActivity {
        val splash = launch()
        waitUntil("the camera screen") { splash.isFinishing }
        return next() as CameraIPActivity
    }

    /** Clicks a view of the activity and starts the activity that the click asked for. */
    fun clickThrough(activity: Activity, id: Int): Activity {
        activity.findViewById<View>(id).performClick()
        return next()
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start, resume and visible; the controller is
        // kept for close.
        return Robolectric.buildActivity(type, intent).also { controllers += it }.setup().get()
    }

    /** Lets the main looper and the app's own threads run until the condition holds. */
    fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Under Robolectric's paused main looper, posted tasks run only when idled, so each
            // round flushes what the app's threads posted.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // Checked after the condition, so a condition that holds right at the deadline still
            // passes.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    override fun close() {
        // Newest first, and runCatching so one failed teardown skips neither the rest nor the
        // camera's stop.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        camera.stop()
        System.clearProperty("secam.address")
    }
}
