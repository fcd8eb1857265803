/*
 * Robolectric tests of video playback from the files screen. One test checks camera videos on the
 * first tab and plays them; the other taps a local recording on the second tab. playAll drives the
 * camera list through the files screen helpers and returns the playback fragment's view once that
 * fragment is the navigation host's only child. The camera test records header texts through
 * lifecycle callbacks registered before play, so it sees every playback view that is created.
 */
package ui.fragment

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.peldano.AppRun
import com.peldano.R
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.activity.FileActivity

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    /**
     * Child manager of the navigation host; the tests treat its only fragment as the current
     * screen.
     */
    private fun FileActivity.host() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager

    private fun View.header() = findViewById<View>(R.id.playback_header).findViewById<TextView>(R.id.tv_header)

    /** Checks every listed camera video, presses play and waits for the playback screen; [before] runs before play. */
    private fun AppRun.playAll(files: FileActivity, n: Int, before: () -> Unit = {}): View {
        val page = files.page(0)
        // Waits for exactly n rows, so every tap below finds a laid-out row.
        waitUntil("the list") { page.rows().size == n }
        (0 until n).forEach { page.tap(it) }
        // Counts the rows whose colour marks them checked, so play is pressed only after every tap
        // has shown.
        waitUntil("the checks") { page.rows().count { it.second } == n }
        // Runs after all rows show as checked and before play, so whatever it changes is already
        // in place when play starts.
        before()
        page.findViewById<View>(R.id.btn_play).performClick()
        // singleOrNull is null while two fragments are present at once, so this waits until the
        // playback fragment stands alone.
        waitUntil("playback") { files.host().fragments.singleOrNull() is PlaybackSeCamFragment }
        return files.host().fragments.single().requireView()
    }

    /** The checked videos play in turn, the header naming each; one the camera can't send shows the error view. */
    @Test
    fun playsTheCheckedCameraVideosInTurn() {
        AppRun(listOf("a.avi", "b.avi")).use { run ->
            val files = run.openFiles()
            val headers = mutableListOf<String>()
            // Registered before play so the first playback view is caught; false limits the
            // callbacks to this manager's own fragments, not nested ones.
            files.host().registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, s: Bundle?) {
                    // Each header change is appended, so the list holds the names in the order
                    // they were shown, and a repeated text would make the equality below fail.
                    if (f is PlaybackSeCamFragment) v.header().doAfterTextChanged { headers += it.toString() }
                }
            }, false)
            val view = run.playAll(files, 2)
            // Equality, not containment: both names, in this order, and no other header text.
            run.waitUntil("both played") { headers == listOf("a.avi", "b.avi") }
            // Only download requests are compared, so other camera calls don't matter; list
            // equality also fixes the order a then b.
            run.waitUntil("both downloads") {
                run.camera.requests().filter { "download" in it } == listOf("/download=a.avi", "/download=b.avi")
            }
            // The view was returned by playAll before either video played and is still the one
            // checked after both have played.
            assertEquals(View.GONE, view.findViewById<View>(R.id.tv_error).visibility)
        }
        // A second run with one video, deleted after it shows as checked and before play, so the
        // camera can't send it.
        AppRun(listOf("a.avi")).use { run ->
            val view = run.playAll(run.openFiles(), 1) { File(run.videoFolder, "a.avi").delete() }
            run.waitUntil("the error view") { view.findViewById<View>(R.id.tv_error).isShown }
            // Once the error view shows, the video view is expected to be GONE, not merely
            // invisible.
            assertEquals(View.GONE, view.findViewById<View>(R.id.video_view).visibility)
        }
    }

    /** A tapped recording on the Local tab plays, the header naming it. */
    @Test
    fun playsATappedRecording() = AppRun().use { run ->
        File(run.app.getExternalFilesDir(null), "se_cam").apply { mkdirs() }.resolve("rec.avi").writeText("rec")
        val files = run.openFiles()
        // Selects the Local tab by clicking its view, as a user would.
        files.findViewById<TabLayout>(R.id.file_list_nav_tab_layout).getTabAt(1)!!.view.performClick()
        // Moving the clock on lets the page with tag f1 exist before page(1) looks it up; without
        // it the !! in page would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the pager's scroll
        val page = files.page(1)
        // The recording was written under se_cam in external files before the screen opened, so it
        // must be the only row.
        run.waitUntil("the recording") { page.rows().map { it.first } == listOf("rec.avi") }
        page.tap(0)
        // A tapped local file opens PlaybackLocalFragment, not the camera playback fragment.
        run.waitUntil("playback") { files.host().fragments.singleOrNull() is PlaybackLocalFragment }
        assertEquals("rec.avi", files.host().fragments.single().requireView().header().text.toString())
    }
}
