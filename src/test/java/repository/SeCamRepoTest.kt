/*
 * Points the file screen at a loopback HTTP server that acts as the camera. Its file list holds
 * two names that climb out of the download folder. The test checks each row in turn and presses
 * Download, then waits for the checks to clear and the loading dialog to go. It then checks that
 * both downloads were asked for but no x.avi was written next to or above the download folder. One
 * name goes to "Se-Cam2", a sibling folder whose name starts with "Se-Cam", the folder the other
 * tests download into. So a plain string-prefix test on the path would not catch it.
 */
package repository

import android.view.View
import com.peldano.AppRun
import com.peldano.R
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.activity.FileActivity
import ui.fragment.nav
import ui.fragment.page
import ui.fragment.rows
import ui.fragment.tap

@RunWith(RobolectricTestRunner::class)
class SeCamRepoTest {

    /** A camera (a server of the test's own) listing names that lead out of the download folder. */
    @Test
    fun refusesADownloadNameThatLeavesItsFolder() = AppRun().use { run ->
        val asked = CopyOnWriteArrayList<String>()
        // Port 0 lets the system pick a free port, which the test reads back from server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex ->
                asked += ex.requestURI.toString()
                // "/listfile" gets the JSON list of the two names, and any other path, such as a
                // download, gets the five bytes "video".
                val body = (if (ex.requestURI.path == "/listfile") """[{"name":"../x.avi"},{"name":"../Se-Cam2/x.avi"}]""" else "video").toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.write(body)
                // close ends the exchange, so the client sees a complete response of the length
                // sent in the headers.
                ex.close()
            }
            start()
        }
        try {
            val camera = run.openCameraScreen()
            // After this, the file screen's list and download calls go to this server, as the
            // request list checked below shows.
            System.setProperty("secam.address", "http://127.0.0.1:${server.address.port}")
            val files = run.clickThrough(camera, R.id.btn_files) as FileActivity
            // The sibling folder exists, so a write through "../Se-Cam2/" would have somewhere to
            // land.
            val outside = File(files.getExternalFilesDir(null), "Se-Cam2").apply { mkdirs() }
            val page = files.page(0)
            run.waitUntil("the list") { page.rows().size == 2 }
            for (row in 0..1) {
                page.tap(row)
                // The Boolean in each row pair is its check mark, so this waits for the tap to
                // take effect.
                run.waitUntil("a check") { page.rows()[row].second }
                page.findViewById<View>(R.id.btn_download).performClick()
                // A refused download shows as every check cleared and the loading dialog no longer
                // added to its fragment manager.
                run.waitUntil("the refusal") { page.rows().none { it.second } && !files.nav().loadingDialog.isAdded }
            }
            // Both names were asked for, in list order, so the refusal comes after the request and
            // not before it.
            assertEquals(listOf("/download=../x.avi", "/download=../Se-Cam2/x.avi"), asked.filter { "download" in it })
            // outside.parentFile is the app's external files folder, which "../x.avi" would reach
            // from the download folder.
            assertFalse(File(outside.parentFile, "x.avi").exists() || File(outside, "x.avi").exists())
        } finally {
            // stop(0) shuts the server down at once, even when an assertion above has failed.
            server.stop(0)
        }
    }
}
