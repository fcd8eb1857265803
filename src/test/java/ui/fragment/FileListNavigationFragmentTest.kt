/*
 * Checks both ways back from the file screen to the camera screen: the toolbar's back button, and
 * then the system back key. Each one finishes the file screen, and the camera screen is the next
 * activity.
 */
package ui.fragment

import com.peldano.AppRun
import com.peldano.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.activity.CameraIPActivity
import ui.activity.FileActivity

@RunWith(RobolectricTestRunner::class)
class FileListNavigationFragmentTest {

    /** Back to the camera screen: the toolbar's back, then the back key. */
    @Test
    fun backOpensTheCameraScreen() = AppRun().use { run ->
        val files = run.openFiles()
        // The toolbar's back button finishes the file screen.
        files.findViewById<android.view.View>(R.id.btn_nav_back).performClick()
        assertTrue(files.isFinishing)
        // The camera screen that opens is used to reach a fresh file screen.
        val again = run.clickThrough(run.next() as CameraIPActivity, R.id.btn_files) as FileActivity
        // The back key goes through the dispatcher, as a real key press would.
        again.onBackPressedDispatcher.onBackPressed()
        assertTrue(again.isFinishing)
        assertTrue(run.next() is CameraIPActivity)
    }
}
