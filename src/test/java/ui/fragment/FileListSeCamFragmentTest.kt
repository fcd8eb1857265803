package ui.fragment

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.sun.net.httpserver.HttpServer
import com.peldano.AppRun
import com.peldano.R
import define.Observable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ui.activity.FileActivity

@RunWith(RobolectricTestRunner::class)
class FileListSeCamFragmentTest {

    @Test
    fun listsTheCameraVideosPullsAndTogglesChecks() = AppRun(listOf("a.avi", "b.avi")).use { run ->
        val page = run.openFiles().page(0)
        run.waitUntil("the list") { page.rows().size == 2 }
        page.tap(1)
        // A tap toggles that row's check only.
        run.waitUntil("b checked") { page.rows() == listOf("a.avi" to false, "b.avi" to true) }
        page.tap(1)
        run.waitUntil("b unchecked") { page.rows() == listOf("a.avi" to false, "b.avi" to false) }
        File(run.videoFolder, "c.avi").writeText("c")
        page.pull()
        // The camera's list keeps its order, a then b then c.
        run.waitUntil("the new list") { page.rows().map { it.first } == listOf("a.avi", "b.avi", "c.avi") }
    }

    /** No SD card, empty list or body, load error. */
    @Test
    fun showsTheMessages() {
        AppRun(null).use { run -> run.openFiles().page(0).let { run.waitUntil("no SD") { it.message() == "No SD card in the Se-Cam" } } }
        // An empty list gives the no-videos message.
        AppRun(listOf()).use { run -> run.openFiles().page(0).let { run.waitUntil("empty") { it.message() == "No videos on the Se-Cam" } } }
        AppRun().use { run ->
            val camera = run.openCameraScreen()
            run.camera.stop()
            val page = (run.clickThrough(camera, R.id.btn_files) as FileActivity).page(0)
            run.waitUntil("error") { page.message() == "Could not load the Se-Cam videos" }
        }
        AppRun().use { run ->
            val camera = run.openCameraScreen()
            val blank = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            // A response length of -1 sends a 200 reply with no body.
            blank.createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
            blank.start()
            // Points the list call at the blank server.
            System.setProperty("secam.address", "http://127.0.0.1:${blank.address.port}")
            val page = (run.clickThrough(camera, R.id.btn_files) as FileActivity).page(0)
            // An empty body counts as no videos, not as an error.
            run.waitUntil("empty body") { page.message() == "No videos on the Se-Cam" }
            blank.stop(0)
        }
    }

    @Test
    fun downloadsTheCheckedVideosOneByOne() = AppRun(listOf("a.avi", "b.avi", "c.avi")).use { run ->
        val files = run.openFiles()
        val page = files.page(0)
        run.waitUntil("the list") { page.rows().size == 3 }
        page.findViewById<View>(R.id.btn_download).performClick()
        // Download with nothing checked only shows this toast.
        assertEquals("No item selected", ShadowToast.getTextOfLatestToast())
        page.tap(0)
        page.tap(2)
        // Rows 0 and 2, a.avi and c.avi, are checked.
        run.waitUntil("checks") { page.rows().count { it.second } == 2 }
        val said = mutableListOf<String>()
        val dialog = files.nav().loadingDialog
        var shown = false
        // The dialog is often gone before the wait ends, so every start of it is recorded. The
        // false argument limits this to the navigation fragment's own children.
        files.nav().childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) { shown = shown || f === dialog }
        }, false)
        val count = Observer<String> { said += it }
        Observable.loadingDialogDescriptionChange.observeForever(count)
        // This drops any value handed over when the observer was added, so only this download's
        // texts remain.
        said.clear()
        page.findViewById<View>(R.id.btn_download).performClick()
        // The downloads are done when every check is cleared and the dialog is removed.
        run.waitUntil("the downloads") { page.rows().none { it.second } && !dialog.isAdded }
        Observable.loadingDialogDescriptionChange.removeObserver(count)
        // The count shows before each file starts: "0/2" before the first and "1/2" before the
        // second. There is no "2/2".
        assertEquals(listOf("Downloading 0/2", "Downloading 1/2"), said)
        assertTrue(shown)
        val folder = File(files.getExternalFilesDir(null), "Se-Cam")
        // Only the checked videos land in the Se-Cam folder.
        assertEquals(listOf("a.avi", "c.avi"), folder.list()!!.sorted())
        assertEquals("video c.avi", File(folder, "c.avi").readText())
        // Each checked video is asked for once, in list order.
        assertEquals(listOf("/download=a.avi", "/download=c.avi"), run.camera.requests().filter { "download" in it })
    }

    @Test
    fun deletesTheCameraVideosAfterTheConfirm() = AppRun(listOf("a.avi")).use { run ->
        val page = run.openFiles().page(0)
        run.waitUntil("the list") { page.rows().size == 1 }
        page.findViewById<View>(R.id.btn_delete).performClick()
        // Cancelling the confirm sends no delete.
        clickDialog(AlertDialog.BUTTON_NEGATIVE)
        page.findViewById<View>(R.id.btn_delete).performClick()
        clickDialog(AlertDialog.BUTTON_POSITIVE)
        run.waitUntil("the empty list") { page.message() == "No videos on the Se-Cam" }
        // One list call, one delete and a fresh list. The cancelled confirm added no request.
        assertEquals(listOf("/listfile", "/deleteavi", "/listfile"), run.camera.requests().filter { "file" in it || "avi" in it })
        assertFalse(File(run.videoFolder, "a.avi").exists())
    }
}
