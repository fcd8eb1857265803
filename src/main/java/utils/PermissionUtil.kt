/*
 * Uses the Dexter library to request runtime permissions, either one at a time or as a group, and
 * routes the outcome. A grant calls PermissionGrantedListener with the caller's requestCode. An
 * ordinary denial shows a short toast. A permanent denial shows a dialog that can open the app's
 * system settings page. No rationale is shown before a request; the request simply continues.
 */
package utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.single.PermissionListener
import com.peldano.R

object PermissionUtil {
    /**
     * Only grants are reported here; denials are handled inside PermissionUtil with a toast or a
     * dialog, and the caller gets no callback for them.
     */
    interface PermissionGrantedListener {
        fun onPermissionGranted(requestCode: Int)
    }

    fun requestPermission(
        context: Context,
        permission: String,
        deniedMessage: String,
        permanentDeniedMessage: String,
        requestCode: Int,
        permissionGrantedListener: PermissionGrantedListener
    ) {
        Dexter.withContext(context)
            .withPermission(permission)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    // requestCode is passed through unchanged, so one listener can tell several
                    // requests apart.
                    permissionGrantedListener.onPermissionGranted(requestCode)
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    // With a null response, no toast or dialog is shown and the caller hears
                    // nothing.
                    if (response == null) return
                    // After a permanent denial the system prompt no longer appears, so the user is
                    // sent toward settings instead of being shown a toast.
                    if (!response.isPermanentlyDenied) {
                        Toast.makeText(
                            context,
                            deniedMessage,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        showPermissionPermanentDeniedDialog(context, permanentDeniedMessage)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    request: PermissionRequest,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    fun requestPermissions(
        context: Context,
        permissions: List<String>,
        deniedMessage: String,
        permanentDeniedMessage: String,
        requestCode: Int,
        permissionGrantedListener: PermissionGrantedListener
    ) {
        Dexter.withContext(context)
            .withPermissions(permissions)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report == null) return
                    // Every permission must be granted; for example, if two are requested and one
                    // is denied, the listener is not called and the denial branches below run
                    // instead.
                    if (report.areAllPermissionsGranted()) {
                        permissionGrantedListener.onPermissionGranted(requestCode)
                    } else if (!report.isAnyPermissionPermanentlyDenied) {
                        Toast.makeText(
                            context,
                            deniedMessage,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        showPermissionPermanentDeniedDialog(context, permanentDeniedMessage)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    requestList: MutableList<PermissionRequest>,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    private fun showPermissionPermanentDeniedDialog(context: Context, msg: String) {
        // The title is a fixed English string, while the message and button labels come from the
        // caller or from resources.
        val dialog = AlertDialog.Builder(context)
            .setTitle("Permission Required")
            .setMessage(msg)
            .setPositiveButton(context.getString(R.string.app_settings)) { dialog, _ ->
                dialog.dismiss()
                openAppPermissionSetting(context)
            }
            .setNegativeButton(context.getString(android.R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
        dialog.show()
    }

    private fun openAppPermissionSetting(context: Context) {
        // The package: URI opens the details page of this app in particular.
        val permSettingIntent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + context.packageName)
        )
        permSettingIntent.addCategory(Intent.CATEGORY_DEFAULT)
        // The context passed in may not be an Activity, and starting an activity from a context
        // that is not an Activity needs a new task.
        permSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(permSettingIntent)
    }
}
