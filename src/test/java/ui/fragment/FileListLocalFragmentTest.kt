/*
 * Tests the file screen's second tab, the recordings in se_cam under the app's external files
 * folder. recordings writes the given files, each holding its own name, and returns the folder.
 * localTab selects tab 1 and waits until the pager's fragment tagged "f1" has a view. One test
 * covers listing and pull-to-refresh. The other covers the toolbar's select, select-all and cancel
 * buttons, which swap with the share button. It also shares a checked recording through a content
 * URI and swipes a row away, first cancelling and then confirming the delete.
 */
package ui.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.peldano.AppRun
import com.peldano.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ui.activity.FileActivity

@RunWith(RobolectricTestRunner::class)
class FileListLocalFragmentTest {

    /**
     * mkdirs comes first, so the files can be written on a fresh run.
     */
    private fun AppRun.recordings(vararg names: String) =
        File(app.getExternalFilesDir(null), "se_cam").apply { mkdirs(); names.forEach { File(this, it).writeText(it) } }

    private fun AppRun.localTab(files: FileActivity): View {
        files.findViewById<TabLayout>(R.id.file_list_nav_tab_layout).getTabAt(1)!!.select()
        // The pager tags each page's fragment "f" plus its position, so "f1" is the local tab.
        waitUntil("the local tab") { files.nav().childFragmentManager.findFragmentByTag("f1")?.view != null }
        return files.page(1)
    }

    @Test
    fun listsTheRecordingsAndPulls() = AppRun().use { run ->
        val folder = run.recordings("a.avi", "b.avi")
        val page = run.localTab(run.openFiles())
        // The names are sorted, because the list order is not fixed.
        run.waitUntil("the list") { page.rows().map { it.first }.sorted() == listOf("a.avi", "b.avi") }
        // A file added later shows only after a pull.
        File(folder, "c.avi").writeText("c")
        page.pull()
        run.waitUntil("the new list") { page.rows().size == 3 }
    }

    /** Select, select all, cancel, share and the toolbar; a swiped row. */
    @Test
    fun selectsSharesAndSwipesRecordings() = AppRun().use { run ->
        val files = run.openFiles()
        val page = run.localTab(files)
        val bar = listOf(R.id.btn_nav_back, R.id.btn_select, R.id.btn_select_all, R.id.btn_cancel).map { files.findViewById<View>(it) }
        val fab = files.findViewById<FloatingActionButton>(R.id.fab)
        // Lists back, select, select all, cancel, then whether the share button is shown or is
        // being shown.
        fun shown() = bar.map { it.isShown } + fab.isOrWillBeShown
        fun click(id: Int) = files.findViewById<View>(id).performClick()
        click(R.id.btn_select)
        // Select with no recordings only shows this toast.
        assertEquals("No local video to select", ShadowToast.getTextOfLatestToast())
        val folder = run.recordings("a.avi", "b.avi", "c.avi")
        page.pull()
        run.waitUntil("the list") { page.rows().size == 3 }
        // Before selecting, only back and select show.
        assertEquals(listOf(true, true, false, false, false), shown())
        click(R.id.btn_select)
        // Selecting swaps the toolbar to select all, cancel and share.
        run.waitUntil("selecting") { shown() == listOf(false, false, true, true, true) }
        fab.performClick()
        // Share with nothing checked only shows this toast.
        assertEquals("No item selected", ShadowToast.getTextOfLatestToast())
        val first = page.rows()[0].first
        page.tap(0)
        run.waitUntil("a check") { page.rows()[0].second }
        fab.performClick()
        val share = shadowOf(files).nextStartedActivity
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.action)
        // The checked recording is shared as a content URI under external_files/se_cam, not as a
        // file path.
        assertEquals(listOf(Uri.parse("content://com.peldano.provider/external_files/se_cam/$first")),
            share.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))
        click(R.id.btn_select_all)
        run.waitUntil("all checked") { page.rows().all { it.second } }
        click(R.id.btn_cancel)
        // Cancel clears every check and brings the first toolbar back.
        run.waitUntil("the checks cleared") { page.rows().none { it.second } && shown() == listOf(true, true, false, false, false) }

        val rv = page.findViewById<RecyclerView>(R.id.rv_se_cam_file)
        // ItemTouchHelper attaches itself as an item decoration, which is how it is found here.
        val helper = (0 until rv.itemDecorationCount).map { rv.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The callback is in a private field, read here so onSwiped can be called without a touch
        // gesture.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        fun swipe(row: Int) = callback.onSwiped(rv.findViewHolderForAdapterPosition(row)!!, ItemTouchHelper.LEFT)
        val rows = page.rows()
        swipe(1)
        // The swiped row leaves the list at once, before any confirmation.
        run.waitUntil("the row gone") { page.rows() == rows - rows[1] }
        clickDialog(AlertDialog.BUTTON_NEGATIVE)
        // Cancelling the dialog puts the row back where it was.
        run.waitUntil("the row back") { page.rows() == rows }
        swipe(1)
        clickDialog(AlertDialog.BUTTON_POSITIVE)
        run.waitUntil("the row gone") { page.rows() == rows - rows[1] }
        // Confirming removes the row and deletes its file, leaving two of the three.
        assertFalse(File(folder, rows[1].first).exists())
        assertEquals(2, folder.list()!!.size)
    }
}
