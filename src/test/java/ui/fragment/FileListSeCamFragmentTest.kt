package ui.fragment

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.peldano.AppRun
import com.peldano.R
import define.Observable
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ui.activity.FileActivity

/** The files screen, opened from the start through the camera screen's Files button. */
internal fun AppRun.openFiles() = clickThrough(openCameraScreen(), R.id.btn_files) as FileActivity

internal fun FileActivity.nav() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
    .childFragmentManager.fragments[0] as FileListNavigationFragment

/** Page i of the tabs (0 Se-Cam, 1 Local), once it is shown. */
internal fun FileActivity.page(i: Int): View = nav().childFragmentManager.findFragmentByTag("f$i")!!.requireView()

/** The shown rows: name to whether its colour marks it checked. */
internal fun View.rows() = findViewById<RecyclerView>(R.id.rv_se_cam_file).let { rv ->
    (0 until rv.childCount).map { rv.getChildAt(it) as TextView }.map {
        it.text.toString() to ((it.background as ColorDrawable).color == it.context.getColor(R.color.color_item_selected))
    }
}

internal fun View.tap(row: Int) = findViewById<RecyclerView>(R.id.rv_se_cam_file).getChildAt(row).performClick()

internal fun View.message() = findViewById<TextView>(R.id.tv_list_description).takeIf { it.isShown }?.text.toString()

/** A pull to refresh: calls the listener as the layout does when its spinner's animation ends (no draw here). */
internal fun View.pull() = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).let {
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(it) as OnRefreshListener).onRefresh()
}

/** Clicks a button of the dialog shown last. */
internal fun clickDialog(which: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()

@RunWith(RobolectricTestRunner::class)
class FileListSeCamFragmentTest {

    /** J7 */
    @Test
    fun listsTheCameraVideosPullsAndTogglesChecks() = AppRun(listOf("a.avi", "b.avi")).use { run ->
        val page = run.openFiles().page(0)
        run.waitUntil("the list") { page.rows().size == 2 }
        page.tap(1)
        run.waitUntil("b checked") { page.rows() == listOf("a.avi" to false, "b.avi" to true) }
        page.tap(1)
        run.waitUntil("b unchecked") { page.rows() == listOf("a.avi" to false, "b.avi" to false) }
        File(run.videoFolder, "c.avi").writeText("c")
        page.pull()
        run.waitUntil("the new list") { page.rows().map { it.first } == listOf("a.avi", "b.avi", "c.avi") }
    }

    /** J7: no SD card, empty list, load error. */
    @Test
    fun showsTheMessages() {
        AppRun(null).use { run -> run.openFiles().page(0).let { run.waitUntil("no SD") { it.message() == "No SD card in the Se-Cam" } } }
        AppRun(listOf()).use { run -> run.openFiles().page(0).let { run.waitUntil("empty") { it.message() == "No videos on the Se-Cam" } } }
        AppRun().use { run ->
            val camera = run.openCameraScreen()
            run.camera.stop()
            val page = (run.clickThrough(camera, R.id.btn_files) as FileActivity).page(0)
            run.waitUntil("error") { page.message() == "Could not load the Se-Cam videos" }
        }
    }

    /** J9 */
    @Test
    fun downloadsTheCheckedVideosOneByOne() = AppRun(listOf("a.avi", "b.avi", "c.avi")).use { run ->
        val files = run.openFiles()
        val page = files.page(0)
        run.waitUntil("the list") { page.rows().size == 3 }
        page.findViewById<View>(R.id.btn_download).performClick()
        assertEquals("No item selected", ShadowToast.getTextOfLatestToast())
        page.tap(0)
        page.tap(2)
        run.waitUntil("checks") { page.rows().count { it.second } == 2 }
        val said = mutableListOf<String>()
        val dialog = files.nav().loadingDialog
        var shown = false
        val count = Observer<String> { said += it; shown = shown || dialog.dialog?.isShowing == true }
        Observable.loadingDialogDescriptionChange.observeForever(count)
        said.clear()
        page.findViewById<View>(R.id.btn_download).performClick()
        run.waitUntil("the downloads") { page.rows().none { it.second } && !dialog.isAdded }
        Observable.loadingDialogDescriptionChange.removeObserver(count)
        assertEquals(listOf("Downloading 0/2", "Downloading 1/2"), said)
        assertTrue(shown)
        val folder = File(files.getExternalFilesDir(null), "Se-Cam")
        assertEquals(listOf("a.avi", "c.avi"), folder.list()!!.sorted())
        assertEquals("video c.avi", File(folder, "c.avi").readText())
        assertEquals(listOf("/download=a.avi", "/download=c.avi"), run.camera.requests().filter { "download" in it })
    }

    /** J10 */
    @Test
    fun deletesTheCameraVideosAfterTheConfirm() = AppRun(listOf("a.avi")).use { run ->
        val page = run.openFiles().page(0)
        run.waitUntil("the list") { page.rows().size == 1 }
        page.findViewById<View>(R.id.btn_delete).performClick()
        clickDialog(AlertDialog.BUTTON_NEGATIVE)
        page.findViewById<View>(R.id.btn_delete).performClick()
        clickDialog(AlertDialog.BUTTON_POSITIVE)
        run.waitUntil("the empty list") { page.message() == "No videos on the Se-Cam" }
        assertEquals(listOf("/listfile", "/deleteavi", "/listfile"), run.camera.requests().filter { "file" in it || "avi" in it })
        assertFalse(File(run.videoFolder, "a.avi").exists())
    }
}
