package ui.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ContentUris
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.provider.BaseColumns._ID
import android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
import android.provider.MediaStore.MediaColumns.MIME_TYPE
import android.provider.MediaStore.MediaColumns.RELATIVE_PATH
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.peldano.AppRun
import com.peldano.R
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import viewmodel.CameraIpViewModel

/** The camera screen's snapshot, light, strobe, level and Wi-Fi buttons against the camera stand-in. */
@RunWith(RobolectricTestRunner::class)
class CameraIPActivityControlsTest {

    /** Clicks the snapshot button, lets Dexter's own activity ask for storage and answers it. */
    private fun AppRun.askStorage(camera: Activity, grant: Boolean) {
        // With the check on, starting an activity the manifest does not declare throws, so the
        // click must go to a declared activity.
        shadowOf(app).checkActivities(true) // Dexter's activity must be one the manifest declares
        camera.findViewById<View>(R.id.btn_snapshot).performClick()
        shadowOf(app).checkActivities(false) // the system's permission screen is not there
        // next gives the activity Dexter started for the request.
        val dexter = next()
        // The last request holds the request code and permissions that the answer below must
        // repeat.
        val ask = shadowOf(dexter).lastRequestedPermission
        assertEquals(listOf(READ_EXTERNAL_STORAGE), ask.requestedPermissions.toList())
        // The grant is recorded in the app's permission state as well as in the result array, so a
        // later check of the permission agrees with the answer.
        if (grant) shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        // Robolectric shows no permission screen, so the answer is delivered to Dexter's activity
        // by hand.
        dexter.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
            intArrayOf(if (grant) PERMISSION_GRANTED else PERMISSION_DENIED))
        // Dexter's activity finishes once it has handled the answer.
        waitUntil("the answer") { dexter.isFinishing }
    }

    /** Waits until the camera screen's view model has no call running, and gives it. */
    private fun AppRun.settle(camera: CameraIPActivity) = ViewModelProvider(camera)[CameraIpViewModel::class.java].also { vm ->
        waitUntil("the camera calls") { vm.viewModelScope.coroutineContext.job.children.none() }
    }

    /**
     * createdFromResId is the resource id the drawable was loaded from, for example
     * R.drawable.ic_light_on.
     */
    private fun icon(camera: Activity, id: Int) = shadowOf(camera.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun snapshotSavesTheNextFrameOnceStorageIsGranted() = AppRun().use { run ->
        val camera = run.openCameraScreen()
        // Robolectric's media store records the row; its first row's stream is taken here.
        val jpeg = ByteArrayOutputStream()
        shadowOf(camera.contentResolver).registerOutputStream(ContentUris.withAppendedId(EXTERNAL_CONTENT_URI, 1), jpeg)
        // Granting storage lets the snapshot go ahead with the next frame.
        run.askStorage(camera, true)
        run.waitUntil("the saved toast") { ShadowToast.getTextOfLatestToast() == camera.getString(R.string.saved_to_gallery) }
        camera.contentResolver.query(EXTERNAL_CONTENT_URI, arrayOf(_ID, RELATIVE_PATH, MIME_TYPE), null, null, null)!!.use {
            assertTrue(it.count == 1 && it.moveToFirst())
            // Exactly one image row was made: id 1, under Pictures/se_cam, as a JPEG.
            assertEquals(listOf(1L, "Pictures/se_cam", "image/jpeg"), listOf(it.getLong(0), it.getString(1), it.getString(2)))
        }
        // The bytes written decode as a 640-pixel-wide image, which is a whole frame from the
        // stream.
        assertEquals(640, BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size()).width)
    }

    @Test
    fun refusedStorageShowsTheDenialToastOrTheSettingsDialog() = AppRun().use { run ->
        val camera = run.openCameraScreen()
        // While the rationale flag is true, a refusal counts as one that can be asked again.
        shadowOf(run.app.packageManager).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true)
        run.askStorage(camera, false)
        // That refusal only shows the denial toast.
        assertEquals("Se-Cam requires access to Storage to continue.", ShadowToast.getTextOfLatestToast())
        // Refused for good: only the app's settings can grant it.
        shadowOf(run.app.packageManager).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, false)
        run.askStorage(camera, false)
        // With the rationale flag false, the refusal leads to a dialog instead of a toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun lightAndStrobeFlipOnlyWhenTheCameraAnswersAndLevelsStep() = AppRun().use { run ->
        val camera = run.openCameraScreen()
        // Each id is clicked in turn, and then the calls are awaited together. The view model is
        // returned so its state can be read.
        fun click(vararg ids: Int): CameraIpViewModel {
            ids.forEach { camera.findViewById<View>(it).performClick() }
            return run.settle(camera)
        }
        fun assertIcons(light: Int, strobe: Int) =
            assertEquals(listOf(light, strobe), listOf(icon(camera, R.id.btn_set_light), icon(camera, R.id.btn_set_strobe)))
        // The first click on each button asks for the opposite state: light off and strobe on,
        // which shows that both start the other way round.
        click(R.id.btn_set_light, R.id.btn_set_strobe)
        // containsAll checks both commands without depending on the order in which they reached
        // the camera.
        assertTrue(run.camera.requests().containsAll(listOf("/?action=command&command=set_light_on_off&setup=off",
            "/?action=command&command=set_strobe_on_off&setup=on")))
        assertIcons(R.drawable.ic_light_off, R.drawable.ic_strobe_on)
        click(R.id.btn_set_light, R.id.btn_set_strobe)
        assertEquals(listOf(true, false), listOf(run.camera.light, run.camera.strobe))
        assertIcons(R.drawable.ic_light_on, R.drawable.ic_strobe_off)
        click(R.id.btn_brightness_increase, R.id.btn_brightness_increase, R.id.btn_brightness_decrease,
            R.id.btn_contrast_decrease)
        assertEquals(listOf(1, -1), listOf(run.camera.brightness, run.camera.contrast))
        run.camera.stop()
        val vm = click(R.id.btn_set_light, R.id.btn_set_strobe)
        // After failed calls the icons keep the last answered state, light on and strobe off.
        assertIcons(R.drawable.ic_light_on, R.drawable.ic_strobe_off)
        // The view model's flags read light off and strobe on after those failed calls.
        assertEquals(listOf(false, true), listOf(vm.isLightOn, vm.isStrobeOn))
    }

    @Test
    fun wifiOffIsConfirmedFirstAndFailsWithARedSnackbar() = AppRun().use { run ->
        val camera = run.openCameraScreen()
        // Each press of the Wi-Fi button opens a confirm dialog, and the given button of the
        // newest dialog is clicked.
        fun answer(button: Int) {
            camera.findViewById<View>(R.id.btn_turn_off_wifi).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        }
        // Cancelling must send nothing.
        answer(BUTTON_NEGATIVE)
        // Waiting for the view model's calls to end first makes the absence of "/turnoffwifi" a
        // real result.
        run.settle(camera)
        assertFalse("/turnoffwifi" in run.camera.requests())
        answer(BUTTON_POSITIVE)
        run.waitUntil("the toast") { ShadowToast.getTextOfLatestToast() == "Wifi is turned off" }
        assertFalse(run.camera.wifiOn)
        run.camera.stop()
        answer(BUTTON_POSITIVE)
        // The snackbar's view is added later, so its text view is looked up until it appears.
        run.waitUntil("the snackbar") { camera.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        val text = camera.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals("Failed to turn off Se-CAM wifi", text.text.toString())
        // The text view sits inside the snackbar's content layout, and the snackbar's own layout
        // above that carries the background.
        val bar = text.parent.parent as View
        // The failure snackbar is coloured holo_red_dark.
        assertEquals(camera.getColor(android.R.color.holo_red_dark), (bar.background as ColorDrawable).color)
    }
}
